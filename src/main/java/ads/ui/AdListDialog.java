/*
 * Builds the more-games dialog from the ad plan manager's type3 ads. After inflating its layout
 * and sizing the window, it sorts that shared list in place. It then adds one clickable item per
 * ad, choosing the single, list or grid form and a matching click listener type for each. itemView
 * builds every item, and the close button dismisses the dialog through onClick.
 */
package ads.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import ads.plan.AdvPlanManager;
import ads.plan.AdvSortComparator;
import app.update.util.ResourceIds;

import java.util.Collections;
import java.util.List;

/**
 * 更多游戏弹窗（type3）：按 sort 排序的广告，每个显示图标和名称。
 * 一个广告一行；不超过四个时每个一行；更多时排成四列的网格，最后一行可不满。
 */
public class AdListDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public LinearLayout listLayout;

    public AdListDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = context.getResources().getIdentifier("hrsdk_adlist_dialog", "layout", context.getPackageName());
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(view);
        // 80% of the screen width, like AdDialog
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8F), WindowManager.LayoutParams.WRAP_CONTENT);
        view.findViewById(ResourceIds.getId(context, "hradv_type3_close")).setOnClickListener(this);
        listLayout = view.findViewById(ResourceIds.getId(context, "hradv_type3_list"));

        AdvPlanManager adManager = AdvPlanManager.getInstance();
        // The sort changes the manager's own list, so any other reader of type3Advs also sees the
        // new order.
        Collections.sort(adManager.type3Advs, new AdvSortComparator(adManager));
        final List<AdvInfo> advs = adManager.type3Advs;
        // An empty list falls into the size <= 4 branch, whose loop adds nothing, so the dialog
        // shows only its close button.
        if (advs.size() == 1) {
            // A lone ad gets its own listener type, distinct from the one used for lists of two to
            // four.
            listLayout.addView(itemView(advs.get(0), LinearLayout.HORIZONTAL, new SingleAdClickListener(this, advs, 0, context)));
        } else if (advs.size() <= 4) {
            for (int i = 0; i < advs.size(); i++) {
                listLayout.addView(itemView(advs.get(i), LinearLayout.HORIZONTAL, new ListAdClickListener(this, advs, i, context)));
            }
        } else {
            // cell (row, column) shows advs[row * 4 + column]; the last row's empty cells keep the width
            for (int row = 0; row * 4 < advs.size(); row++) {
                // Rows continue while their first index is inside the list: 9 ads give rows 0, 1
                // and 2, and the last row holds index 8 plus three blank cells.
                LinearLayout rowLayout = new LinearLayout(context);
                for (int column = 0; column < 4; column++) {
                    int index = row * 4 + column;
                    View cell = index < advs.size()
                            ? itemView(advs.get(index), LinearLayout.VERTICAL, new FourColumnAdClickListener(this, advs, row, column, context))
                            : new View(context);
                    // Zero width with weight 1 splits each row into four equal columns, whether
                    // the cell is an item or a blank view.
                    rowLayout.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                listLayout.addView(rowLayout);
            }
        }
    }

    /**
     * 图标加名称，横排（列表）或竖排（网格）
     */
    public View itemView(AdvInfo adv, int orientation, View.OnClickListener listener) {
        // Sizes are in dp, scaled by density: at 3.0 the icon is 144 px square and the padding is
        // 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(orientation);
        // Horizontal items centre vertically so the name lines up with the icon; vertical ones
        // centre across the cell.
        item.setGravity(orientation == LinearLayout.HORIZONTAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        item.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
        ImageView icon = new ImageView(context);
        FileUtil.setImgByLocalFile(icon, adv.getIconPath());
        item.addView(icon, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        TextView name = new TextView(context);
        name.setText(adv.getName());
        name.setTextColor(Color.DKGRAY);
        name.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        item.addView(name);
        item.setOnClickListener(listener);
        return item;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
