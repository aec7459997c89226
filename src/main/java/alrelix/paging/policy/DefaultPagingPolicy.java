/*
 * Holds the fallback paging settings: 10 rows per page, 10 pages per group, and row-size choices
 * of 10, 20 and 50.
 */
package alrelix.paging.policy;

import java.io.Serializable;

public class DefaultPagingPolicy implements Serializable{

	private static final long serialVersionUID = 6004183515488622657L;
	private int rowSize = 10; 							// 기본 로우 사이즈
	private int pageSize = 10; 							// 기본 그룹 사이즈
	/**
	 * The getter and setter hand over this array by reference, so changing the returned array
	 * changes the policy.
	 */
	private int[] customRowSize = new int[]{10,20,50}; 	// 로우 커스텀 사이즈
	
	public int getRowSize() {
		return rowSize;
	}
	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}
	public int[] getCustomRowSize() {
		return customRowSize;
	}
	public void setCustomRowSize(int[] customRowSize) {
		this.customRowSize = customRowSize;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	
}
