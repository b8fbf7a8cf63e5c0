/*
 * Shows the entries of a question bank as a scrollable table whose columns come from a
 * SortedTableMode looked up by the "mode-name" argument. onCreate resolves the mode and its data
 * source, drops cached column orders and loads the current sort order; onCreateView fills the
 * header buttons and sets up the RecyclerView. A click on a sortable header changes
 * state.sortColumn or state.sortOrder, reloads sortedIds and rebinds every row, and each row maps
 * its position through sortedIds, read backwards when descending, to an entry. Tapping a row opens
 * a PagerTableFragment with that position and the same sorted ids. The scroll position lives in
 * the mode: it is saved on pause and restored on a fresh view.
 */
package com.dralerex.quiz.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.quiz.QuestionBank;
import app.quiz.QuizEntry;
import app.progress.ModeFactory;
import app.progress.SortedTableMode;
import app.progress.TableMode;
import app.quiz.ui.HostAwareFragment;
import app.quiz.ui.PagerTableFragment;
import app.quiz.ui.QuizStateChecks;
import app.quiz.ui.QuizStateHost;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.ScalableTextView;

public class TableFragment extends HostAwareFragment implements QuizStateHost,  View.OnClickListener
{
    public static final int DEFAULT_POSITION = 0;

    public Unbinder unbinder;
    
    /**
     * Set by ButterKnife in onCreateView and cleared by unbind in onDestroyView, so it is null
     * outside the view's lifetime.
     */
    @BindView(R.id.table_list)
    public RecyclerView mList;
    
    /**
     * Shared mode object that holds sortColumn, sortOrder and position; the adapter and the pager
     * fragment receive this same instance.
     */
    public SortedTableMode state;
    public QuestionBank entries;
    /**
     * Entry ids in ascending order for the current sort column, or null when no column sorts, in
     * which case rows follow the bank's own order.
     */
    public int[] sortedIds;
    
    /**
     * Header buttons indexed by column position; slots for null columns stay null, and the array
     * is null while no view exists.
     */
    public Button[] buttons;
    
    public Drawable sortNeutralIcon;
    public Drawable sortUpIcon;
    public Drawable sortDownIcon;
    
    /**
     * Picks the column whose columnId equals state.sortColumn and publishes its id array; a
     * negative sortColumn or an id that matches no column yields null.
     */
    public final void refreshSortedIds()
    {
        TableMode.TableColumn col = null;
        
        if (state.sortColumn >= 0)
        {
            for (TableMode.TableColumn tc: state.info.columns)
            {
                if (tc.columnId == state.sortColumn)
                {
                    col = tc;
                    break;
                }
            }
        }
        
        if (col == null)
        {
            sortedIds = null;
            return;
        }
        
        Context context = requireContext();
        int[] ids = null;
        // A sortedIdsRes of 0 means the column carries no precomputed order, so sortedIds ends up
        // null.
        if (col.sortedIdsRes != 0)
        {
            // the sorted ids are loaded once and cached in the column
            if (col.indices == null)
                col.indices = context.getResources().getIntArray(col.sortedIdsRes);
            ids = col.indices;
        }
        sortedIds = ids;
    }
    
