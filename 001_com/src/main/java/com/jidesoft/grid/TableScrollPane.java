package com.jidesoft.grid;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.utils.Lm;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableModel;

/**
 * A scroll pane which can be populated by multiple tables in order to enable synchronization features
 * such as row header, row footer, and column footer.
 */
public class TableScrollPane extends JideScrollPane {
    static {
        if (!Lm.isProductPurchased()) {
            Lm.showInvalidProductMessage(TableScrollPane.class.getName(), 4);
        }
    }

    protected MultiTableModel _orginalTableModel;
    protected TableModel _mainTableModel;
    protected TableModel _rowHeaderTableModel;
    protected TableModel _rowFooterTableModel;

    protected MultiTableModel _orginalFooterTableModel;
    protected TableModel _footerMainTableModel;
    protected TableModel _footerRowHeaderTableModel;
    protected TableModel _footerRowFooterTableModel;

    protected JTable _mainTable;
    protected JTable _rowHeaderTable;
    protected JTable _rowFooterTable;

    protected JTable _columnFooterTable;
    protected JTable _rowHeaderColumnFooterTable;
    protected JTable _rowFooterColumnFooterTable;

    private boolean sortable;

    private boolean resizeParent;

    /**
     * A default constructor for TableScrollPane which will use a DefaultMultiTableModel.
     */
    public TableScrollPane() {
        this(new DefaultMultiTableModel(), null, false);
    }

    /**
     * Creates the TableScrollPane with the specified MultiTableModel.
     *
     * @param tableModel - one table model need to provide in order to create a TableScrollPane.
     */
    public TableScrollPane(MultiTableModel tableModel) {
        this(tableModel, null, false);
    }

    /**
     * Creates the TableScrollPane with the specified MultiTableModel and footer model.
     *
     * @param tableModel       one table model need to provide in order to create a TableScrollPane. The tableModel also provides
     *                         the row header and row footer tables if it has row header or row footer columns
     * @param footerTableModel (Optional) footer table model. It is shown as column footer tables based on the specified
     *                         {@link MultiTableModel}
     */
    public TableScrollPane(MultiTableModel tableModel, MultiTableModel footerTableModel) {
        this(tableModel, footerTableModel, false);
    }

    /**
     * Creates the TableScrollPane with the specified MultiTableModel and footer model.
     *
     * @param tableModel       one table model need to provide in order to create a TableScrollPane.
     * @param footerTableModel (Optional) footer table model.
     * @param sortable         true if you want the created table to be sortable.
     */
    public TableScrollPane(MultiTableModel tableModel, MultiTableModel footerTableModel, boolean sortable) {
        this(tableModel, footerTableModel, sortable, true);
    }

    /**
     * Creates the TableScrollPane with the specified MultiTableModel and footer model.
     *
     * @param tableModel       one table model need to provide in order to create a TableScrollPane.
     * @param footerTableModel (Optional) footer table model.
     * @param sortable         true if you want the created table to be sortable.
     * @param resize           true to synchronize the created tables with each other
     */
    public TableScrollPane(MultiTableModel tableModel, MultiTableModel footerTableModel, boolean sortable, boolean resize) {
        // setSortable runs before any table exists, so here it only stores the flag. resizeParent
        // must be set before setTableModel because initTables reads it.
        super();
        setSortable(sortable);
        this.resizeParent = resize;
        if (tableModel == null) {
            throw new IllegalArgumentException("tableModel parameter can not be null.");
        }
        setTableModel(tableModel);
        // A null footer model is allowed and leaves every footer field unset.
        setFooterTableModel(footerTableModel);
    }

    /**
     * Sets the {@link com.jidesoft.grid.MultiTableModel} to this TableScrollPane.
     *
     * @param tableModel the new {@link com.jidesoft.grid.MultiTableModel} to be set.
     */
    public void setTableModel(MultiTableModel tableModel) {
        _orginalTableModel = tableModel;
        _mainTableModel = new MainTableModel(_orginalTableModel);
        // At least one main column is required. Row header and row footer views are simply omitted
        // when they have no columns.
        if (_mainTableModel.getColumnCount() == 0) {
            throw new IllegalArgumentException("There is no REGULAR_COLUMN defined in the MultiTableModel. " +
                    "You should be at least one REGULAR_COLUMN. Otherwise there is no reason for you to use " +
                    "TableScrollPane");
        }

        _rowHeaderTableModel = new RowHeaderTableModel(_orginalTableModel);
        _rowFooterTableModel = new RowFooterTableModel(_orginalTableModel);

        initTables(_mainTableModel, _rowHeaderTableModel, _rowFooterTableModel, isSortable(), resizeParent);
    }

