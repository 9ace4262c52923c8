/*
 * Moves the dialog's pager one page back.
 */
package ads.ui;

import android.content.Context;
import android.view.View;

/**
 * 上一页，已在第一页时不动
 */
public class PreviewClickListener implements View.OnClickListener {
    public final AdDialog dialog;
    public final Context context;

    public PreviewClickListener(AdDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int current = dialog.viewPager.getCurrentItem();
        // Index 0 is the first page, so a click there is ignored instead of asking for page -1.
        if (current > 0) {
            dialog.viewPager.setCurrentItem(current - 1);
        }
    }
}
