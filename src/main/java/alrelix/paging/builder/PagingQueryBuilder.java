/*
 * Rewrites a select into a count query and a page query, given the entity and the connection URL.
 */
package alrelix.paging.builder;

public interface PagingQueryBuilder<T> {

    String getCountSql(String originalSql, T entity, String databaseUrl);

    String getPagingSql(String originalSql, T entity, String databaseUrl);
}
