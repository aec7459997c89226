package alrelix.scrollpaging.executor;

import alrelix.paging.PagingHelper;
import alrelix.paging.executor.PagingExecutor;
import alrelix.scrollpaging.ScrollPagingConstants;
import alrelix.scrollpaging.builder.ScrollConditionData;
import alrelix.scrollpaging.exception.ScrollPagingException;
import alrelix.scrollpaging.handler.ScrollPagingCountHandler;
import alrelix.scrollpaging.handler.ScrollPagingResultHandler;
import alrelix.scrollpaging.model.ScrollPagingEntity;
import alrelix.scrollpaging.model.ScrollPagingList;
import alrelix.scrollpaging.model.ScrollPagingMap;
import alrelix.scrollpaging.util.ScrollPagingTransfer;
import alrelix.util.NullUtil;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MyBatisScrollPagingExecutor class. SQL execution, pagingScrollList management (number of rows,
 * and nextPage exists with consideration to whether the next page exists).
 */
public class MyBatisScrollPagingExecutor implements PagingExecutor {

	/**
	 * These characters are passed to PagingHelper.checkValidSQL for the condition key and
	 * pageNextYn. They can be replaced through setSqlInjectionSieve.
	 */
	private String sqlInjectionSieve = "'\";:#\\/*";

	/**
	 * SLF4J Logging
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MyBatisScrollPagingExecutor.class);

	/**
	 * This default instance is used unless another one is injected through
	 * setScrollPagingTransfer.
	 */
	private ScrollPagingTransfer scrollPagingTransfer = new ScrollPagingTransfer();

	/**
	 * set scrollPagingTransfer
	 * 
	 * @param scrollPagingTransfer
	 */
	public void setScrollPagingTransfer(ScrollPagingTransfer scrollPagingTransfer) {
		this.scrollPagingTransfer = scrollPagingTransfer;
	}

	/**
	 * get scrollPagingTransfer
	 * 
	 * @return ScrollPagingTransfer
	 */
	public ScrollPagingTransfer getScrollPagingTransfer() {
		return scrollPagingTransfer;
	}

	/**
	 * Scroll paging list (utilizing the nextPage function) and an empty ScrollPagingList are
	 * created based on their parameters. ScrollPagingList inherits from ArrayList, and therefore
	 * most members of the List class are available in this class as well.
	 * 
	 * Implemented with the assumption that one will always check whether the next page can be
	 * followed by executing the query when PageCount+1 rows.
	 * 
	 * ScrollPagingList, which is sent to the client, stores only PageCount number of rows, the
	 * (PageCount+1)st row is stored in NextPageConditionData for transmission to the server
	 * (used in conjunction with PageConditionKey),
	 * and PageTotalCount is stored based on ScrollPagingCountHandler
	 * or the value contained in pageTotalCount of the ScrollPagingEntity.
	 * 
	 * pageNextYn is set to either Y or N based
	 * on whether PageCount+1 rows were returned from the DBMS driver.
	 * 
	 * Scroll paging list(utilizing the nextPage function) 과 빈 ScrollPagingList를 parameter 기반으로 생성.
	 * ScrollPagingList는 ArrayList를 상속 받기 때문에 List에서 대부분의 멤버를 사용할 수 있다.<br>
	 * <br>
	 * 조회 페이지 개수+1개만큼 쿼리를 수행 하고 다음 페이지 존재유무를 확인하는 방식으로 구현했습니다.
	 * 클라이언트로 전송하는 ScrollPagingList에는 페이지 개수 만큼만 저장 하고
	 * 서버로 전송 할때 다음 페이지 존재시 조회 페이지 개수+1 번째 row를 NextPageConditionData 에 저장
	 * (PageConditionKey 와 같이 사용됨) ,
	 * PageTotalCount는 ScrollPagingCountHandler(또는 ScrollPagingEntity의  pageTotalCount 값)를
	 * 통해서 설정<br>
	 * 전체수를 얻는 쿼리를 수행하는 경우 : pageNextYn 값이 없을 경우<br>
	 * 전체수 Count 쿼리를 생략하는 경우 : pageNextYn 값이 있는 경우(또는  pageTotalCount 값 존재시)<br>
	 * pageNextYn 값은 조회페이지 개수+1 개 값을 드라이버에서 가져 왔는지로 판단하여
	 * Y 또는 N으로 설정.
	 * 
	 * @param sqlSession ibatis's sqlSession
	 * @param queryId sql id in SQL Map
	 * @param parameter parameter
	 * @return List scroll Paging list
	 */
	@Override
	public <E> List<E> execute(Object sqlSession, String queryId, Object parameter) {
		// By default, the count query runs whenever pageNextYn is null or blank.
		return execute(sqlSession, queryId, parameter, true);
	}

