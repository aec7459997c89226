/*
 * Collects the string constants for scroll paging: next-page flag values, the order-by key with
 * its descending and ascending codes, separators for composing condition keys, and the parameter
 * names for page count, next flag, condition key and total count.
 */
package alrelix.scrollpaging;

public class ScrollPagingConstants {
	
	public static final String SCROLL_NEXT_Y="Y";
	public static final String SCROLL_NEXT_N="N";
	public static final String SCROLL_NEXT_F="";
	public static final String SCROLL_CONDITION_ORDER_BY_KEY="orderby";
	public static final String SCROLL_CONDITION_ORDER_BY_DESC_VALUE="D";
	public static final String SCROLL_CONDITION_ORDER_BY_ASC_VALUE="A";
	
	/**
	 * Each separator is one char code written twice, with different codes for the key and order-by
	 * separators.
	 */
	public static final String CONDITION_KEY_SEPARATOR = new String(new char[]{8225})+ new String(new char[]{8225});
	public static final String CONDITION_KEY_ORDERBY_SEPARATOR = new String(new char[]{8224})+ new String(new char[]{8224});
	public static final String CONDITION_KEY_VALUE_EQUITY_SEPARATOR = "=";
	
	public static final String PAGE_COUNT="pageCount";
	public static final String PAGE_NEXT_YN="pageNextYn";
	public static final String PAGE_CONDITION_KEY="pageConditionKey";
	public static final String PAGE_TOTAL_COUNT="pageTotalCount";
	
}
