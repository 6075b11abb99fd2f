package com.baidu.homework.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syronix.appfactory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    private final List<String> clicks = new ArrayList<>();

    private final DialogBuilder.ButtonClickListener listener = new DialogBuilder.ButtonClickListener() {
        @Override
        public void OnLeftButtonClick() {
            clicks.add("left");
        }

        @Override
        public void OnRightButtonClick() {
            clicks.add("right");
        }
    };

    private Dialog showConfirm(Activity activity) {
        // As the camera-permission and relogin prompts build it.
        new DialogBuilder().showDialog(activity, "温馨提示", "取消", "去设置", listener, "相机权限未开启", false, false, null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmDialogCallsTheListenerOfTheClickedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = showConfirm(activity);
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.iknow_alert_dialog_title_text)).getText().toString());
        assertEquals("相机权限未开启", ((TextView) dialog.findViewById(R.id.iknow_alert_dialog_content_message)).getText().toString());
        dialog.findViewById(R.id.iknow_alert_dialog_button1).performClick();
        assertFalse(dialog.isShowing());

        showConfirm(activity).findViewById(R.id.iknow_alert_dialog_button2).performClick();

        assertEquals(2, clicks.size());
        assertEquals("left", clicks.get(0));
        assertEquals("right", clicks.get(1));
    }

    @Test
    public void buttonWithoutTextIsHiddenAndDismissClosesTheAlert() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBuilder builder = new DialogBuilder();
        // The "login limited" notice: no left button.
        builder.showDialog(activity, "登录限制", "", "知道了", null, "message");
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(View.GONE, dialog.findViewById(R.id.iknow_alert_dialog_button1).getVisibility());
        assertTrue(builder.isShowing());
        builder.dismissDialog();
        assertFalse(dialog.isShowing());
    }
}
