/*
 * Log-upload screen reached by its route that steps through idle, uploading and done states, each
 * redrawn by updateViews. A tap in idle starts a 2.5-second CountDownTimer and asks LogUploader to
 * upload; the timer alone moves the progress bar and switches to done when it ends, whatever the
 * upload does. Any tap outside idle closes the screen.
 */
package com.baidu.homework.livecommon.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.utils.NetworkUtils;
import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.base.LiveBaseActivity;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.baidu.homework_livecommon.R;
import com.syronix.common.logger.upload.LogUploader;

@Route(path = "/common/feedback/repairTools")
public class RepairToolsActivity extends LiveBaseActivity implements View.OnClickListener {

    private TextView statusText;
    private TextView tipsText;
    private ImageView statusIcon;
    private ProgressBar progressBar;
    private TextView uploadButton;

    private CountDownTimer countDownTimer;

    /**
     * These are final ints with constant initializers, which makes them compile-time constants and
     * lets them serve as switch case labels.
     */
    private final int idleState = 1;
    private final int uploadingState = 2;
    private final int doneState = 3;

    /**
     * Only onClick moves idle to uploading, and only the timer's onFinish moves uploading to done.
     */
    private int state = idleState;

    @Override
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_repair_tools);
        initViews();
        NLog.logState("YK_N287_6_1");
    }

    private void initViews() {
        if(LiveCommon.isAirClass()) {
            setTitleResource(R.string.live_common_repair_upload_log);
        }else {
            setTitleText("修复工具");
        }

        // Total 2500 ms, ticking every 50 ms; progress is driven by elapsed time, not by upload
        // bytes.
        countDownTimer = new CountDownTimer(2500, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Fraction of time elapsed: with 1000 ms left, 1 - 1000 / 2500 = 0.6, so progress
                // 60 of the max of 100.
                float per = 1 - millisUntilFinished / 2500f;
                progressBar.setProgress((int) (per * 100));
            }

            @Override
            public void onFinish() {
                // Done is reached when the timer ends, not when the uploader reports back.
                state = doneState;
                updateViews();
            }
        };

        statusIcon = (ImageView) findView(R.id.upload_status_iv);
        statusText = (TextView) findView(R.id.upload_status_tv);
        tipsText = (TextView) findView(R.id.upload_tips_tv);
        progressBar = (ProgressBar) findView(R.id.upload_progress_bar);
        uploadButton = (TextView) findView(R.id.upload_btn);

        uploadButton.setOnClickListener(this);

        progressBar.setMax(100);
        progressBar.setProgress(0);
        updateViews();
    }

    @Override
    public void onClick(View v) {
        // The button is hidden while uploading, so a tap outside idle in practice is the confirm
        // tap from done.
        if(state == idleState) {
            NLog.logState("YK_N287_7_2");
            if(NetworkUtils.isNetworkConnected()) {
                // The timer starts before the upload call so the catch below can cancel it.
                countDownTimer.start();
                LogUploader logger = LogUploader.getInstance();
                // If the upload cannot start, the timer stops, a toast says so and the state stays
                // idle.
                try {
                    logger.uploadLog(2);
                } catch (Exception e) {
                    countDownTimer.cancel();
                    ToastHelper.showToast("上传日志失败，请稍后重试");
                    return;
                }
                // State changes only after uploadLog returned without throwing.
                state = uploadingState;
                updateViews();
            } else
                ToastHelper.showToast("当前无网络，请稍后重试");
        } else
            finish();
    }

    private void updateViews() {
        // Idle sets every view because it is also the first draw; the other states change only
        // what differs.
        switch (state) {
            case idleState:
                statusIcon.setImageResource(R.drawable.icon_repair_tools_file);
                statusText.setText("日志文件");
                tipsText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                uploadButton.setText("上传日志");
                break;
            case uploadingState:
                tipsText.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case doneState:
                tipsText.setVisibility(View.GONE);
                statusText.setText("上传日志完成");
                statusIcon.setImageResource(R.drawable.icon_repair_tools_done);
                progressBar.setVisibility(View.GONE);
                uploadButton.setText("确认");
                uploadButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from updating views of a destroyed activity.
        if(countDownTimer != null)
            countDownTimer.cancel();
    }
}