    public MultiTableModel getTableModel() {
        return _orginalTableModel;
    }

    public void setFooterTableModel(MultiTableModel footerTableModel) {
        if (footerTableModel != null) {
            _orginalFooterTableModel = footerTableModel;
            _footerMainTableModel = new MainTableModel(_orginalFooterTableModel);

            _footerRowHeaderTableModel = new RowHeaderTableModel(_orginalFooterTableModel);
            _footerRowFooterTableModel = new RowFooterTableModel(_orginalFooterTableModel);

            initFooterTables(_footerMainTableModel, _footerRowHeaderTableModel, _footerRowFooterTableModel,
                    resizeParent);
        }
    }

    public MultiTableModel getFooterTableModel() {
        return _orginalFooterTableModel;
    }

    /**
     * Gets <tt>sortable</tt> property value.
     *
     * @return the property value.
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Sets <tt>sortable</tt> property attribute.
     *
     * @param sortable attribute value.
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;

        // Only tables that are SortableTable are updated. Before initTables runs these fields are
        // null and nothing changes. Column footer tables are not touched.
        if (_mainTable instanceof SortableTable)
            ((SortableTable) _mainTable).setSortable(this.sortable);

        if (_rowHeaderTable instanceof SortableTable)
            ((SortableTable) _rowHeaderTable).setSortable(this.sortable);

        if (_rowFooterTable instanceof SortableTable)
            ((SortableTable) _rowFooterTable).setSortable(this.sortable);
    }

    public TableScrollPane(TableModel mainTableModel, TableModel rowHeaderTableModel, TableModel rowFooterTableModel,
                           TableModel footerMainTableModel, TableModel footerRowHeaderTableModel, TableModel footerRowFooterTableModel, boolean sortable) {
        this(mainTableModel, rowHeaderTableModel, rowFooterTableModel, footerMainTableModel, footerRowHeaderTableModel, footerRowFooterTableModel, sortable, true);
    }

    /**
     * Takes prebuilt models and performs no null check on the main model. _orginalTableModel is
     * never set here, so getTableModel returns null for panes built this way.
     */
    TableScrollPane(TableModel mainTableModel, TableModel rowHeaderTableModel, TableModel rowFooterTableModel,
                    TableModel footerMainTableModel, TableModel footerRowHeaderTableModel, TableModel footerRowFooterTableModel, boolean sortable, boolean resize) {
        super();

        setSortable(sortable);

        this.resizeParent = resize;
        _mainTableModel = mainTableModel;
        _rowHeaderTableModel = rowHeaderTableModel;
        _rowFooterTableModel = rowFooterTableModel;

        initTables(_mainTableModel, _rowHeaderTableModel, _rowFooterTableModel, isSortable(), resizeParent);
        // A null footer main model skips all footer tables, even if footer row header or row
        // footer models are given.
        if (footerMainTableModel == null) {
            return;
        }
        _footerMainTableModel = footerMainTableModel;
        _footerRowHeaderTableModel = footerRowHeaderTableModel;
        _footerRowFooterTableModel = footerRowFooterTableModel;

        initFooterTables(_footerMainTableModel, _footerRowHeaderTableModel, _footerRowFooterTableModel, resizeParent);
    }

    private void initTables(TableModel mainTableModel, TableModel rowHeaderTableModel, TableModel rowFooterTableModel, boolean sortable, boolean autoResize) {
        Vector<JTable> tables = new Vector<JTable>();

        _mainTable = createTable(mainTableModel, sortable);
        setViewportView(_mainTable);

        // The row header's table header goes in the upper left corner so that it lines up with the
        // main table's header.
        if (rowHeaderTableModel != null && rowHeaderTableModel.getColumnCount() != 0 ) {
            _rowHeaderTable = createTable(rowHeaderTableModel, sortable);
            addResizeListener(_rowHeaderTable, true);
            setRowHeaderView(_rowHeaderTable);
            setCorner(JideScrollPane.UPPER_LEFT_CORNER, _rowHeaderTable.getTableHeader());
            tables.add(_rowHeaderTable);
        }
        // The list runs header, main, footer from left to right. Tables absent from the list are
        // left out of synchronization.
        tables.add(_mainTable);

        if (rowFooterTableModel != null && rowFooterTableModel.getColumnCount() != 0 ) {
            _rowFooterTable = createTable(rowFooterTableModel, sortable);
            addResizeListener(_rowFooterTable, true);
            setRowFooterView(_rowFooterTable);
            setCorner(JideScrollPane.UPPER_RIGHT_CORNER, _rowFooterTable.getTableHeader());
            tables.add(_rowFooterTable);
        }
        if (!autoResize) {
            return;
        }

        // Synchronizing needs at least two tables and only happens when resizing was requested.
        if (tables.size() <= 1)
            return;

        TableUtils.synchonizeTables(tables.toArray(new JTable[0]));
    }

