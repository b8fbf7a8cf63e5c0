/*
 * Forwards ViewPager2 scroll progress to a TabsView so its indicator follows the swipe, holding
 * the view only weakly so this callback does not keep it alive; selection and scroll-state changes
 * are ignored.
 */
package app.quiz.widgets;

import androidx.viewpager2.widget.ViewPager2;

import com.dralerex.quiz.views.TabsView;

import java.lang.ref.WeakReference;

public class TabsPageListener extends ViewPager2.OnPageChangeCallback {

    public final WeakReference<TabsView> tabsView;

    public TabsPageListener(TabsView tabsView) {
        this.tabsView = new WeakReference<>(tabsView);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabsView tv = tabsView.get();
        if (tv != null) {
            tv.updateIndicator(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
