/*
 * Catches every Executor query but acts only when the parameter is a ScrollPagingEntity and the
 * result handler is a ScrollPagingCountHandler or a ScrollPagingResultHandler. It reads the
 * connection URL from the executor's transaction, asks the query builder for the count or page
 * SQL, and wraps that SQL in a new BoundSql with the original parameter mappings. The query then
 * runs through the executor's six-argument query, which the plugin signature does not match, so it
 * is not intercepted a second time.
 */
package alrelix.scrollpaging.interceptor;

import alrelix.paging.builder.PagingQueryBuilder;
import alrelix.scrollpaging.builder.DatabaseAwareScrollPagingQueryBuilder;
import alrelix.scrollpaging.handler.ScrollPagingCountHandler;
import alrelix.scrollpaging.handler.ScrollPagingResultHandler;
import alrelix.scrollpaging.model.ScrollPagingEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * MyBatis plugin that turns the two selects of MyBatisScrollPagingExecutor into the count query
 * and the page query that DatabaseAwareScrollPagingQueryBuilder writes for the database of the
 * executor's connection. Every other query passes through unchanged.
 *
 * <pre>
 * configuration.addInterceptor(new ScrollPagingInterceptor());
 * </pre>
 */
@Intercepts(@Signature(type = Executor.class, method = "query",
		args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }))
public class ScrollPagingInterceptor implements Interceptor {

	// One builder serves every call; each call passes in its own entity and URL.
	private final PagingQueryBuilder<ScrollPagingEntity> queryBuilder = new DatabaseAwareScrollPagingQueryBuilder();

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		MappedStatement ms = (MappedStatement) args[0];
		Object parameter = args[1];
		ResultHandler<?> resultHandler = (ResultHandler<?>) args[3];
		// The handler type, not the statement, decides between count and page query. Either
		// handler with a non-entity parameter leaves the query as written.
		boolean isCount = resultHandler instanceof ScrollPagingCountHandler;
		if (!(parameter instanceof ScrollPagingEntity) || !(isCount || resultHandler instanceof ScrollPagingResultHandler)) {
			return invocation.proceed();
		}
		ScrollPagingEntity entity = (ScrollPagingEntity) parameter;
		Executor executor = (Executor) invocation.getTarget();
		// Read on every paged call, so the SQL follows the database the current connection points
		// at.
		String databaseUrl = executor.getTransaction().getConnection().getMetaData().getURL();

		BoundSql boundSql = ms.getBoundSql(parameter);
		String sql = isCount ? queryBuilder.getCountSql(boundSql.getSql(), entity, databaseUrl)
				: queryBuilder.getPagingSql(boundSql.getSql(), entity, databaseUrl);
		// The parameter mappings are reused unchanged, so the rewritten SQL must keep the original
		// placeholders in their original order.
		BoundSql pagingBoundSql = new BoundSql(ms.getConfiguration(), sql, boundSql.getParameterMappings(), parameter);
		// Copies values that foreach and bind store as additional parameters; the reused mappings
		// may refer to them, and without them those placeholders would not resolve.
		pagingBoundSql.getAdditionalParameters().putAll(boundSql.getAdditionalParameters());

		MappedStatement pagingMs = isCount ? countStatement(ms) : ms;
		// Uses RowBounds.DEFAULT because the paging is now in the SQL. The cache key is built from
		// the rewritten BoundSql, so count, page and original results are cached apart.
		CacheKey cacheKey = executor.createCacheKey(pagingMs, parameter, RowBounds.DEFAULT, pagingBoundSql);
		return executor.query(pagingMs, parameter, RowBounds.DEFAULT, resultHandler, cacheKey, pagingBoundSql);
	}

	// The statement's one column mapped to Integer, as ScrollPagingCountHandler reads it
	private MappedStatement countStatement(MappedStatement ms) {
		// The id is the original id plus _COUNT, for example item.selectItems_COUNT, and a new
		// statement is built on every count call.
		String id = ms.getId() + "_COUNT";
		ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), id, Integer.class, new ArrayList<>()).build();
		// Keeps the SQL source, command type, resource, statement type and timeout, but replaces
		// the result maps with the single Integer map.
		return new MappedStatement.Builder(ms.getConfiguration(), id, ms.getSqlSource(), ms.getSqlCommandType())
				.resource(ms.getResource()).statementType(ms.getStatementType()).timeout(ms.getTimeout())
				.resultMaps(Collections.singletonList(resultMap)).build();
	}
}