    /**
     * Sets one of three icons on each sortable header; returns early when no view exists, since
     * buttons is then null.
     */
    public final void updateSortIcons()
    {
        if (buttons == null)
            return;
        
        int sortColumn = state.sortColumn;
        int sortOrder = state.sortOrder;
        
        // The index i is both the button slot and the column position, so a null column also skips
        // its null button slot.
        for (int i = buttons.length - 1; i >= 0; i -= 1)
        {
            TableMode.TableColumn col = state.getTableColumn(i);
            if ((col == null) || !col.isSortable())
                continue;
            
            // Example: with sortColumn 3 and ascending order, the button of column id 3 shows the
            // up icon and every other sortable header shows the neutral one; any order other than
            // SORT_ASCENDING shows the down icon.
            Drawable img = 
                    (col.columnId != sortColumn)?
                    sortNeutralIcon:
                    (sortOrder == EntryAdapter.SORT_ASCENDING)?
                    sortUpIcon:
                    sortDownIcon;
            
            // show the sort state on the button
            buttons[i].setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
    }
    
 // ========================================
    // Fragment Implementation
    //
 // ========================================
    

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        // The mode name must be present in the arguments; it also serves as the screen name.
        String modeName = args.getString("mode-name");
        
        this.state = (SortedTableMode) ModeFactory.getMode(modeName);
        this.entries = state.getDataSource();
        
        // Drops id arrays cached on the shared columns, so refreshSortedIds reloads them from
        // resources.
        for (TableMode.TableColumn tc: state.info.columns)
            tc.indices = null;
        
        // Needs state set first; the view does not exist yet, but sortedIds must be ready before
        // rows are bound.
        refreshSortedIds();
        
        sortNeutralIcon = AppCompatResources.getDrawable(requireContext(),
                R.drawable.icon_sort_up_down);
        sortUpIcon = AppCompatResources.getDrawable(requireContext(),
                R.drawable.icon_sort_up);
        sortDownIcon = AppCompatResources.getDrawable(requireContext(),
                R.drawable.icon_sort_down);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(state.info.fragmentLayout, container, false);
        unbinder = ButterKnife.bind(this, v);
        
        int count = state.getColumnCount();
        // sortable buttons accept user click events
        buttons = new Button[state.getColumnCount()];

        // Column header buttons
        for (int i = 0; i < count; i += 1)
        {
            TableMode.TableColumn col = state.getTableColumn(i);
            if (col == null)
                continue;
            
            
            // The fragment layout must contain a Button with the column's headerId, or the calls
            // below fail on null.
            Button b = buttons[i] = v.findViewById(col.headerId);
            
            String headerText = requireContext().getString(col.titleRes);
            // A title without spaces has no point to wrap at, so it is held to a single line.
            if (b.getMaxLines() > 1 && !headerText.contains(" "))
                b.setMaxLines(1);
            
            b.setText(headerText);
            
            if (col.isSortable())
                b.setOnClickListener(this);
        }
        
        // Runs after the loop because it reads the filled buttons array.
        updateSortIcons();

        // Table
        EntryAdapter adapter = new EntryAdapter(requireContext(), state);
        LinearLayoutManager lm = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration itemDecor = new 
            DividerItemDecoration(mList.getContext(), LinearLayoutManager.VERTICAL);
        
        mList.setLayoutManager(lm);
        mList.addItemDecoration(itemDecor);
        mList.setAdapter(adapter);
        
        // restore the saved scroll position only on a fresh start
        if ((savedInstanceState == null) && state.isPositionSaved())
        {
            int position = state.position;
        
            if ((position > 0) && (position < adapter.getItemCount()))
                mList.scrollToPosition(position);
        }
        
        return v;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        sortDownIcon = null;
        sortUpIcon = null;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        buttons = null;
        // Clears mList; unbinder is nulled because a second unbind would throw.
        unbinder.unbind();
        unbinder = null;
    }
    
    @Override
    public int getTitleRes()
    {
        return R.string.Table;
    }
    
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(View v)
    {
        // Clicks that arrive after onDestroyView are ignored.
        if (buttons == null)
            return;
        
        boolean modified = false;
        
        for (int i = buttons.length - 1; i >= 0; i -= 1)
        {
            if (buttons[i] != v)
                continue;
            
            TableMode.TableColumn col = state.getTableColumn(i);
            if ((col != null) && col.isSortable())
            {
                modified = true;
                
                // Example: clicking the column already sorted ascending makes it descending;
                // clicking another column sorts that column ascending.
                if (col.columnId == state.sortColumn)
                {
                    if (state.sortOrder == EntryAdapter.SORT_ASCENDING)
                        state.sortOrder = EntryAdapter.SORT_DESCENDING;
                    else state.sortOrder = EntryAdapter.SORT_ASCENDING;
                }
                else
                {
                    state.sortOrder = EntryAdapter.SORT_ASCENDING;
                    state.sortColumn = col.columnId;
                }
            }
            
            // Stops at the matching button even when its column is not sortable.
            break;
        }
        
        if (modified)
        {
            if ((mList != null) &&
                    (mList.getAdapter() != null))
            {
                // The adapter reads sortedIds at bind time, so the ids are reloaded before the
                // rows are rebound.
                refreshSortedIds();
                mList.getAdapter().notifyDataSetChanged();
                updateSortIcons();
            }
        }
        
        // The sound plays on every click that gets past the null check, whether or not the sort
        // changed.
        SoundManager.playSound(R.raw.button);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (state.isPositionSaved() && 
                (mList != null) &&
                (mList.getLayoutManager() instanceof LinearLayoutManager))
        {
            LinearLayoutManager llm = (LinearLayoutManager) mList.getLayoutManager();
            // Stores the first visible row; with no visible rows this is -1, which the restore
            // check in onCreateView skips.
            state.position = llm.findFirstVisibleItemPosition();
        }
    }
    
    @Override
    public String getScreenName()
    {
        Bundle args = getArguments();
        // Falls back to "Table" when no arguments were set.
        return (args != null)? args.getString("mode-name"): "Table";
    }
    
    @Override
    public boolean keepsCustomView()
    {
        // Delegates to QuizStateChecks with this fragment as the host.
        return QuizStateChecks.isFinished(this);
    }
    
    @Override
    public boolean keepsLoading()
    {
        return QuizStateChecks.isFailed(this);
    }
    
    // ========================================
    // Entry Adapter
    //
    // ========================================
    
    public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public final LayoutInflater inflater;
        public final Context context;
        public final SortedTableMode state;
        public final int rowLayoutRes;

