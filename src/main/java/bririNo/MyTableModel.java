package bririNo;

import javax.swing.table.AbstractTableModel;

/**
 * The table of CreateNewTranslationForm: original text, start text and the new translation.
 * Only the new translation (column 2) can be edited.
 */
public class MyTableModel extends AbstractTableModel {

    private Object[][] rowData;
    private String[] columnNames;

    public MyTableModel(Object[][] rowData, String[] columnNames) {
        // The array is kept, not copied, so edits are written into the caller's rows.
        this.rowData = rowData;
        this.columnNames = columnNames;
    }

    public int getRowCount() {
        return rowData.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        return rowData[row][col];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only column 2 is editable, so editing reaches setValueAt only there; the value must be a
        // String, or the cast throws.
        return col == 2;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        rowData[row][col] = (String) value;
        fireTableCellUpdated(row, col);
    }
}
