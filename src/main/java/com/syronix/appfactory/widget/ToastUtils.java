/*
 * Inflates common_icon_toast, fills in its text and icon, and shows it as a custom toast view
 * centred on the screen. content is also passed to makeText, but the custom view replaces what
 * that would display.
 */
package com.syronix.appfactory.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronix.appfactory.R;

/**
 * Toast the web pages ask for: the text under an optional icon in the middle of the screen.
 * imageType 0 shows no icon, 1 a success mark and any other value a failure mark. A duration
 * above 2000 ms shows the long toast, otherwise the short one.
 */
public class ToastUtils {

    public static final int IMAGE_NONE = 0;
    public static final int IMAGE_SUCCESS = 1;

    public static void show(Activity activity, String content, int duration, int imageType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.common_icon_toast, null);
        ImageView icon = (ImageView) layout.findViewById(R.id.common_icon_toast_icon);
        TextView text = (TextView) layout.findViewById(R.id.common_icon_toast_text);
        text.setText(content);
        if (imageType == IMAGE_NONE) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(imageType == IMAGE_SUCCESS ? R.drawable.common_toast_success : R.drawable.common_toast_fail);
        }
        // Only the two system lengths exist, so the requested duration is rounded to one of them:
        // 2000 gives short and 2001 gives long. The application context keeps the toast from
        // holding the activity.
        Toast toast = Toast.makeText(activity.getApplicationContext(), content,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