	/**
	 * Scroll paging list(utilizing the nextPage function) 과 빈 ScrollPagingList를 parameter 기반으로 생성.
	 * ScrollPagingList는 ArrayList를 상속 받기 때문에 List에서 대부분의 멤버를 사용할 수 있다.<br>
	 * <br>
	 * 조회 페이지 개수+1개만큼 쿼리를 수행 하고 다음 페이지 존재유무를 확인하는 방식으로 구현했습니다.
	 * 클라이언트로 전송하는 ScrollPagingList에는 페이지 개수 만큼만 저장 하고
	 * 서버로 전송 할때 다음 페이지 존재시 조회 페이지 개수+1 번째 row를 NextPageConditionData 에 저장
	 * (PageConditionKey 와 같이 사용됨) ,
	 * PageTotalCount는 ScrollPagingCountHandler(또는 ScrollPagingEntity의  pageTotalCount 값)를
	 * 통해서 설정<br>
	 * 전체수를 얻는 쿼리를 수행하는 경우 : pageNextYn 값이 없을 경우<br>
	 * 전체수 Count 쿼리를 생략하는 경우 : pageNextYn 값이 있는 경우(또는  pageTotalCount 값 존재시)<br>
	 * pageNextYn 값은 조회페이지 개수+1 개 값을 드라이버에서 가져 왔는지로 판단하여
	 * Y 또는 N으로 설정.
	 * 
	 * @param sqlSession ibatis's sqlSession
	 * @param queryId sql id in SQL Map
	 * @param parameter parameter
	 * @param isExecuteCountQuery true:  연속 목록 조회 처리 실행 시 전체 카운트 쿼리 수행.<br>
	 *                            false: 연속 목록 조회 처리 실행 시 전체 카운트 쿼리 생략.
	 * @return ScrollPagingList scroll Paging list
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> List<E> execute(Object sqlSession, String queryId, Object parameter,
			boolean isExecuteCountQuery) {

		// Throws ClassCastException if the session object is not a MyBatis SqlSession.
		SqlSession template = (SqlSession) sqlSession;

		ScrollPagingEntity pagingScrollEntity = null;

		// Parameter 객채가 ScrollPagingEntity 확인 필요.
		if (parameter instanceof ScrollPagingEntity) {
			pagingScrollEntity = (ScrollPagingEntity) parameter;
		} else {
			LOGGER.error("To use CommonDao.selectScrollPagedList(String queryId, Object parameter, Object parameter, boolean isExecuteCountQuery), parameter must be type of {} ",
					ScrollPagingEntity.class.getName());
			// Wrong parameter types are rejected before any query is run.
			throw new ScrollPagingException("To use CommonDao.selectScrollPagedList(String queryId, Object parameter), parameter must be type of '"
					+ ScrollPagingEntity.class.getName() + "'.");

		}

		// SQLInjection 방어를 위한 설정 정보의 특수 문자를 확인.
		PagingHelper.checkValidSQL(pagingScrollEntity.getPageConditionKey(), sqlInjectionSieve);
		// Both values are checked before the "N" branch, so even the no-query path is validated.
		PagingHelper.checkValidSQL(pagingScrollEntity.getPageNextYn(), sqlInjectionSieve);

		ScrollPagingList<E> pagingScrollList = new ScrollPagingList<E>();

		// "N" means the previous page was the last one. No query runs, and an empty list is
		// returned with the key and "N" echoed back and pageTotalCount left at 0.
		if (ScrollPagingConstants.SCROLL_NEXT_N.equals(pagingScrollEntity.getPageNextYn())) {
			pagingScrollList.setPageConditionKey(pagingScrollEntity.getPageConditionKey());
			pagingScrollList.setPageNextYn(pagingScrollEntity.getPageNextYn());
			// 더이상 데이터가 없으면 조회를 하지 않고 처리.
		} else {
			// Every query needs a condition key. Null, empty and whitespace-only keys are
			// rejected.
			if (NullUtil.isNone(pagingScrollEntity.getPageConditionKey()) ||
					NullUtil.isNone(pagingScrollEntity.getPageConditionKey().trim())) {
				LOGGER.error("To use CommonDao.selectScrollPagedList, PageConditionKey need!, PageConditionKey of ScrollPagingEntity[ {} ] is null or empty ",
						ScrollPagingEntity.class.getName());
				throw new ScrollPagingException("To use CommonDao.selectScrollPagedList,PageConditionKey need!, PageConditionKey of ScrollPagingEntity[ "
						+ ScrollPagingEntity.class.getName() + " ] is null or empty ");
			}

			// Stays 0 if neither branch below supplies a value.
			int totalCount = 0;
			// 전체 카운트 쿼리 수행 처리
			if (isExecuteCountQuery &&
					(NullUtil.isNull(pagingScrollEntity.getPageNextYn()) ||
					NullUtil.isNone(pagingScrollEntity.getPageNextYn().trim()))) {
				// The count only runs on a first request, meaning the flag is on and pageNextYn is
				// null or blank. It uses the same queryId as the page query.
				ScrollPagingCountHandler countHandler = new ScrollPagingCountHandler();
				// This runs before setPageConditionList, so the count query sees the entity
				// without the condition list built below.
				template.select(queryId, pagingScrollEntity, countHandler);

				totalCount = countHandler.getTotalCount();
			} else {
				if (!NullUtil.isNull(pagingScrollEntity.getPageTotalCount())) {
					// On later pages, the pageTotalCount sent back by the client is reused.
					totalCount = pagingScrollEntity.getPageTotalCount();
				}
			}

			// 조건 데이터 생성
			List<ScrollConditionData> conditionList = scrollPagingTransfer.createScrollConditionData(pagingScrollEntity);

			// Set before the page query so the mapped statement can read the conditions.
			pagingScrollEntity.setPageConditionList(conditionList);

			ScrollPagingResultHandler pagingResultHandler = new ScrollPagingResultHandler();
			template.select(queryId, pagingScrollEntity, pagingResultHandler);

			// Replaces the empty list created above with the handler's list, in the order the rows
			// were fetched.
			pagingScrollList = (ScrollPagingList<E>) pagingResultHandler.getResultList();

			int pagingScrollListCount = pagingScrollList.size();
			pagingScrollList.setPageCount(pagingScrollEntity.getPageCount());
			pagingScrollList.setPageConditionKey(pagingScrollEntity.getPageConditionKey());

			// 조회한 페이지 개수 = 페이지 설정 개수+1 (마지막 row는 nextPageCondtionData로 넘어가기 때문에)
			if (pagingScrollListCount > pagingScrollEntity.getPageCount()) {
				// This assumes the query fetches at most pageCount+1 rows, and only the last row
				// is moved out. Example: with pageCount 10 and 11 rows, row index 10 becomes
				// nextPageConditionData and 10 rows remain. With 10 or fewer rows, the result is
				// "N".
				pagingScrollList.setPageNextYn(ScrollPagingConstants.SCROLL_NEXT_Y);
				pagingScrollListCount--;
				pagingScrollList.setNextPageConditionData(pagingScrollList.get(pagingScrollListCount));
				pagingScrollList.remove(pagingScrollListCount);
			} else {
				pagingScrollList.setPageNextYn(ScrollPagingConstants.SCROLL_NEXT_N);
			}

			// 전체 카운트 쿼리 수행 시 <->수행 하지 않을 경우 pagingScrollListCount 값 설정
			if (isExecuteCountQuery) { // 전체 카운트 쿼리 수행시
				// With the flag on, this is the count query result on the first call and the
				// carried-over pageTotalCount afterwards.
				pagingScrollList.setPageTotalCount(totalCount);
			} else { // 전체 카운트 쿼리 수행하지 않을 경우
				// With the flag off, the total is just this page's size, e.g. 10 when 11 rows were
				// fetched.
				pagingScrollList.setPageTotalCount(pagingScrollListCount);
			}

			// process for Map
			if (pagingScrollEntity instanceof ScrollPagingMap) {
				// The entity returned by the transfer replaces the local one, so the key below is
				// read from it.
				pagingScrollEntity = scrollPagingTransfer.transferForMap(pagingScrollEntity, pagingScrollList);
			} else {
				pagingScrollEntity = (ScrollPagingEntity) scrollPagingTransfer.transfer(pagingScrollEntity,
						pagingScrollList);
			}

			pagingScrollList.setPageConditionKey(pagingScrollEntity.getPageConditionKey());
		}

		return pagingScrollList;
	}

	/**
	 * @param sqlInjectionSieve
	 *            the sqlInjectionSieve to set
	 */
	public void setSqlInjectionSieve(String sqlInjectionSieve) {
		this.sqlInjectionSieve = sqlInjectionSieve;
	}

	/**
	 * @return the sqlInjectionSieve
	 */
	public String getSqlInjectionSieve() {
		return sqlInjectionSieve;
	}
}
