/*
 * Robolectric test of the table screen, reached from its menu row. After resetting the progress
 * store and mode cache, it expects rows sorted ascending by name, and a tap on the first header
 * button to reverse the order and show the sort-down icon. Tapping a row must open the pager at
 * that row's position, highlight its tab and show the tapped entry on the resumed page.
 */
package com.dralerex.quiz.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dralerex.easypics.MainActivity;
import com.dralerex.easypics.R;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.TabsView;

import app.menu.FragmentMenuItem;
import app.progress.ModeFactory;
import app.progress.ProgressStore;
import app.quiz.ui.PagerTableFragment;
import app.quiz.ui.TableItemFragment;

/** The table screen: opened from its menu row, sorted by its header, a row opened in the pager. */
@RunWith(RobolectricTestRunner.class)
public class TableScreenTest {
    /**
     * Runs the main looper a full second ahead so fragment transactions and list layout finish.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the name column of the i-th visible child of the list.
     */
    static String row(TableFragment table, int i) {
        return ((TextView) table.mList.getChildAt(i).findViewById(R.id.column_name)).getText().toString();
    }

    @Test
    public void headerSortsAndRowOpensPagerAtThatEntry() {
        ProgressStore.instance = new ProgressStore(RuntimeEnvironment.getApplication());
        ModeFactory.modeCache.clear();
        FragmentManager fm = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        assertTrue(new FragmentMenuItem(ModeFactory.getMode("AnimalsTable")).activate((MenuFragment) fm.findFragmentById(R.id.container)));
        idle();
        TableFragment table = (TableFragment) fm.findFragmentById(R.id.container);
        // String compareTo sets the expected order: ascending before the header tap, descending
        // after it.
        assertTrue(row(table, 0).compareTo(row(table, 1)) < 0);

        table.buttons[0].performClick();
        idle();
        assertTrue(row(table, 0).compareTo(row(table, 1)) > 0);
        assertSame(table.sortDownIcon, table.buttons[0].getCompoundDrawables()[0]);

        String tapped = row(table, 1);
        table.mList.getChildAt(1).performClick();
        idle();
        PagerTableFragment pager = (PagerTableFragment) fm.findFragmentById(R.id.container);
        assertEquals(1, pager.pager.getCurrentItem());
        TabsView tabs = pager.requireView().findViewById(R.id.tab_layout);
        TextView currentTab = (TextView) tabs.layoutManager.findViewByPosition(1);
        // The selected tab must use a different text colour from its neighbour, and it must have
        // an indicator and start padding.
        assertNotEquals(((TextView) tabs.layoutManager.findViewByPosition(0)).getCurrentTextColor(), currentTab.getCurrentTextColor());
        assertTrue(tabs.indicatorHeight > 0 && currentTab.getPaddingStart() > 0);
        TableItemFragment page = null;
        // The page the pager shows is taken to be the one resumed child fragment.
        for (Fragment f : pager.getChildFragmentManager().getFragments())
            if (f.isResumed()) page = (TableItemFragment) f;
        assertEquals(tapped, ((ScalableTextView) page.getView().findViewById(R.id.item_text)).getText().toString());
        // No entry of the picture banks has a "wiki" title, so the wiki button is left out.
        assertEquals(View.GONE, page.getView().findViewById(R.id.button_wiki).getVisibility());
    }
}
