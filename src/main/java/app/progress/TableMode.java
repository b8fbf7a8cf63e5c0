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
        this.columns = builder.columns.toArray(new TableColumn[0]);
        this.fragmentLayout = builder.fragmentLayout;
        this.itemLayout = builder.itemLayout;
        this.defaultSortColumn = builder.defaultSortColumn;
        this.sortable = builder.sortable;
    }

    public static class TableColumn
    {
        public final int columnId, sortKey, width, alignment, format;
        public final String label;
        public int[] indices;

        private TableColumn(int columnId, String label, int sortKey, int width, int alignment, int format)
        {
            this.columnId = columnId;
            this.label = label;
            this.sortKey = sortKey;
            this.width = width;
            this.alignment = alignment;
            this.format = format;
        }

        public boolean isSortable()
        {
            // A sort key of 0 marks a column that cannot be sorted.
            return sortKey != 0;
        }
    }

    public static class TableModeBuilder<B extends TableModeBuilder<B>> extends ModeInfoBuilder<B>
    {
        public ArrayList<TableColumn> columns;
        public String dataSource;
        public int fragmentLayout, itemLayout, defaultSortColumn;
        public boolean sortable;

        public TableModeBuilder()
        {
            this.columns = new ArrayList<>(4);
            this.fragmentLayout = R.layout.fragment_table;
            this.itemLayout = R.layout.item_table;
            // -1 means no default column; SortedTableMode then picks the first sortable column.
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
        public B addColumn(int columnId, String label, int sortKey, int width, int alignment, int format)
        {
            this.columns.add(new TableColumn(columnId, label, sortKey, width, alignment, format));
            return (B) this;
        }

        public TableMode build()
        {
            return new TableMode(this);
        }
    }
}
