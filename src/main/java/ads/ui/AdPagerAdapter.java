/*
 * Serves the page views built by AdDialog to a ViewPager, reusing the same view objects rather
 * than creating new ones. Each time a page is instantiated, its JSON tag is parsed back into ad
 * fields and new click listeners are bound to the download button and the large picture. Both
 * listeners report code 1 on click. When the ad has a URL, they also start a download whose
 * callback reports code 2 on completion.
 */
package ads.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brasaren.api.util.DownloadUtils;

import ads.sdk.core.report.AdReporter;
import app.update.util.ResourceIds;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPagerAdapter extends PagerAdapter {
  public Context context;
  public ArrayList<View> views;

  public AdPagerAdapter(Context mContext, ArrayList<View> mViews) {
    this.context = mContext;
    this.views = mViews;
  }

  @Override
  public int getCount() {
    // A null list counts as having no pages.
    return views == null ? 0 : views.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    // Identity comparison works because instantiateItem returns the page view itself as the key
    // object.
    return view == o;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // Only detaches the view; it stays in the list so the same object can be added again when its
    // page returns.
    container.removeView(views.get(position));
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {

    // addView throws if the view still has a parent, so this relies on destroyItem having removed
    // it first.
    container.addView(views.get(position));
    View view = views.get(position);

    String url = "";
    int productId = 0;
    String advId = "";
    String apkName = "";
    String planId = "";
    String gameName = "";
    String jsonData = (String) view.getTag();
    JSONObject obj;
    // getString and getInt throw on a missing key, so fields after the first missing one keep
    // their defaults ("" or 0), while earlier ones keep their parsed values.
    try {
      obj = new JSONObject(jsonData);
      url = obj.getString("url");
      productId = obj.getInt("productId");
      advId = obj.getString("advId");
      apkName = obj.getString("apkName");
      planId = obj.getString("planId");
      gameName = obj.getString("gameName");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Button mButton =
        view.findViewById(ResourceIds.getId(context, "hradv_type1_viewPager_item_download"));
    ImageView mImg = view.findViewById(ResourceIds.getId(context, "hradv_type1_viewPager_item_pic"));

    // Listeners are rebuilt on every instantiation, replacing any left on this view by an earlier
    // pass.
    mButton.setOnClickListener(
        new DownloadButtonListener(this, mButton, productId, advId, planId, url, apkName, gameName));
    mImg.setOnClickListener(new PictureClickListener(this, productId, advId, planId, url, apkName, gameName));

    return views.get(position);
  }

  /**
   * 点击事件
   */
  public static class PictureClickListener implements View.OnClickListener {
    /**
     * PictureDownloadCallback reads these fields to report completion for the same ad.
     */
    final AdPagerAdapter adapter;
    final int productId;
    final String advId;
    final String planId;
    final String url;
    final String apkName;
    final String gameName;
    public PictureClickListener(AdPagerAdapter adapter, int productId, String advId, String planId, String url, String apkName, String gameName) {
      this.adapter = adapter;
      this.productId = productId;
      this.advId = advId;
      this.planId = planId;
      this.url = url;
      this.apkName = apkName;
      this.gameName = gameName;
    }
    @Override
    public void onClick(View view) {
              if (!TextUtils.isEmpty(String.valueOf(productId))
                      && !TextUtils.isEmpty(String.valueOf(advId))) {
                AdReporter.report(adapter.context, productId, advId, planId, 1);
              }
              if(!TextUtils.isEmpty(url)) {
                // The callback keeps this listener so its completion report carries the same ids
                // as the click report.
                new DownloadUtils(adapter.context, url, apkName, gameName,new PictureDownloadCallback(this));
              }
    }
  }

  public static class DownloadButtonListener implements View.OnClickListener {
    final AdPagerAdapter adapter;
    final Button mButton;
    final int productId;
    final String advId;
    final String planId;
    final String url;
    final String apkName;
    final String gameName;
    public DownloadButtonListener(AdPagerAdapter adapter, Button mButton, int productId, String advId, String planId, String url, String apkName, String gameName){
      this.adapter = adapter;
      this.mButton = mButton;
      this.productId = productId;
      this.advId = advId;
      this.planId = planId;
      this.url = url;
      this.apkName = apkName;
      this.gameName = gameName;
    }
    @Override
    public void onClick(View view) {
            if (!TextUtils.isEmpty(String.valueOf(productId))
                    && !TextUtils.isEmpty(String.valueOf(advId))) {
              AdReporter.report(adapter.context, productId, advId, planId, 1);
            }

            if(!TextUtils.isEmpty(url)) {
              new DownloadUtils(adapter.context, url, apkName, gameName,new ButtonDownloadCallback(this));
            }
    }
  }

}
