/*
 * Holds one ColumnMeta reference, which stays null until setColumnMeta is called.
 */
package alrelix.dataaccess.model;

public class ColumnMetaEntity {
    private ColumnMeta columnMeta;

    public ColumnMeta getColumnMeta() {
        return columnMeta;
    }

    public void setColumnMeta(ColumnMeta columnMeta) {
        this.columnMeta = columnMeta;
    }
}
