/*
 * Keeps a total count from a MyBatis select: each result row is cast to Integer and stored, and
 * getTotalCount unboxes the last one stored.
 */
package alrelix.scrollpaging.handler;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

/**
 * ScrollPagingCountHandler class
 *
 */
public class ScrollPagingCountHandler implements ResultHandler {
	private Integer totalCount;

	/**
	 * @see org.apache.ibatis.session.ResultHandler#handleResult(org.apache.ibatis.session.ResultContext)
	 */
	public void handleResult(ResultContext context) {
		// A later row replaces an earlier one, so only the final row counts.
		totalCount = (Integer) context.getResultObject();
	}

	/**
	 * get total count
	 * 
	 * @return int
	 */
	public int getTotalCount() {
		return totalCount;
	}
}
