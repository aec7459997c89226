/*
 * Stores column metadata as four parallel lists that addColumnInfo appends to together, one entry
 * per call. The index-based getters read position i from the matching list. Name lookups search
 * only the name list.
 */
package alrelix.dataaccess.model;

import java.util.ArrayList;
import java.util.List;

public class ColumnMeta {

    /**
     * Resolves to the class name plus ".key": "alrelix.dataaccess.model.ColumnMeta.key".
     */
    public static final String COLUMN_META_KEY = ColumnMeta.class.getName() + ".key";

    /**
     * Invariant: all four lists have the same length, and index i in each list describes the same
     * column.
     */
    private List<String> columnNameList = new ArrayList<String>();
    private List<String> columnTypeList = new ArrayList<String>();
    private List<Integer> columnSizeList = new ArrayList<Integer>();
    private List<Integer> columnScaleList = new ArrayList<Integer>();

    /**
     * A repeated name is appended again rather than replaced, so duplicates can exist.
     */
    public void addColumnInfo(String columnName, String columnType, int columnSize, int columnScale) {
        columnNameList.add(columnName);
        columnTypeList.add(columnType);
        columnSizeList.add(columnSize);
        columnScaleList.add(columnScale);
    }

    public String getColumnName(int i) {
        return columnNameList.get(i);
    }

    public String getColumnType(int i) {
        return columnTypeList.get(i);
    }

    public int getColumnSize(int i) {
        return columnSizeList.get(i);
    }

    public int getColumnScale(int i) {
        return columnScaleList.get(i);
    }

    /**
     * Returns the backing list itself, so entries must go through addColumnInfo to keep the lists
     * aligned.
     */
    public List<String> getColumnNames() {
        return columnNameList;
    }

    public boolean containsColumnName(String columnName) {
        return columnNameList.contains(columnName);
    }

    /**
     * Returns the first matching position, or -1 when the name is absent.
     */
    public int indexOfColumnName(String columnName) {
        return columnNameList.indexOf(columnName);
    }

    public int count() {
        return columnNameList.size();
    }
}