        /**
         * Binds table rows to entries using the row layout from the mode; cell views are found
         * once per holder and filled on each bind.
         */
        public EntryAdapter(Context context,
                     SortedTableMode state)
        {
            inflater = LayoutInflater.from(context);
            this.context = context;
            
            this.state = state;
            this.rowLayoutRes = state.info
                    .itemLayout;
        }

        // ========================================
        // Public Overrides
        //
        // ========================================

        @Override
        public int getItemCount()
        {
            // The row count is the bank's entry count, not sortedIds.length, so rows past the end
            // of ids fall back to bank order.
            return entries.entryCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            EntryHolder holder = (EntryHolder) viewHolder;
            
            // map the row position to an entry id through the sorted ids
            int[] ids = sortedIds;
            QuizEntry entry;
            
            // With no usable sorted id for this row, the entry at this position in the bank is
            // shown, or nothing past the bank's end.
            if ((ids == null) || (position < 0) || (position >= ids.length))
            {
                entry = (position >= 0 && entries.entries.size() > position)?
                        entries.entries.get(position):
                        null;
            }
            else
            {
                // Example: with 5 ids in descending order, position 0 reads ids[4], so the last id
                // comes first. The order is read from the fragment's state, the same object passed
                // to this adapter.
                int offset = ((TableFragment.this.state.sortOrder == SORT_ASCENDING))?
                        position:
                        (ids.length - position - 1);
                int id = ids[offset];
                // A null result, like a position past the bank's end, skips the cells and is only
                // logged.
                entry = entries.findEntry(id);
            }
            
            if (entry != null)
            {
                int count = state.getColumnCount();
                
                for (int i = 0; i < count; i += 1)
                {
                    TableMode.TableColumn col = state.getTableColumn(i);
                    if (col == null)
                        continue;
                    
                    // itemViews uses the same column positions as onCreateViewHolder, so slots for
                    // null columns hold null and match no branch below.
                    View v = holder.itemViews[i];
                    
                    if (v instanceof TextView)
                    {
                        ((TextView) v).setText(entry.getText(context, col.fieldKey, null));
                    }
                    else if (v instanceof ScalableTextView)
                    {
                        ((ScalableTextView) v).setText(entry.getText(context, col.fieldKey, null));
                    }
                    else if (v instanceof ImageView)
                    {
                        // search for images
                        int res = entry.getResourceId(col.fieldKey);
                        ((ImageView) v).setImageResource(res);
                    }
                }
            }
            else AppLog.log("entry == null at position = %d", position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = inflater.inflate(rowLayoutRes, parent, false);
            int count = state.getColumnCount();
            
            // Cell views are looked up once per holder here rather than on every bind.
            View[] itemViews = new View[count];
            
            for (int i = 0; i < count; i += 1)
            {
                TableMode.TableColumn col = state.getTableColumn(i);
                itemViews[i] = (col == null)?
                        null:
                        v.findViewById(col.cellId);
            }
            
            return new EntryHolder(v, itemViews);
        }
        
        // ========================================
        // Row Holder
        //
        // ========================================

        public class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public final View[] itemViews;

            public EntryHolder(View v, View[] itemViews)
            {
                super(v);
                this.itemViews = itemViews;

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                // A negative position means the holder is no longer bound to a row, so the click
                // is dropped.
                int position = getAdapterPosition();

                if (position < 0)
                    return;

                TableFragment fragment = TableFragment.this;
                FragmentManager manager = (fragment.isAdded())?
                        fragment.getParentFragmentManager():
                        null;

                // The transaction runs only while the fragment is attached with a view and before
                // its state is saved, since committing after the state is saved throws
                // IllegalStateException.
                if ((fragment.state != null) && 
                        (manager != null) &&
                        (fragment.getView() != null) &&
                        !manager.isStateSaved())
                {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right);

                    SortedTableMode state = fragment.state;
                    int[] ids = fragment.sortedIds;

                    PagerTableFragment pagerFrag = 
                            new PagerTableFragment();

                    Bundle args = new Bundle();
                    // The pager receives the row position and the sorted ids, which may be null,
                    // both as arguments and as direct fields.
                    args.putInt("init-position", position);
                    args.putString("mode-name", state.info.name);
                    args.putIntArray("sorted-ids", ids);
                    args.putInt("title-res", R.string.Table);

                    pagerFrag.setArguments(args);
                    
                    pagerFrag.mode = state;
                    pagerFrag.sortedIds = ids;

                    ft.replace(R.id.container, pagerFrag, null);
                    ft.setReorderingAllowed(true);

                    // Name can be null
                    ft.addToBackStack(null);

                    ft.commit();

                    SoundManager.playSound(R.raw.button);
                }
            }
        }
        /**
         * Values stored in state.sortOrder; binding and icons treat any value other than
         * SORT_ASCENDING as descending.
         */
        static final int SORT_ASCENDING = 2;
        static final int SORT_DESCENDING = 3;
    }
}
