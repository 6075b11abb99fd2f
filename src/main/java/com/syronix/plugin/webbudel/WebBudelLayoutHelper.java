/*
 * Reads the display settings in a plugin's stored JSON payload. buildUrlKey derives a key from a
 * URL and pid, scheduleExit posts the plugin's exit runnable after its display time, and
 * applyLayout either returns a liveArea code or sizes and positions the web container. applyLayout
 * sets partOfScreen, which WebErrorHelper later reads to choose its error UI.
 */
package com.syronix.plugin.webbudel;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.baidu.homework.livecommon.util.ScreenUtil;
import com.syronix.bridge.AppConfig;
import com.syronix.util.UrlUtils;
import com.syronix.plugin.H5PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBudelLayoutHelper {
    /**
     * Makes the URL absolute and strips its query, then appends "|pid"; for example,
     * "/live/x?id=3" with pid 7 gives base + "/live/x|7". A pid of Integer.MAX_VALUE leaves the
     * suffix off.
     */
    public static String buildUrlKey(String url, int pid) {
        if (!UrlUtils.isAbsoluteUrl(url)) {
            url = AppConfig.getBaseUrl() + url;
        }
        int bindex = url.indexOf("?");
        // Only a '?' after position 0 is cut, so a string that starts with '?' is kept whole.
        if (bindex > 0) {
            url = url.substring(0, bindex);
        }
        if (pid == Integer.MAX_VALUE) {
            return url;
        } else {
            return url + "|" + pid;
        }
    }

    /**
     * Searches the same three payload keys, in the same order, as WebBudelDataParser.
     */
    public static void scheduleExit(H5PluginConfig config, Handler handler) {
        if (config == null) return;
        if (config.pluginModel == null) return;
        try {
            JSONObject json = new JSONObject(config.pluginModel.h5Data);
            JSONObject webBudelObj = json.optJSONObject("webBudelData");
            if(webBudelObj == null) {
                webBudelObj = json.optJSONObject("updateWebBudelData");
            }
            if(webBudelObj == null) {
                webBudelObj = json.optJSONObject("closeWebBudelData");
            }
            if(webBudelObj == null) return;
            // display_time goes straight to postDelayed, which takes milliseconds; a value of zero
            // or less, or a missing one, posts nothing.
            int delay = webBudelObj.optInt("display_time");
            if (delay > 0) {
                handler.postDelayed(config.exitRunnable, delay);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "webBudelData" is considered. A nonzero liveArea is returned as is and the layout is
     * left alone; in every other case 0 is returned, with any layout change made as a side effect.
     */
    public static int applyLayout(H5PluginConfig config) {
        if (config == null) return 0;
        if (config.pluginModel == null) return 0;
        if(TextUtils.isEmpty(config.pluginModel.h5Data)) return 0;
        try {
            JSONObject json = new JSONObject(config.pluginModel.h5Data);
            JSONObject webBudelObj = json.optJSONObject("webBudelData");
            if(webBudelObj == null) return 0;
            JSONObject displayObj = webBudelObj.optJSONObject("display");
            if(displayObj == null) return 0;
            int liveArea = displayObj.optInt("liveArea");
            if(liveArea != 0) {
                return liveArea;
            }
            int displayType = displayObj.optInt("displaytype");
            int align = displayObj.optInt("align");
            int width = displayObj.optInt("width");
            int height = displayObj.optInt("height");
            // A missing size, a non-positive size or displaytype 3 leaves the container as it is
            // and partOfScreen unset, treating the plugin as full screen.
            if(width <= 0 || height <= 0 || displayType == 3) return 0;
            config.partOfScreen = true;
            // The container's current params are changed in place, so it must sit inside a
            // RelativeLayout or this cast throws.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)config.webContainer.getLayoutParams();
            int useRate = displayObj.optInt("useRate");
            // With useRate 1, width and height are percentages of the screen: width 50 on a 1080px
            // screen gives 1080 * 50 / 100 = 540. Multiplying before dividing keeps integer
            // precision; otherwise the values are dp.
            if(useRate == 1) {
                lp.width = ScreenUtil.getScreenWidth() * width / 100;
                lp.height = ScreenUtil.getScreenHeight() * height / 100;
            } else {
                lp.width = ScreenUtil.dpToPx(width);
                lp.height = ScreenUtil.dpToPx(height);
            }
            // Align 1 centers; 2 and 3 pin to bottom or top, centered horizontally; 4 and 5 pin
            // left or right, centered vertically. Other values add no rule, so RelativeLayout's
            // top-left default applies.
            switch (align) {
                case 1 : lp.addRule(RelativeLayout.CENTER_IN_PARENT); break;
                case 2 : lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);break;
                case 3 : lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);break;
                case 4 : lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);break;
                case 5 : lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
