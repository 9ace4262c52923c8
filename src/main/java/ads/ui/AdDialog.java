/*
 * Shows the type-1 ads from AdvPlanManager as swipeable pages in a centred dialog. onCreate
 * inflates its layouts by resource name and sizes the window. It then builds one page view and one
 * indicator dot for each ad, storing the ad's fields as a JSON string in the page's tag so that
 * AdPagerAdapter can bind click handlers later. The page-change and arrow listeners receive the
 * same sorted list, so page index, list index and dot index stay aligned.
 */
package ads.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import ads.plan.AdvPlanManager;
import ads.plan.AdvSortComparator;
import app.update.dialog.BackKeyListener;
import app.update.util.ResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog extends Dialog implements View.OnClickListener {

  public Context context;
  /**
   * Resolved once in the constructor; onCreate uses it to find the close image, and onClick uses
   * it to recognise that image.
   */
  public int closeId = 0;

  public ViewPager viewPager;
  public LinearLayout circlesLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Layouts and ids are looked up by name at runtime, so every resource name used here must
    // exist in the host app's package.
    int viewPagerId = context.getResources()
        .getIdentifier("hrsdk_viewpager", "layout", context.getPackageName());
    View view = LayoutInflater.from(context).inflate(viewPagerId, null, false);
    setContentView(view);
    Window dialogWindow = getWindow();

    DisplayMetrics m = context.getResources().getDisplayMetrics();

    // set the popup window's width
    WindowManager.LayoutParams p = dialogWindow.getAttributes();
    // The dialog is 80% of the screen width; for example, a 1080 px screen gives (int) 864.0 = 864
    // px. The height follows the content.
    p.width = (int) (m.widthPixels * 0.8F);
    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
    p.gravity = Gravity.CENTER;

    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    dialogWindow.setAttributes(p);

    ImageView closeImg = view.findViewById(closeId);
    closeImg.setOnClickListener(this);

    ImageView preImg = view.findViewById(
        context.getResources().getIdentifier("hradv_type1_preview", "id", context.getPackageName()));
    ImageView nextImg = view.findViewById(context.getResources()
        .getIdentifier("hradv_type1_nextview", "id", context.getPackageName()));
    ArrayList<View> views = new ArrayList<>();

    viewPager = view.findViewById(context.getResources()
        .getIdentifier("hradv_type1_AdViewPager", "id", context.getPackageName()));
    circlesLayout = view.findViewById(context.getResources()
        .getIdentifier("hradv_type1_viewpager_circles", "id", context.getPackageName()));
    // Touches outside the dialog don't cancel it, and back-key handling is delegated to
    // BackKeyListener.
    setCancelable(false);
    setOnKeyListener(new BackKeyListener(this));
    AdvPlanManager adManager = AdvPlanManager.getInstance();
    // Sorts the manager's own list in place, so any other reader of type1Advs also sees this
    // order; advs below is that same list.
    Collections.sort(adManager.type1Advs, new AdvSortComparator(adManager));
    final List<AdvInfo> advs = adManager.type1Advs;

    // With no ads, the dialog keeps the bare layout with no adapter and no dots, which also avoids
    // calling getChildAt(0) on an empty layout below.
    if (advs.size() == 0) {
      return;
    } else if (advs.size() == 1) {
      preImg.setVisibility(View.GONE);
      nextImg.setVisibility(View.GONE);
    }

    viewPager.addOnPageChangeListener(new PageChangeListener(this, advs));
    preImg.setOnClickListener(new PreviewClickListener(this, context));
    nextImg.setOnClickListener(new NextClickListener(this, advs, context));

    for (AdvInfo adv : advs) {
      String planId = adv.getPlanId();
      String gameName = adv.getName();
      File image = adv.getIconPath();
      File bigImage =  adv.getBigIconPath();
      String url = adv.getUrl();
      String title = adv.getIntroduction();
      int productId = adv.getProductId();
      String advId = adv.getAdvId();
      String apkName =adv.getApkName();

      // AdPagerAdapter.instantiateItem reads these keys back by name, so both sides must match. A
      // failed put is only logged, leaving a partial object.
      JSONObject obj = new JSONObject();
      try {
        obj.put("url", url);
        obj.put("productId",productId);
        obj.put("advId",advId);
        obj.put("apkName",apkName);
        obj.put("planId", planId);
        obj.put("gameName",gameName);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      int childViewId = context.getResources().getIdentifier("hrsdk_viewpager_item", "layout", context.getPackageName());
      View item = LayoutInflater.from(context).inflate(childViewId, null, false);
      item.setTag(obj.toString());
      TextView gameNameTV = item.findViewById(context.getResources()
          .getIdentifier("hradv_type1_viewPager_item_gamename", "id", context.getPackageName()));
      gameNameTV.setText(gameName);
      TextView titleTV = item.findViewById(context.getResources()
          .getIdentifier("hradv_type1_viewPager_item_title", "id", context.getPackageName()));
      titleTV.setText(title);
      ImageView mImg = item.findViewById(context.getResources()
          .getIdentifier("hradv_type1_viewPager_item_pic", "id", context.getPackageName()));
      FileUtil.setImgByLocalFile(mImg, bigImage);
      ImageView mImgIcon = item.findViewById(context.getResources()
          .getIdentifier("hradv_type1_viewPager_item_icon", "id", context.getPackageName()));
      FileUtil.setImgByLocalFile(mImgIcon, image);
      views.add(item);
      // Each ad gets a 20x20 px dot with a 10 px left margin, disabled until its page is selected;
      // the selector drawable draws the two states.
      View dotView = new View(context);
      dotView.setBackgroundResource(context.getResources()
          .getIdentifier("hrsdk_selector_viewpager_circledot", "drawable", context.getPackageName()));
      dotView.setEnabled(false);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
      layoutParams.leftMargin = 10;
      circlesLayout.addView(dotView, layoutParams);
    }
    // The first page starts selected, so dot 0 is enabled; advs is non-empty here, so child 0
    // exists.
    circlesLayout.getChildAt(0).setEnabled(true);
    AdPagerAdapter adapter = new AdPagerAdapter(getContext(), views);
    viewPager.setAdapter(adapter);


  }

  public AdDialog(@NonNull Context context) {
    super(context);
    this.context = context;
    closeId = ResourceIds.getId(context, "hradv_type1_viewpager_close");
  }

  @Override
  public void onClick(View view) {
    // Only the close image is registered with this listener, so a matching id closes the dialog.
    if (view.getId() == closeId) {
      this.dismiss();

    }
  }
}
