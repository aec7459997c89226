package alrelix.scrollpaging.handler;

import alrelix.scrollpaging.model.ScrollPagingList;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

/**
 * ScrollPagingResultHandler class.
 * DB에서 결과를 가져온 값을 list에 추가하는 코드 기본 구현
 * 
 *
 */
public class ScrollPagingResultHandler implements ResultHandler {

	/**
	 * Each handler owns one list, so the executor makes a new handler per query to keep results
	 * from piling up.
	 */
	private final ScrollPagingList<Object> list = new ScrollPagingList<Object>();

	/**
	 * set the data retrieved from the db to the list
	 * 
	 * @see org.apache.ibatis.session.ResultHandler#handleResult(org.apache.ibatis.session.ResultContext)
	 */
	public void handleResult(ResultContext context) {
		// Rows are appended in delivery order, so the extra (pageCount+1)th row ends up last.
		list.add(context.getResultObject());
	}

	/**
	 * get a LIST of handleResult(context) result
	 * 
	 * @return list return the LIST of handleResult(context) result
	 */
	public ScrollPagingList<Object> getResultList() {
		return list;
	}
}
