/*
 * Page listener that drives the dialog's dots; circlesLayout must hold at least one child per ad,
 * in the same order as the pages.
 */
package ads.ui;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Marks the selected page's dot as enabled and all other dots as disabled.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final AdDialog dialog;
    public final List advs;

    public PageChangeListener(AdDialog dialog, List advs) {
        this.dialog = dialog;
        this.advs = advs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < advs.size(); i++) {
            // With 4 ads and page 2 selected, dots 0, 1 and 3 are disabled and dot 2 is enabled.
            dialog.circlesLayout.getChildAt(i).setEnabled(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
