/*
 * Shows the type-2 ads held by AdvPlanManager as a vertical list built in code, with a close
 * button that finishes the activity. onCreate sorts the shared type2Advs list in place with
 * AdvSortComparator. It then adds one item per ad with the ad's large image, icon, name and
 * introduction. A ListAdClickListener, given the whole list and the item's index, handles each
 * item's click.
 */
package com.brasaren.api.adv;

import ads.plan.AdvPlanManager;
import ads.plan.AdvSortComparator;
import ads.ui.ListAdClickListener;
import app.update.util.ResourceIds;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import java.util.Collections;
import java.util.List;

/**
 * type2 广告页：按 sort 排序，每个广告显示大图、图标、名称和简介，点击上报并下载
 */
public class AdvType2Activity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and ids are resolved by name at runtime. getIdentifier returns 0 when a
        // resource with that name does not exist, so these names must be present in the app's
        // resources.
        setContentView(getResources().getIdentifier("hrsdk_adv_type2_activity", "layout", getPackageName()));
        findViewById(ResourceIds.getId(this, "hradv_type2_close")).setOnClickListener(this);
        LinearLayout listLayout = findViewById(ResourceIds.getId(this, "hradv_type2_list"));
        AdvPlanManager adManager = AdvPlanManager.getInstance();
        // The sort reorders the shared list itself, so every other user of type2Advs sees the new
        // order too.
        Collections.sort(adManager.type2Advs, new AdvSortComparator(adManager));
        List<AdvInfo> advs = adManager.type2Advs;
        // dp is converted to px by truncation. For example, 8 dp at density 2.75 gives 22 px, and
        // 48 dp gives 132 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < advs.size(); i++) {
            AdvInfo adv = advs.get(i);
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            ImageView pic = new ImageView(this);
            pic.setAdjustViewBounds(true);
            // Images come from local files already stored at these paths, not from the bigIcon or
            // icon strings.
            FileUtil.setImgByLocalFile(pic, adv.getBigIconPath());
            item.addView(pic, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(this);
            FileUtil.setImgByLocalFile(icon, adv.getIconPath());
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(this);
            // Name and introduction share one TextView, split over two lines.
            text.setText(adv.getName() + "\n" + adv.getIntroduction());
            text.setTextColor(Color.DKGRAY);
            text.setPadding(padding, 0, padding, 0);
            row.addView(text);
            item.addView(row);
            // same report + download path as the more-games list; the download outlives this activity
            item.setOnClickListener(new ListAdClickListener(null, advs, i, getApplicationContext()));
            listLayout.addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, so any click that arrives here
        // closes the page.
        finish();
    }
}
