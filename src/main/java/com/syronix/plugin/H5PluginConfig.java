/*
 * Holds the mutable state of one H5 layer page in public fields that other code reads and writes
 * directly. The action classes fetch it as the tag of the web view's parent view and then set
 * flags such as disableScroll or loadFinished. PageLoadingCompleteAction drains msgCache once the
 * page reports it has loaded, and PluginCloseTask cancels exitRunnable before hiding.
 */
package com.syronix.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.syronix.plugin.model.H5PluginData;
import com.syronix.widget.CacheHybridWebView;

import java.util.LinkedList;

import org.json.JSONObject;

public class H5PluginConfig {
    public String url;
    public Activity activity;//当前生命周期中的Activity
    public ViewGroup contentView; //最终显示的内容视图
    public ViewGroup webContainer; //web页面显示的容器
    public CacheHybridWebView webView; //当前Plugin 的webView
    public boolean errorPageShowed = false;   //是否显示了错误页面
    public ViewGroup errorContainer;
    public boolean partOfScreen = false;  //true表示只占部分屏幕
    public boolean disableScroll = false; //为 true 时禁止页面滚动
    public H5PluginData pluginModel;
    /**
     * Passed as the pid argument of hideByUrl when the page asks to exit.
     */
    public int exitType;
    /**
     * Posted on the main handler; PluginCloseTask removes it from there before it hides the layer.
     */
    public PluginCloseTask exitRunnable;
    /**
     * When set, RequestDataFromNativeAction sends this object back after adding device fields into
     * it.
     */
    public JSONObject nativeData;
    public boolean loadFinished = false;   //业务sdk加载完毕，没有loading
    public LinkedList<H5PluginData> msgCache = new LinkedList<>();    //为了在页面 loading 延时的，开始无法展示的透出，先做一个缓存队列
    public boolean onBackgroundShowing = false;
    public boolean onPageFinished = false; //页面是否加载完成

    @Override
    public String toString() {
        // Some labels differ from the field names, such as lcsModel for pluginModel.
        return "H5PluginConfig{" +
                "contentView=" + contentView +
                ", webContainer=" + webContainer +
                ", errorContainer=" + errorContainer +
                ", webView=" + webView +
                ", isErrorPageShowed=" + errorPageShowed +
                ", isPartOfScreen=" + partOfScreen +
                ", isDisableScroll=" + disableScroll +
                ", lcsModel=" + pluginModel +
                ", url='" + url + '\'' +
                ", reaquestDataFromNative=" + nativeData +
                ", exitRunnable=" + exitRunnable +
                ", msgCache=" + msgCache +
                ", loadFinish=" + loadFinished +
                ", activity=" + activity +
                ", onBackgroundShowing=" + onBackgroundShowing +
                ", onPageFinished=" + onPageFinished +
                '}';
    }
}
