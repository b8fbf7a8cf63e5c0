/*
 * Swipeable table screen with one page per entry of a sorted table mode. onCreate reads the mode
 * name and optional sorted ids from the arguments and loads the mode's question bank. onCreateView
 * styles the tab strip, attaches a page adapter and, on first creation, jumps to the start page.
 * getItem maps a page position to an entry. Both the page adapter and the wiki action use getItem,
 * so the page shown and the entry the wiki link opens stay in step.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.TabsView;

import app.quiz.core.SoundManager;
import app.quiz.QuestionBank;
import app.quiz.QuizEntry;
import app.quiz.WikiTitles;
import app.progress.ModeFactory;
import app.progress.SortedTableMode;
import app.quiz.core.util.Links;
import app.config.AppConfig;
import app.quiz.widgets.TabsPageListener;
import app.util.StringHelpers;

public class PagerTableFragment extends Fragment implements QuizStateHost {
	/**
	 * Resolved from the "mode-name" argument through ModeFactory; the cast requires the named mode
	 * to be a SortedTableMode.
	 */
	public SortedTableMode mode;
	public QuestionBank items;
	/**
	 * Entry ids in sorted order, or null to use the bank's own order.
	 */
	public int[] sortedIds;
	public ViewPager2 pager;
	public boolean wikiEnabled;

	public static final int DEFAULT_POSITION = 0;

	public PagerTableFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = this.getArguments();
		if (args != null) {
			// Fields that are already set are kept, so values assigned before onCreate take
			// precedence over the arguments.
			if (mode == null) {
				final String modeName = args.getString("mode-name");
				mode = (SortedTableMode) ModeFactory.getMode(modeName);
			}
			if (sortedIds == null) {
				sortedIds = args.getIntArray("sorted-ids");
			}
		}

		if (mode != null) {
			items = mode.getDataSource();
		}
		boolean isAutoSwipe = mode != null && mode.isSortEnabled();

		setHasOptionsMenu(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.wiki_options, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_table_pager, container, false);
		pager = view.findViewById(R.id.pager);
		TabsView tabs = view.findViewById(R.id.tab_layout);
		// The strip's style attributes don't resolve in this build: its padding, indicator and
		// selected colour are set here.
		tabs.paddingStart = tabs.paddingEnd = getResources().getDimensionPixelSize(R.dimen.padding8);
		tabs.indicatorHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_line_height);
		tabs.selectedTextColor = ContextCompat.getColor(requireContext(), R.color.colorAccent);
		tabs.indicatorPaint.setColor(tabs.selectedTextColor);
		tabs.hasSelectedTextColor = true;

		if (mode != null && pager != null) {
			TabPagerAdapter adapter = new TabPagerAdapter(this);
			pager.setAdapter(adapter);

			tabs.setTabsProvider(adapter);
			tabs.setViewPager(pager);
			pager.registerOnPageChangeCallback(new TabsPageListener(tabs));

			// Initial position
			Bundle args = this.getArguments();
			// Applied only when not restoring saved state. A missing "init-position" reads as 0,
			// the first page, and false skips the scroll animation.
			if (args != null && savedInstanceState == null) {
				pager.setCurrentItem(args.getInt("init-position"), false);
			}

			boolean isAutoSwipe = mode.isSortEnabled();
		}

		return view;
	}

	@Override
	public int getTitleRes() {
		Bundle args = this.getArguments();
		// Falls back to the plain table title when the arguments or their "title-res" key are
		// missing.
		int titleId = args != null ? args.getInt("title-res", R.string.Table) : R.string.Table;
		return titleId;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The pager belongs to the destroyed view; clearing it makes the menu callbacks skip wiki
		// lookups until a new view is created.
		pager = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_wiki && pager != null) {
			final QuizEntry entry = getItem(pager.getCurrentItem());
			if (WikiTitles.hasWikiLink(entry)) {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					final String url = AppConfig.getWikiTitles().getWikiTitle(activity, entry);
					if (url != null) {
						Links.openWikipedia(activity, url);
					}
				}
				SoundManager.playSound(R.raw.button);
			}
			// The click is consumed even when the entry has no link; the sound plays only when it
			// has one.
			return true;
		}
		return false;
	}

	@Override
	public boolean keepsCustomView() {
		return QuizStateChecks.isFinished(this);
	}

	@Override
	public boolean keepsLoading() {
		return QuizStateChecks.isFailed(this);
	}

	@Override
	public String getScreenName() {
		Bundle args = this.getArguments();
		return args != null ? StringHelpers.newBuilderOf("Pager").append(args.getString("mode-name")).toString()
				: "PagerTable";
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem wikiItem = menu.findItem(R.id.menu_wiki);

		boolean wikiAvailable = false;
		if (pager != null) {
			final QuizEntry item = getItem(pager.getCurrentItem());
			// Recomputed each time the menu is prepared, so it follows the page shown at that
			// moment.
			wikiAvailable = WikiTitles.hasWikiLink(item);
		}
		wikiEnabled = wikiAvailable;

		if (wikiItem != null) {
			wikiItem.setEnabled(wikiEnabled);
		}
	}

	public final QuizEntry getItem(int position) {
		// Out of range positions give null rather than an exception; with no sorted ids the
		// bank's own order is used, as in the table.
		if (sortedIds == null && items != null && 0 <= position && position < items.entries.size())
			return items.entries.get(position);
		if (sortedIds != null && 0 <= position && position < sortedIds.length) {
			// Sort order 2 keeps the sorted order, any other order reverses it
			final int originalPosition = mode.sortOrder == 2 ?
					position : sortedIds.length - position - 1;
			return items.findEntry(sortedIds[originalPosition]);
		}
		return null;
	}

	public class TabPagerAdapter extends FragmentStateAdapter implements TabsView.TabsProvider {
		public final PagerTableFragment fragment = PagerTableFragment.this;

		public TabPagerAdapter(Fragment fragment) {
			// Needs the fragment's view lifecycle, so the adapter is created from onCreateView
			// onward.
			super(fragment.getChildFragmentManager(), fragment.getViewLifecycleOwner().getLifecycle());
		}

		@Override
		public int getItemCount() {
			return items != null ? items.entryCount() : 0;
		}

		@Override
		public Fragment createFragment(int position) {
			// Each page shows the entry at its mapped position, found by the item fragment by id.
			Bundle args = new Bundle();
			args.putString("mode-name", getArguments().getString("mode-name"));
			// The page gets the entry's id rather than its position, so each page stays tied to
			// its entry whatever the sort order.
			args.putInt("id", getItem(position).id);
			TableItemFragment page = new TableItemFragment();
			page.setArguments(args);
			return page;
		}
	}

}
