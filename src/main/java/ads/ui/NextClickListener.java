/*
 * Moves the dialog's pager one page forward, using the size of the ad list as the page count.
 */
package ads.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 下一页，已在最后一页时不动
 */
public class NextClickListener implements View.OnClickListener {
    public final AdDialog dialog;
    public final List advs;
    public final Context context;

    public NextClickListener(AdDialog dialog, List advs, Context context) {
        this.dialog = dialog;
        this.advs = advs;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int current = dialog.viewPager.getCurrentItem();
        // With 3 ads the last index is 2, so a click while on page 2 does nothing.
        if (current < advs.size() - 1) {
            dialog.viewPager.setCurrentItem(current + 1);
        }
    }
}
