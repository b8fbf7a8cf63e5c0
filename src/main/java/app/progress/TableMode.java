/*
 * Describes a table-style mode: its data source, its columns and the layouts and sort settings
 * that SortedTableMode uses. TableModeBuilder collects columns in call order and supplies
 * defaults. build copies everything into the immutable mode and opens the data source right away.
 */
package app.progress;

import com.dralerex.easypics.R;

import app.quiz.QuestionBank;
import app.quiz.QuestionBankFactory;

import java.util.ArrayList;

public class TableMode extends ModeInfo
{
    public final int fragmentLayout;
    public final int defaultSortColumn;
    public final boolean sortable;
    public final TableColumn[] columns;
    public final QuestionBank dataSource;
    public final int itemLayout;

    private TableMode(TableModeBuilder<?> builder)
    {
        super(builder);

        // The data source is created when the mode is built, not lazily.
        this.dataSource = QuestionBankFactory.open(builder.dataSource);
        // Columns keep the order of the addColumn calls, and later changes to the builder's list
        // do not reach this array.
        this.columns = builder.columns.toArray(new TableColumn[0]);
        this.fragmentLayout = builder.fragmentLayout;
        this.itemLayout = builder.itemLayout;
        this.defaultSortColumn = builder.defaultSortColumn;
        this.sortable = builder.sortable;
    }

    public static class TableColumn
    {
        public final int columnId, sortedIdsRes, titleRes, headerId, cellId;
        public final String fieldKey;
        /**
         * indices is not set by the constructor and stays null until other code assigns it.
         */
        public int[] indices;

        private TableColumn(int columnId, String fieldKey, int sortedIdsRes, int titleRes, int headerId, int cellId)
        {
            this.columnId = columnId;
            this.fieldKey = fieldKey;
            this.sortedIdsRes = sortedIdsRes;
            this.titleRes = titleRes;
            this.headerId = headerId;
            this.cellId = cellId;
        }

        public boolean isSortable()
        {
            // A sortedIdsRes of 0 marks a column that cannot be sorted.
            return sortedIdsRes != 0;
        }
    }

    /**
     * Self-typed like ModeInfoBuilder, so subclass builders keep their own type through chained
     * setters.
     */
    public static class TableModeBuilder<B extends TableModeBuilder<B>> extends ModeInfoBuilder<B>
    {
        public ArrayList<TableColumn> columns;
        public String dataSource;
        public int fragmentLayout, itemLayout, defaultSortColumn;
        public boolean sortable;

        /**
         * Defaults are the standard table and item layouts, no default sort column (-1, so
         * SortedTableMode picks the first sortable column), and a saved position.
         */
        public TableModeBuilder()
        {
            this.columns = new ArrayList<>(4);
            this.fragmentLayout = R.layout.fragment_table;
            this.itemLayout = R.layout.item_table;
            this.defaultSortColumn = -1;
            this.sortable = true;
        }

        @SuppressWarnings("unchecked")
        public B setDataSource(String dataSource)
        {
            this.dataSource = dataSource;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B addColumn(int columnId, String fieldKey, int sortedIdsRes, int titleRes, int headerId, int cellId)
        {
            this.columns.add(new TableColumn(columnId, fieldKey, sortedIdsRes, titleRes, headerId, cellId));
            return (B) this;
        }

        public TableMode build()
        {
            return new TableMode(this);
        }
    }
}
