package alrelix.scrollpaging.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import alrelix.scrollpaging.model.converter.ScrollPagingDeserializer;
import alrelix.scrollpaging.model.converter.ScrollPagingSerializer;

import java.util.ArrayList;

/**
 * ScrollPagingList is for scroll paging (utilizing the nextPage function).
 * As this class inherits from ArrayList, meta data such as nextPageConditionData and pageConditionKey are prepared in addition to the
 * general array functions from the ArrayList class.
 * 
 * <p>
 * <strong>Usage example</strong>:
 * </p>
 * 
 * <pre>
 * java code in service class:
 * ScrollPagingList<DepartmentVO> departmentList = commonDao.selectDepartmentScrollList(departmentVO);
 * 
 * MyBatis code in XML file:
 * &lt;select id="selectDepartmentScrollList" parameterType="devonfw.domain.department.DepartmentVO" resultType="department"&gt;
 *    select *
 *    from department
 *    where Department_ID like #{searchCondition} || '%'
 *    &lt;include refid="scrollCondition">
 *    		&lt;property name="sortColumns" value="Department_ID, department_name" /> &lt;!-- ORDER(first sort column), (second sort column) --&gt;
 *    		&lt;property name="sorMark" value=":" /> &lt;!-- order type --&gt;
 *    &lt;/include&gt;
 * &lt;/select&gt;
 * 
 * JSP file code:
 * &lt;c:if test="${departmentList.pageNextYn eq 'Y'}"&gt; //for determine next page exists
 * 		&lt;a href="javascript:memberSearch();"&gt;MORE&lt;/a&gt;
 * &lt;/c:if&gt;
 * &lt;c:if test="${departmentList.pageNextYn eq 'N'}"&gt; //for determine the last page
 * 		...
 * &lt;/c:if&gt;
 * 
 * javascript function code in JSP file:
 * function memberSearch(){
 *    document.departmentVO.pageConditionKey.value = '${departmentList.pageConditionKey}'; 
 *    document.departmentVO.nextPageConditionData.value = '${departmentList.nextPageConditionData}'; 
 *    document.departmentVO.pageCount.value = '10'; 
 *    document.memberCondition.submit();
 * }
 *
 * HTML file code:
 * &lt;form method="POST" name="memberCondition" action="memberSearch">
 *    &lt;input type='text'    name='pageConditionKey' value=''&gt;
 *    &lt;input type='text'    name='nextPageConditionData' value=''&gt;
 *    &lt;input type='hidden'  name='pageCount' value=''&gt;
 *    ... 
 * &lt;/form&gt;
 * </pre>
 * 
 * 
 * @see alrelix.scrollpaging.policy.DefaultScrollPagingPolicy
 */

@JsonSerialize(using = ScrollPagingSerializer.class)
@JsonDeserialize(using = ScrollPagingDeserializer.class)

@SuppressWarnings("serial")
public class ScrollPagingList<E> extends ArrayList<E> {

	/**
	 * All paging metadata lives in this embedded entity. Jackson writes a plain ArrayList as a
	 * bare array, which is why custom (de)serializers carry these fields. equals and hashCode come
	 * from ArrayList, so lists with the same rows but different metadata compare equal.
	 */
	private ScrollPagingEntity pagingScrollEntity = new ScrollPagingEntity();

	/**
	 * Stays null unless the executor fetched an extra row.
	 */
	private Object nextPageConditionData = null;

	/**
	 * get pagingScrollEntity
	 * 
	 * @return ScrollPagingEntity
	 */
	public ScrollPagingEntity getPagingScrollEntity() {
		// Returns the live entity, so changes to it show up in this list's metadata.
		return pagingScrollEntity;
	}

	/**
	 * get nextPageConditionData
	 * 
	 * @return Object
	 */
	public Object getNextPageConditionData() {
		return nextPageConditionData;
	}

	/**
	 * set nextPageConditionData
	 * 
	 * @param nextPageConditionData object
	 */
	public void setNextPageConditionData(Object nextPageConditionData) {
		this.nextPageConditionData = nextPageConditionData;
	}

	/**
	 * get pageConditionKey (scrollPagingEntity)
	 * 
	 * @return String
	 */
	public String getPageConditionKey() {
		return pagingScrollEntity.getPageConditionKey();
	}

	/**
	 * set pageConditionKey (scrollPagingEntity)
	 * 
	 * @param pageConditionKey page condition key
	 */
	public void setPageConditionKey(String pageConditionKey) {
		pagingScrollEntity.setPageConditionKey(pageConditionKey);
	}

	/**
	 * get pageNextYn (scrollPagingEntity)
	 * 
	 * @return String
	 */
	public String getPageNextYn() {
		return pagingScrollEntity.getPageNextYn();
	}

	/**
	 * set pageNextYn (scrollPagingEntity)
	 * 
	 * @param pageNextYn if next page then Y otherwise N
	 */
	public void setPageNextYn(String pageNextYn) {
		// The executor sets "Y" or "N". A new list holds the entity default "".
		pagingScrollEntity.setPageNextYn(pageNextYn);
	}

	/**
	 * get pageCount (scrollPagingEntity)
	 * 
	 * @return int the number of page to see in the list
	 */
	public int getPageCount() {
		return pagingScrollEntity.getPageCount();
	}

	/**
	 * set pageCount (scrollPagingEntity)
	 * 
	 * @param pageCount the number of page to see in the list
	 */
	public void setPageCount(int pageCount) {
		// The executor copies the request's pageCount here after the page query runs.
		pagingScrollEntity.setPageCount(pageCount);
	}

	public int getPageTotalCount() {
		// This holds the count query result, the carried-over total, or the page size, depending
		// on how the executor ran.
		return pagingScrollEntity.getPageTotalCount();
	}

	public void setPageTotalCount(int pageTotalCount) {
		pagingScrollEntity.setPageTotalCount(pageTotalCount);
	}

	/**
	 * return string of paginScrollEntity
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Rows come first, then the entity's own toString output.
		return super.toString() + " : " + pagingScrollEntity.toString();
	}
}
