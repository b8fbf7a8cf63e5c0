/*
 * Game state for a table mode: the column the table is sorted by, the sort order and a scroll
 * position. These are restored from and written to the mode's JSON entry, where the stored order
 * is one less than the in-memory sortOrder.
 */
package app.progress;

import app.quiz.QuestionBank;

import org.json.JSONException;
import org.json.JSONObject;

public class SortedTableMode extends GameState<TableMode>
{
    /**
     * sortOrder starts at 2, which is saved as 1.
     */
    public int sortColumn, sortOrder = 2, position;

    public SortedTableMode(TableMode gameInfo)
    {
        super(gameInfo);

        sortColumn = gameInfo.defaultSortColumn;
        // Without a default column, the first column that has a sort resource is used; if none has
        // one, sortColumn stays negative and save writes no sort keys.
        if (sortColumn < 0)
        {
            // Find first sortable column
            for (TableMode.TableColumn column : gameInfo.columns)
            {
                if (column.isSortable())
                {
                    sortColumn = column.columnId;
                    break;
                }
            }
        }
    }

    @Override
    public void load(JSONObject json)
    {
        // Sort settings are read only with a non-negative column; otherwise the constructor's
        // column and order stay.
        int sortColumn = json.optInt("sort-column", -1);
        if (sortColumn >= 0)
        {
            this.sortColumn = sortColumn;

            // Stored 0, 1 and 2 become orders 1, 2 and 3; a missing or other value becomes 1.
            switch (json.optInt("sort-order", -1))
            {
                case 0:
                        this.sortOrder = 1; break;
                case 1:
                        this.sortOrder = 2; break;
                case 2:
                        this.sortOrder = 3; break;
                default:
                        this.sortOrder = 1;
            }
        }

        // The position is read whatever isPositionSaved returns, defaulting to 0.
        this.position = json.optInt("pos", 0);
    }

    @Override
    public void save(JSONObject json) throws JSONException
    {
        if (this.sortColumn >= 0)
        {
            json.put("sort-column", this.sortColumn);
            // The stored order is converted back by subtracting 1, which undoes the mapping done in
            // load.
            json.put("sort-order", (this.sortOrder - 1));
        }

        if (isPositionSaved())
        {
            json.put("pos", this.position);
        }
    }

    /**
     * An index out of range gives null instead of throwing.
     */
    public TableMode.TableColumn getTableColumn(int index)
    {
        if (index >= 0 && index < info.columns.length)
        {
            return info.columns[index];
        }
        return null;
    }

    public int getColumnCount()
    {
        return info.columns.length;
    }

    public QuestionBank getDataSource()
    {
        return info.dataSource;
    }

    public boolean isSortEnabled()
    {
        return false;
    }

    public boolean isPositionSaved()
    {
        return info.sortable;
    }
}
