/*
 * Shows the current web cache size and lets the user clear caches after confirming a dialog, or
 * open the log-upload screen. The size label is read from WebCacheManager when the views are set
 * up and read again only after a clear succeeds. The upload button navigates by the
 * "/common/feedback/repairTools" route, which RepairToolsActivity is registered under.
 */
package com.baidu.homework.livecommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.ui.dialog.DialogBuilder.ButtonClickListener;
import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.AlertDialogBuilder;
import com.baidu.homework.common.ui.dialog.widget.CustomDialogButton;
import com.baidu.homework.livecommon.base.LiveBaseActivity;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.baidu.homework_livecommon.R;
import com.syronix.cache.WebCacheManager;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.syronix.hybrid.util.HybridModuleStoreUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NewRepairToolsActivity extends LiveBaseActivity implements View.OnClickListener {

    private View clearCacheButton;
    private View uploadLogButton;
    private TextView cacheSizeText;

    /**
     * One builder is reused for every tap; it is reconfigured from scratch each time the clear
     * button is pressed.
     */
    private DialogBuilder dialogBuilder = new DialogBuilder();

    /**
     * Plain explicit intent; the screen needs no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NewRepairToolsActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_common_activity_new_repair);
        setTitleResource(R.string.live_common_repair_tools);
        initViews();
        NLog.logState("YK_N287_2_1");
    }

    private void initViews() {
        clearCacheButton = findViewById(R.id.repair_clear_cache);
        uploadLogButton = findViewById(R.id.repair_upload_log);
        cacheSizeText = (TextView) findViewById(R.id.repair_cache_size);
        clearCacheButton.setOnClickListener(this);
        uploadLogButton.setOnClickListener(this);
        // Read once here; the label does not refresh on resume, only after a clear.
        cacheSizeText.setText(formatCacheSize());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.repair_clear_cache) {
            NLog.logState("YK_N287_3_2");
            // Dismissing any dialog still showing first keeps a second tap from stacking two
            // confirmation dialogs.
            if(dialogBuilder != null && dialogBuilder.isShowing()) {
                dialogBuilder.dismiss();
            }
            AlertDialogBuilder builder = new AlertDialogBuilder();
            // Restyles the second button once the alert layout is bound, giving the confirm button
            // the positive background.
            builder.setOnBindListener(new AlertDialogBuilder.OnViewBindListener() {
                @Override
                public void onBind(AlertController dialog, View v) {
                    CustomDialogButton iknowButton2 = (CustomDialogButton) v.findViewById(R.id.iknow_alert_dialog_button2);
                    iknowButton2.setBackgroundResource(R.drawable.live_common_dialog_positive_bg);
                }
            });
            dialogBuilder.setContext(this)
                    .setBuilder(builder)
                    .setTitle("确定清除缓存吗?")
                    .setMessage("离线课程不会被清除")
                    .setLeftButton("取消")
                    .setRightButton("确认")
                    .setCancelable(false)
                    .setButtonClickListener(new ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick() {

                        }

                        @Override
                        public void OnRightButtonClick() {
                            // Clears the web disk cache and the hybrid module store, then re-reads
                            // the size so the label matches what is left on disk.
                            WebCacheManager.getInstance().clearDiskCache();
                            HybridModuleStoreUtils.removeAll();
                            cacheSizeText.setText(formatCacheSize());
                            NLog.logState("YK_N287_4_2");
                            ToastHelper.showToast("缓存已清除");
                        }
                    })
                    .show();
        } else if(id == R.id.repair_upload_log) {
            NLog.logState("YK_N287_5_2");
            // Opens RepairToolsActivity through its route path rather than an explicit intent.
            ARouter.getInstance().build("/common/feedback/repairTools").navigation();
        }
    }

    /**
     * Picks bytes, K, M or G by 1024 steps and prints up to two decimals, rounding HALF_DOWN; for
     * example 5 gives "5B" and 1536 gives 1536 / 1024 = 1.5, so "1.5K".
     */
    private String formatCacheSize() {
        long size = WebCacheManager.getInstance().getCacheSize();
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_DOWN);
        // An empty cache reads "0K", not "0B".
        if(size == 0)
            return "0K";
        if(size < 1024)
            return format.format(size) + "B";
        if(size < 1024 * 1024)
            return format.format(size * 1.0 / 1024) + "K";
        // 1024 * 1024 * 1024 still fits in an int, so these limits do not overflow before the
        // comparison with the long size.
        if(size < 1024 * 1024 * 1024)
            return format.format(size * 1.0 / (1024 * 1024)) + "M";
        return format.format(size * 1.0 / (1024 * 1024 * 1024)) + "G";
    }
}
