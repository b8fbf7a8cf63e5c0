/*
 * Builds and shows one level of the quiz menu, for a mode group named in the fragment arguments.
 * onCreate turns the group into a flat item list: subgroup entries first, then mode entries, plus
 * three trailing entries on the main menu. onCreateView picks a single column or a grid, inserts
 * spacer items to centre a short last row, and hands the list to the inner adapter. Each view
 * holder gets this fragment as host, which offers showFragment and showDialog. Between
 * onCreateView and onDestroyView the fragment listens on the default EventBus and refreshes every
 * row when progress is reset.
 */
package com.dralerex.quiz.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.quiz.core.AppLog;
import app.quiz.core.BuildFlags;
import app.quiz.core.SoundManager;
import app.quiz.core.dialogs.ResetProgressDialog;
import app.quiz.core.events.ProgressResetEvent;
import app.menu.ButtonMenuItem;
import app.menu.DividerMenuItem;
import app.quiz.core.menu.CenteredTwoColumnSpanLookup;
import app.quiz.core.menu.FirstButtonMenuItem;
import app.menu.FragmentMenuItem;
import app.menu.MenuListItem;
import app.menu.MenuManager;
import app.menu.ModeMenuItem;
import app.menu.ModuleItemViewHolder;
import app.menu.QuizMenuItem;
import app.quiz.core.menu.ResetProgressMenuItem;
import app.menu.ResetProgressViewHolder;
import app.quiz.core.menu.SecondButtonMenuItem;
import app.menu.ThreeColumnSpanLookup;
import app.menu.TwoColumnSpanLookup;
import app.progress.GameState;
import app.progress.ModeFactory;
import app.progress.ModeGroup;
import app.quiz.QuizSession;
import app.quiz.ui.HostAwareFragment;
import app.quiz.ui.QuizStateChecks;
import app.quiz.ui.QuizStateHost;
import app.quiz.core.util.DeviceUtils;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuFragment extends HostAwareFragment implements QuizStateHost, MenuListItem.MenuHost {

  /**
   * A null group is stored under the name "MainMenu", which onCreate passes to
   * ModeFactory.getGroup like any other id.
   */
  public static MenuFragment newInstance(ModeGroup modeGroup) {
    MenuFragment f = new MenuFragment();
    Bundle args = new Bundle();
    String name = "MainMenu";
    if (modeGroup != null) { name = modeGroup.id; }
    args.putString("group-name", name);
    f.setArguments(args);
    return f;
  }

  // Used to show a fragment in the container, or return false if not allowed
  public boolean showFragment(Fragment f) {
    // Committing after the state is saved would throw, so the call returns false and the caller
    // decides what to do.
    FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
    if (fm == null || fm.isStateSaved()) return false;

    String transactionName = "main-menu-transaction";
    // The back stack entry is named by the menu level doing the navigating, not by the fragment
    // being shown.
    if (menuGroup != null && !menuGroup.isMainMenu()) {
      transactionName = "submenu-transaction";
    }

    FragmentTransaction ft = fm.beginTransaction();
    if (BuildFlags.menuAnimations) {
      ft.setCustomAnimations(com.dralerex.easypics.R.anim.slide_in_right,
      com.dralerex.easypics.R.anim.slide_out_left,
      com.dralerex.easypics.R.anim.slide_in_left,
      com.dralerex.easypics.R.anim.slide_out_right);
    }

    ft.replace(com.dralerex.easypics.R.id.container, f, null);
    ft.setReorderingAllowed(true);
    // Adding to the back stack lets Back return to this menu level.
    ft.addToBackStack(transactionName);
    ft.commit();
    return true;
  }

  // Used to show a dialog, or return false if not allowed
  public boolean showDialog(DialogFragment dialog) {
    FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
    // The shared "dialog" tag means at most one dialog from here is shown at a time; a second
    // request returns false.
    if (fm == null || fm.isStateSaved() || fm.findFragmentByTag("dialog") != null)
      return false;

    dialog.show(fm, "dialog");
    return true;
  }

  public ModeGroup menuGroup;
  @BindView(com.dralerex.easypics.R.id.list_modes) public RecyclerView mItemList;
  public Unbinder unbinder;
  public List<MenuListItem> menuItems;
  /**
   * Built in onCreateView and cleared in onDestroyView, so null means there is no live list.
   */
  public MenuManager.MenuLayout layout;
  public boolean shouldReload;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The group must resolve here: the loops below read its groupIds and modeIds with no null
    // check.
    menuGroup = ModeFactory.getGroup(requireArguments().getString("group-name"));
    if (AppConfig.menuManager == null) {
      AppConfig.menuManager = new MenuManager();
    }
    MenuManager manager = AppConfig.menuManager;
    ModeGroup group = menuGroup;
    Objects.requireNonNull(manager);
    List<MenuListItem> items = new ArrayList<>(16);
    List<ModeGroup> subgroups = new ArrayList<>();
    // Subgroups come before modes, and their order follows the group's name lists. Every subgroup
    // name must resolve, or getGroup throws.
    for (String name : group.groupIds) {
      subgroups.add(ModeFactory.getGroup(name));
    }
    for (ModeGroup subgroup : subgroups) {
      Objects.requireNonNull(subgroup);
      items.add(new ModeMenuItem(subgroup));
    }
    List<GameState<?>> modes = new ArrayList<>();
    for (String name : group.modeIds) {
      modes.add(ModeFactory.getMode(name));
    }
    // A QuizSession mode gets a quiz entry; any other mode gets an entry that opens a fragment.
    for (GameState<?> mode : modes) {
      if (mode instanceof QuizSession) {
        items.add(new QuizMenuItem((QuizSession) mode));
        continue;
      }
      items.add(new FragmentMenuItem(mode));
    }
    // The main menu ends with three extra entries
    if (group.isMainMenu()) {
      items.add(new ResetProgressMenuItem());
      items.add(new FirstButtonMenuItem());
      items.add(new SecondButtonMenuItem());
    }
    menuItems = items;
    setHasOptionsMenu(true);
  }

  // Create options menu for MenuFragment
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (menuGroup == null || menuGroup.isMainMenu()) {
      inflater.inflate(com.dralerex.easypics.R.menu.main_menu_options, menu);
    } else {
      inflater.inflate(com.dralerex.easypics.R.menu.submenu_options, menu);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout and set up the adapter/viewHolder for the menu item list.
    View v = inflater.inflate(com.dralerex.easypics.R.layout.fragment_menu, container, false);

    unbinder = ButterKnife.bind(this, v);

    if (AppConfig.menuManager == null) {
      AppConfig.menuManager = new MenuManager();
    }
    MenuManager manager = AppConfig.menuManager;
    ModeGroup group = menuGroup;
    List<MenuListItem> items = menuItems;
    boolean tablet = DeviceUtils.isTablet(getActivity());
    Objects.requireNonNull(manager);
    // The trailing main menu entries are not part of the grid
    boolean isMainMenu = group == null || group.isMainMenu();
    // On the main menu the last three items are the reset and two button entries, so only the rest
    // count toward the grid maths; spacers are inserted at gridItemCount so they land before those
    // three.
    int gridItemCount = isMainMenu ? items.size() - 3 : items.size();
    int tabletSpanCount = 3;
    GridLayoutManager.SpanSizeLookup spanLookup = null;
    // Null and leaf groups fall through to a single-column list.
    if (gridItemCount > 0 && group != null && !group.isLeaf()) {
      int spanCount = 6;
      if (tablet) {
        // Three columns of span 1 each when the count divides by 3; remainders 1 and 2 add spacers
        // so the last row is centred.
        int remainder = gridItemCount % 3;
        if (remainder != 1) {
          if (remainder == 2) {
            List<MenuListItem> withSpacers = new ArrayList<>(items);
            DividerMenuItem spacer = DividerMenuItem.INSTANCE;
            // The higher index is inserted first so the second insert does not move it. With 5
            // grid items the order becomes 0,1,2,S,3,4,S, so the last two items sit between
            // spacers on a 6-span grid.
            withSpacers.add(gridItemCount, spacer);
            withSpacers.add(gridItemCount - 2, spacer);
            spanLookup = new ThreeColumnSpanLookup(manager, gridItemCount);
            items = withSpacers;
            tabletSpanCount = 6;
          }
        } else {
          // Remainder 1, e.g. 4 items: 0,1,2,S,3,S. With 3 columns and the default span of 1, the
          // last row is spacer, item, spacer, which centres the lone item.
          List<MenuListItem> withSpacers = new ArrayList<>(items);
          DividerMenuItem spacer = DividerMenuItem.INSTANCE;
          withSpacers.add(gridItemCount, spacer);
          withSpacers.add(gridItemCount - 1, spacer);
          items = withSpacers;
        }
        spanCount = tabletSpanCount;
      } else if (gridItemCount % 2 == 0) {
        spanLookup = new TwoColumnSpanLookup(manager, gridItemCount);
      } else {
        // Odd count, e.g. 3 items: 0,1,S,2,S on a 12-span grid, so the last item sits between two
        // spacers.
        spanCount = 12;
        List<MenuListItem> withSpacers = new ArrayList<>(items);
        DividerMenuItem spacer = DividerMenuItem.INSTANCE;
        withSpacers.add(gridItemCount, spacer);
        withSpacers.add(gridItemCount - 1, spacer);
        spanLookup = new CenteredTwoColumnSpanLookup(manager, gridItemCount);
        items = withSpacers;
      }
      layout = new MenuManager.MenuLayout(spanCount, items, spanLookup);
    } else {
      layout = new MenuManager.MenuLayout(1, items, null);
    }

    // GridLayoutManager is a subclass of LinearLayoutManager, so one variable holds either kind.
    LinearLayoutManager layoutManager;
    if (layout.spanCount <= 1) {
      layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
    } else {
      layoutManager = new GridLayoutManager(requireContext(), layout.spanCount);
      if (layout.spanLookup != null) {
        ((GridLayoutManager)layoutManager).setSpanSizeLookup(layout.spanLookup);
      }
    }

    // The adapter gets layout.items, which may include the inserted spacers, not the raw
    // menuItems.
    MenuAdapter adapter = new MenuAdapter(requireContext(), layout.items);

    mItemList.setLayoutManager(layoutManager);
    mItemList.setAdapter(adapter);

    shouldReload = false;

    // Registering with the event bus here pairs with the unregister in onDestroyView, so reset events reach
    // only a live view.
    EventBus.getDefault().register(this);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unregistering here means reset events never reach a destroyed view.
    EventBus.getDefault().unregister(this);
    unbinder.unbind();
    unbinder = null;
    // Clearing layout makes onResetProgress skip events that arrive with no view.
    layout = null;
  }

  @Override
  public int getTitleRes() {

    if (menuGroup != null) {
      return menuGroup.titleRes;
    } else {
      // Without a group, the game name is returned as the title.
      return com.dralerex.easypics.R.string.game_name;
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    if (item.getItemId() == com.dralerex.easypics.R.id.menu_reset_progress) {
      // Show dialog
      if (menuGroup != null) {
        // The dialog receives the same group id as this fragment, so it knows which group to
        // reset.
        ResetProgressDialog dialog = new ResetProgressDialog();
        Bundle args = new Bundle();
        args.putString("group-name", menuGroup.id);
        dialog.setArguments(args);
        showDialog(dialog);
      }
      // The click sound plays even when no dialog is shown, and the item is always reported as
      // handled.
      SoundManager.playSound(com.dralerex.easypics.R.raw.button);
      return true;
    }

    return false;
  }

  @Subscribe
  public void onResetProgress(ProgressResetEvent event) {
    AppLog.verbose("MenuFragment: Reset progress: " + (event.group != null ? event.group.id : "all"));

    // Events can still come in between view teardown and unregistering, so a missing view or
    // layout is ignored.
    if (layout == null || mItemList == null) return;
    RecyclerView.Adapter adapter = mItemList.getAdapter();
    if (adapter != null) {
      // Every row is rebound, so each item redraws with the progress as it is after the reset.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public String getScreenName() {
    if (menuGroup != null) {
      return menuGroup.id;
    } else {
      return "MainMenu";
    }
  }

  @Override
  public boolean keepsCustomView() {
    return QuizStateChecks.isFinished(this);
  }

  @Override
  public boolean keepsLoading() {
    return QuizStateChecks.isFailed(this);
  }

  // Recycler view adapter for list items
  public class MenuAdapter extends RecyclerView.Adapter {
    /**
     * The list after spacers are inserted; view types and positions are read from it.
     */
    public final List<MenuListItem> items;
    public final LayoutInflater inflater;

    public MenuAdapter(Context context, List<MenuListItem> items) {
      inflater = LayoutInflater.from(context);
      this.items = items;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public int getItemViewType(int position) {
      return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // True whenever the group is null or not a leaf, which selects the main-menu row layouts for
      // types 1 and 2.
      boolean parentIsMainMenu = (menuGroup != null && menuGroup.isLeaf()) ? false : true;
      MenuListItem.MenuViewHolder holder;
      switch (viewType) {
        case 0: {
          View v = inflater.inflate(com.dralerex.easypics.R.layout.item_main_menu, parent, false);
          holder = new ModeMenuItem.ModeViewHolder(v);
        } break;
        case 1: {
          View v = inflater.inflate(parentIsMainMenu ? com.dralerex.easypics.R.layout.item_main_menu_mode : com.dralerex.easypics.R.layout.item_menu_mode, parent, false);
          holder = new FragmentMenuItem.FragmentViewHolder(v);
        } break;
        case 2: {
          View v = inflater.inflate(parentIsMainMenu ? com.dralerex.easypics.R.layout.item_main_menu_quiz : com.dralerex.easypics.R.layout.item_menu_quiz, parent, false);
          holder = new QuizMenuItem.QuizViewHolder(v, parentIsMainMenu);
        } break;
        case 3: {
          View v = inflater.inflate(com.dralerex.easypics.R.layout.item_menu_reset_progress, parent, false);
          holder = new ResetProgressViewHolder(v);
        } break;
        // Types 4 and 5 share the same button layout and holder.
        case 4:
        case 5: {
          View v = inflater.inflate(com.dralerex.easypics.R.layout.item_menu_button, parent, false);
          holder = new ButtonMenuItem.ButtonViewHolder(v);
        } break;
        // Type 6 has no layout to inflate; an empty Space view only takes up its grid cell.
        case 6: {
          holder = new MenuListItem.MenuViewHolder(new Space(inflater.getContext()), null);
        } break;
        case 7: {
          View v = inflater.inflate(com.dralerex.easypics.R.layout.item_module_group, parent, false);
          holder = new ModuleItemViewHolder(v);
        } break;
        // A view type not listed here fails at once instead of producing an unbound row.
        default: throw new IllegalArgumentException("Unknown type: " + viewType);
      }
      // Every holder gets this fragment as host before it is returned, whatever its type.
      holder.host = MenuFragment.this;
      return holder;
    }

    /**
     * The holder is unbound before it is reused for another item.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
      ((MenuListItem.MenuViewHolder) holder).unbind();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
      MenuListItem.MenuViewHolder menuHolder = (MenuListItem.MenuViewHolder) holder;
      MenuListItem item = items.get(pos);
      if (item != null) {
        LifecycleOwner lifecycleOwner = null;
        // getViewLifecycleOwner throws IllegalStateException when no view exists; the item is then
        // bound with a null owner.
        try {
          lifecycleOwner = MenuFragment.this.getViewLifecycleOwner();
        } catch (IllegalStateException e) { }
        item.bindViewHolder(menuHolder, MenuFragment.this.requireContext(), lifecycleOwner);
      }
    }
  }
}
