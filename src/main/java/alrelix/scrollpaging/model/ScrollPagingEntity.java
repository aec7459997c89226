package alrelix.scrollpaging.model;

import alrelix.dataaccess.model.ColumnMetaEntity;
import alrelix.scrollpaging.builder.ScrollConditionData;
import alrelix.scrollpaging.policy.DefaultScrollPagingPolicy;

import java.util.List;

/**
 * ScrollPagingEntity Domain
 * 
 *
 * @see DefaultScrollPagingPolicy
 */
public class ScrollPagingEntity extends ColumnMetaEntity {
	private String pageConditionKey;
	/**
	 * The executor treats "" like null and runs the count query. "Y" skips the count, and "N"
	 * skips all queries.
	 */
	private String pageNextYn = ""; // 값이 없을 경우 전체 카운트를 반환, 값이 있을 경우 카운트 수행 하지 않음
	private int pageCount;
	/**
	 * An int, so it defaults to 0. It is reused as the total when the count query is skipped.
	 */
	private int pageTotalCount;
	/**
	 * Filled in by the executor just before the page query runs.
	 */
	private List<ScrollConditionData> pageConditionList;
	/**
	 * Each entity gets its own policy object. The policy and custom page-count accessors read and
	 * write it, not the pageCount field.
	 */
	private DefaultScrollPagingPolicy scrollPagingConfig = new DefaultScrollPagingPolicy();

	/**
	 * get PageConditionKey
	 * @return String
	 */
	public String getPageConditionKey() {
		return pageConditionKey;
	}

	/**
	 * set PageConditionKey
	 * @param pageConditionKey
	 */
	public void setPageConditionKey(String pageConditionKey) {
		this.pageConditionKey = pageConditionKey;
	}

	/**
	 * get pageNextYn
	 * @return String 
	 */
	public String getPageNextYn() {
		return pageNextYn;
	}

	/**
	 * set pageNextYn
	 * @param pageNextYn
	 */
	public void setPageNextYn(String pageNextYn) {
		this.pageNextYn = pageNextYn;
	}

	/**
	 * get policy PageCount
	 * @return int
	 */
	public int getPolicyPageCount() {
		// This is separate from getPageCount, which is the value the executor compares row counts
		// against.
		return scrollPagingConfig.getPageCount();
	}

	/**
	 * set policy PageCount
	 * @param pageCount
	 */
	public void setPolicyPageCount(int pageCount) {
		scrollPagingConfig.setPageCount(pageCount);
	}

	/**
	 * get page total count
	 * @return int
	 */
	public int getPageTotalCount() {
		return pageTotalCount;
	}

	/**
	 * set page total count
	 * @param pageTotalCount
	 */
	public void setPageTotalCount(int pageTotalCount) {
		this.pageTotalCount = pageTotalCount;
	}

	/**
	 * get custom page count
	 * @return int[]
	 */
	public int[] getCustomPageCount() {
		return scrollPagingConfig.getCustomPageCount();
	}

	/**
	 * set custom page count
	 * @param customRowSize
	 */
	public void setCustomPageCount(int[] customRowSize) {
		scrollPagingConfig.setCustomPageCount(customRowSize);
	}

	/**
	 * get page count
	 * @return int
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * set page count
	 * @param pageCount
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * get PageConditionList
	 * @return List
	 */
	public List<ScrollConditionData> getPageConditionList() {
		return pageConditionList;
	}

	/**
	 * set PageConditionList
	 * @param pageConditionList
	 */
	public void setPageConditionList(List<ScrollConditionData> pageConditionList) {
		this.pageConditionList = pageConditionList;
	}
}