    private void initFooterTables(TableModel mainFooterTableModel, TableModel rowHeaderFooterTableModel, TableModel rowFooterFooterTableModel, boolean autoResize) {
        Vector<JTable> tables = new Vector<JTable>();
        // Each footer column is bound to the main column at the same index, so the column counts
        // must match.
        if (mainFooterTableModel.getColumnCount() != _mainTableModel.getColumnCount()) {
            throw new IllegalArgumentException("tableModel and footerTableModel must have the same column count.");
        }
        // Footer tables are never sortable.
        _columnFooterTable = createTable(mainFooterTableModel, false);
        addResizeListener(_columnFooterTable, false);

        _columnFooterTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setColumnFooterView(_columnFooterTable);
        TableUtils.synchonizeTableColumn(_mainTable, _columnFooterTable);

        // The count must equal the main row header's. In the MultiTableModel path that table
        // exists only when it has columns, so the table synchronized below has been created.
        if (rowHeaderFooterTableModel != null && rowHeaderFooterTableModel.getColumnCount() != 0) {
            if (rowHeaderFooterTableModel.getColumnCount() != _rowHeaderTableModel.getColumnCount()) {
                throw new IllegalArgumentException("tableModel and footerTableModel must have the same column count.");
            }
            _rowHeaderColumnFooterTable = createTable(rowHeaderFooterTableModel, false);
            addResizeListener(_rowHeaderColumnFooterTable, false);
            setCorner(JideScrollPane.LOWER_LEFT_CORNER, _rowHeaderColumnFooterTable);
            tables.add(_rowHeaderColumnFooterTable);

            TableUtils.synchonizeTableColumn(_rowHeaderTable, _rowHeaderColumnFooterTable);
        }
        tables.add(_columnFooterTable);

        if (rowFooterFooterTableModel != null && rowFooterFooterTableModel.getColumnCount() != 0) {
            if (rowFooterFooterTableModel.getColumnCount() != _rowFooterTableModel.getColumnCount()) {
                throw new IllegalArgumentException("tableModel and footerTableModel must have the same column count.");
            }
            _rowFooterColumnFooterTable = createTable(rowFooterFooterTableModel, false);
            // Passes true, unlike the row header footer, so resizing here also updates the parent
            // viewport's preferred size.
            addResizeListener(_rowFooterColumnFooterTable, true);
            setCorner(JideScrollPane.LOWER_RIGHT_CORNER, _rowFooterColumnFooterTable);
            tables.add(_rowFooterColumnFooterTable);

            TableUtils.synchonizeTableColumn(_rowFooterTable, _rowFooterColumnFooterTable);
        }
        if (!autoResize) {
            return;
        }

        if (tables.size() <= 1)
            return;

        TableUtils.synchonizeTables(tables.toArray(new JTable[0]));
    }

    /**
     * Gets the main table.
     *
     * @return the main table.
     */
    public JTable getMainTable() {
        return _mainTable;
    }

    /**
     * Gets the row header table.
     *
     * @return the row header table.
     */
    public JTable getRowHeaderTable() {
        return _rowHeaderTable;
    }

    /**
     * Gets the row footer table.
     *
     * @return the row footer table.
     */
    public JTable getRowFooterTable() {
        return _rowFooterTable;
    }

    /**
     * Gets the column footer table.
     *
     * @return the column footer table.
     */
    public JTable getColumnFooterTable() {
        return _columnFooterTable;
    }

