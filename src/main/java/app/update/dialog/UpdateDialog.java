/*
 * Shows the update prompt as a dialog 70% of the screen wide, styled from the shared UpdateManager
 * singleton and its UpdateConfig, and tracks a download through the DownloadListener callbacks.
 * The constructor does all the wiring, so UpdateManager.instance, its options and its version text
 * must be filled before a dialog is built. Clicking update starts DownloadService. In forced mode
 * the button is locked while the download runs, then re-enabled as an install button when the file
 * arrives, or as a retry button if the download fails.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.SdkIO.dialog.NumberProgressBar;
import com.brasaren.api.SdkIO.service.DownloadService;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DensityUtil;
import com.brasaren.api.util.ScreenUtil;

import java.io.File;

import app.update.listener.DownloadListener;
import app.update.listener.UpdateActionListener;
import app.update.util.ResourceIds;
import app.update.task.UpdateManager;

public class UpdateDialog extends Dialog implements View.OnClickListener, DownloadListener {
    public Context context;
    public UpdateManager manager;
    public boolean forceUpdate;
    public Button updateButton;
    public NumberProgressBar progressBar;
    public UpdateActionListener listener;
    public int backgroundRes;
    public int textColor;
    public int bgColor;
    public int progressColor;
    public File apkFile;


    public UpdateDialog(@NonNull Context context) {
        super(context, ResourceIds.getStyleId(context, "hrsdk_UpdateDialog"));
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        manager = UpdateManager.instance;
        UpdateConfig options = manager.options;
        // Adds the dialog to the options' listener list, so download events dispatched through
        // that list reach updateProgress, onDownloadComplete and onDownloadFailed.
        options.downloadListeners.add(this);
        forceUpdate = options.forceUpdate;
        listener = null;
        backgroundRes = options.backgroundRes;
        textColor = options.textColor;
        bgColor = options.bgColor;
        progressColor = options.progressColor;
        int layoutId = context.getResources().getIdentifier("hrsdk_dialog_update", "layout", context.getPackageName());
        View rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080 px wide screen gives a 756 px wide dialog; the height follows the
        // content.
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.7f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        View ivClose = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_ib_close"));
        ImageView ivBg = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_iv_bg"));
        TextView tvTitle = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_tv_title"));
        TextView tvSize = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_tv_size"));
        TextView tvDescription = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_tv_description"));
        progressBar = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_np_bar"));
        progressBar.setVisibility(View.VISIBLE);
        updateButton = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_btn_update"));
        // Tag 0 means a click starts a download; onClick installs instead only after
        // onDownloadComplete sets the install tag in forced mode.
        updateButton.setTag(0);
        View divideLine = rootView.findViewById(ResourceIds.getId(this.context, "hrsdk_line"));
        updateButton.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // Each option uses -1 as unset and keeps the layout default; -1 is the same int as opaque
        // white (0xFFFFFFFF), so that color also counts as unset.
        if (backgroundRes != -1) ivBg.setBackgroundResource(backgroundRes);
        if (textColor != -1) updateButton.setTextColor(textColor);
        if (bgColor != -1) {
            StateListDrawable bg = new StateListDrawable();
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bgColor);
            gd.setCornerRadius(DensityUtil.dip2px(this.context, 3));
            // Pressed and normal states share one 3 dp rounded drawable, so the button keeps its
            // color when pressed.
            bg.addState(new int[]{android.R.attr.state_pressed}, gd);
            bg.addState(new int[]{}, gd);
            updateButton.setBackgroundDrawable(bg);
        }
        if (progressColor != -1) {
            progressBar.setReachedBarColor(progressColor);
            progressBar.setProgressTextColor(progressColor);
        }
        // A forced update removes every way out: the close icon, its divider and the back key.
        if (forceUpdate) {
            divideLine.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            setOnKeyListener(new BackKeyListener(this));
        }
        // The title changes only when a version name is known; the string resource is a format
        // that takes the version name.
        if (!TextUtils.isEmpty(manager.versionName))
            tvTitle.setText(String.format(this.context.getResources().getString(ResourceIds.getStringId(this.context, "hrsdk_dialog_new")), manager.versionName));
        tvDescription.setText(manager.updateText);
    }

    @Override
    public void onClick(View v) {
        // In forced mode the close icon is hidden and dismissal is skipped, but the close action
        // is still reported to any listener that is set.
        if (v.getId() == ResourceIds.getId(this.context, "hrsdk_ib_close")) {
            if (!forceUpdate)
                dismiss();
            // 1: dialog closed
            if (listener != null)
                listener.onAction(1);
        } else if (v.getId() == ResourceIds.getId(this.context, "hrsdk_btn_update")) {
            // tag 1119 marks a finished download that is ready to install
            if ((int) updateButton.getTag() == 1119) {
                ApkUtil.installApk(context, ResourceIds.authority, apkFile);
                return;
            }
            // Disabling the button stops a second forced download from being started;
            // onDownloadComplete or onDownloadFailed re-enables it.
            if (forceUpdate) {
                updateButton.setEnabled(false);
                updateButton.setText(ResourceIds.getStringId(this.context, "hrsdk_background_downloading"));
            }
            // 0: update confirmed
            if (listener != null)
                listener.onAction(0);
            // Outside forced mode the button stays enabled with tag 0, so every click sends
            // another start request to DownloadService.
            Intent intent = new Intent(context, DownloadService.class);
            context.startService(intent);
        }
    }


    @Override
    public void onDownloadStart() {

    }

    @Override
    public void updateProgress(int total, int current) {
        // A total of -1 means the size is unknown, so the bar is hidden; once hidden, it stays
        // hidden on later calls. Example: total 2000 and current 500 give 25.
        if (total != -1 && progressBar.getVisibility() == View.VISIBLE) {
            int progress = (int) (((double) current / total) * 100);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadComplete(File apkFile) {
        // The file is kept for the install click; only forced mode turns the button into an
        // install button.
        this.apkFile = apkFile;
        if (forceUpdate) {
            updateButton.setTag(1119);
            updateButton.setEnabled(true);
            updateButton.setText(ResourceIds.getStringId(this.context, "hrsdk_click_hint"));
        }
    }

    @Override
    public void onDownloadFailed(Exception e) {
        // a forced update can only go on through this button: it starts the download again
        if (forceUpdate) {
            updateButton.setEnabled(true);
            updateButton.setText("立即更新");
        }
    }
}
