/*
 * ArrayList holding one page of rows that also carries paging settings and results as plain bean
 * properties. Jackson reads and writes it through PagingSerializer and PagingDeserializer rather
 * than as a bare array. No setter checks its value, so a zero or negative size is stored as given.
 */
package alrelix.paging.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import alrelix.paging.model.converter.PagingDeserializer;
import alrelix.paging.model.converter.PagingSerializer;

import java.util.ArrayList;

/**
 * A page of rows with its paging fields. The defaults follow DefaultPagingPolicy.
 */
@JsonSerialize(using = PagingSerializer.class)
@JsonDeserialize(using = PagingDeserializer.class)

@SuppressWarnings("serial")
public class PagingList<E> extends ArrayList<E> {

	private int targetRow;
	private String orderBy;
	/**
	 * Starts equal to rowSize, but setting one does not change the other.
	 */
	private int defaultRowSize = 10;
	private int rowSize = 10;
	private int pageSize = 10;
	/**
	 * rows, targetRow and currentPage start at 0 and orderBy at null until a caller sets them.
	 */
	private int rows;
	private int currentPage;
	/**
	 * Each instance gets its own default array. The getter and setter hand the array over as is,
	 * so a caller that changes it changes this list's value.
	 */
	private int[] customRowSize = new int[] { 10, 20, 50 };

	public int getTargetRow() {
		return targetRow;
	}

	public void setTargetRow(int targetRow) {
		this.targetRow = targetRow;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getDefaultRowSize() {
		return defaultRowSize;
	}

	public void setDefaultRowSize(int defaultRowSize) {
		this.defaultRowSize = defaultRowSize;
	}

	public int getRowSize() {
		return rowSize;
	}

	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int[] getCustomRowSize() {
		return customRowSize;
	}

	public void setCustomRowSize(int[] customRowSize) {
		this.customRowSize = customRowSize;
	}
}
