/*
 * Serializable holder of two settings the class does not check: a page count that defaults to 10,
 * and selectable counts of 10, 20 and 50. The array is returned and stored as is.
 */
package alrelix.scrollpaging.policy;

import java.io.Serializable;

public class DefaultScrollPagingPolicy implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pageCount = 10;								// 기본 페이지 개수
	private int[] customPageCount = new int[]{10,20,50};	// 페이지 개수 커스텀 사이즈

	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int[] getCustomPageCount() {
		return customPageCount;
	}
	public void setCustomPageCount(int[] customPageCount) {
		this.customPageCount = customPageCount;
	}
}
