/*
 * Runs a mapped query by id with paging; the four-argument form also says whether a count query
 * runs.
 */
package alrelix.paging.executor;

import java.util.List;

public interface PagingExecutor {

    <E> List<E> execute(Object sqlSession, String queryId, Object parameter);

    <E> List<E> execute(Object sqlSession, String queryId, Object parameter, boolean isExecuteCountQuery);
}