    protected JTable createTable(TableModel model, boolean sortable) {
        SortableTable table = new SortableTable(model);
        table.setSortable(sortable);
        // Sorting is limited to one column at a time.
        table.setMultiColumnSortable(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The customizer runs last so it can override the defaults set above. It is null here, and
        // subclasses supply one by overriding getTableCustomizer.
        if (getTableCustomizer() != null) {
            getTableCustomizer().customize(table);
        }
        return table;
    }

    private void addResizeListener(final JTable table, final boolean resizeParent) {
        // The viewport is sized to the table's full preferred size so that every column shows
        // without a horizontal scrollbar.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            // Margin changes and removals go through resizeViewport. Additions only refresh the
            // stored size and never touch the parent viewport.
            public void columnMarginChanged(ChangeEvent e) {
                resizeViewport(table, resizeParent);
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }

            public void columnAdded(TableColumnModelEvent e) {
                table.setPreferredScrollableViewportSize(table.getPreferredSize());
            }

            public void columnMoved(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
                resizeViewport(table, resizeParent);
            }

            private void resizeViewport(JTable table, boolean resizeParent) {
                Dimension viewport = table.getPreferredScrollableViewportSize();
                Dimension current = table.getPreferredSize();
                boolean fireEvent = false;
                // Nothing is updated unless the preferred size really changed, which avoids
                // repeated layout passes.
                if (!viewport.equals(current)) {
                    table.setPreferredScrollableViewportSize(current);
                    fireEvent = true;
                }
                if (!resizeParent || !fireEvent) {
                    return;
                }
                // When resizeParent is true and the table sits in a viewport, that viewport takes
                // the new size and is invalidated so the next layout picks it up.
                if (table.getParent() instanceof JViewport) {
                    JViewport viewport1 = (JViewport) table.getParent();
                    viewport1.setPreferredSize(current);
                    table.getParent().invalidate();
                }
            }
        });
    }

    /**
     * Hook for subclasses. Returning null leaves created tables with the defaults from
     * createTable.
     */
    protected TableCustomizer getTableCustomizer() {
        return null;
    }

    class RowFooterTableModel extends AbstractColumnTableModel {

        public RowFooterTableModel(TableModel tableModel) {
            super(tableModel);
        }

        // determine if this column is in this table
        boolean isIndexed(int col) {
            int columnType = _tableModel.getColumnType(col);
            // Keeps only columns whose type is 2. The ternary maps the type to 1 or 0 and the bit
            // test checks that result, so for the types [1, 0, 0, 2] only column 3 is kept.
            columnType = (columnType == 2) ? 1 : 0;
            if ((columnType & 1) != 0) {
                return true;
            }
            return false;
        }
    }

    class RowHeaderTableModel extends AbstractColumnTableModel {

        public RowHeaderTableModel(TableModel tableModel) {
            super(tableModel);
        }

        // determine if this column is in this table
        boolean isIndexed(int col) {
            int columnType = _tableModel.getColumnType(col);
            // Keeps only columns whose type is 1. For the types [1, 0, 0, 2] only column 0 is
            // kept.
            columnType = (columnType == 1) ? 1 : 0;
            if ((columnType & 1) != 0) {
                return true;
            }
            return false;
        }
    }

    class MainTableModel extends AbstractColumnTableModel {

        public MainTableModel(TableModel tableModel) {
            super(tableModel);
        }

        // determine if this column is in this table
        boolean isIndexed(int col) {
            int columnType = _tableModel.getColumnType(col);
            // Keeps only columns whose type is 0. For the types [1, 0, 0, 2] columns 1 and 2 are
            // kept.
            columnType = (columnType == 0) ? 1 : 0;
            if ((columnType & 1) != 0) {
                return true;
            }
            return false;
        }
    }

    abstract class AbstractColumnTableModel extends DefaultColumnTableModelWrapper {

        protected MultiTableModel _tableModel;

        /**
         * super(tableModel) runs before the type check, so a model that is not a MultiTableModel
         * reaches the wrapper and is only then rejected.
         */
        protected AbstractColumnTableModel(TableModel tableModel) {
            super(tableModel);

            if (tableModel instanceof MultiTableModel) {
                _tableModel = (MultiTableModel) tableModel;
            } else {
                throw new IllegalArgumentException("model must be an instance of MultiTableModel.");
            }

            // This runs while the superclass is still constructing, before any subclass field is
            // set. isIndexed may therefore use only _tableModel, which is assigned just above.
            reallocateIndexes();
        }

        abstract boolean isIndexed(int col);

        /**
         * Walks the model twice, once to size the array and once to fill it, so _indexes lists the
         * kept model columns in ascending order. For the types [1, 0, 0, 2] the main view gets {1,
         * 2}, the header {0} and the footer {3}.
         */
        protected void reallocateIndexes() {
            // count columns in this table
            int NUM = 0;
            for (int col = 0; col < _tableModel.getColumnCount(); col++) {
                if (isIndexed(col)) {
                    NUM++;
                }
            }

            // allocate and set indexes
            _indexes = new int[NUM];
            int c = 0;
            for (int col = 0; col < _tableModel.getColumnCount(); col++) {
                if (isIndexed(col)) {
                    _indexes[c++] = col;
                }
            }
        }
    }

}
