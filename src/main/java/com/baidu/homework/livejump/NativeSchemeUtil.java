package com.baidu.homework.livejump;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.homework.livecommon.log.LiveLog;
import com.baidu.homework.router.provider.UriNavigationProvider;
import com.syronix.airclass.services.ServiceFinderFactory;
import com.syronix.airclass.services.abs.AbsRouteServiceProvider;

public class NativeSchemeUtil {


    public static boolean isNativeScheme(String url) {

        // The prefix check is case-sensitive. A URL with this prefix still opens nothing unless
        // NativeRoute knows its path.
        return !TextUtils.isEmpty(url) && url.startsWith("approuter://");
    }

    /**
     * 将scheme转换为本地router中的地址,并且跳转
     *
     * @return 是否跳转成功
     */
    public static boolean jumpNativePage(Activity activity, String path, int requestCode) {
        LiveLog.error("NativeSchemeUtil.jumpNativePage11111 path = [" + path + "] return false  activity=" + activity);
        // A null activity or empty path fails before any route lookup.
        if (activity == null || TextUtils.isEmpty(path)) {
            LiveLog.error("NativeSchemeUtil.jumpNativePage path = [" + path + "] return false  activity=" + activity);
            return false;
        }

        NativeRoute nativeRoute = NativeRoute.fromUrl(path);
        if (nativeRoute == NativeRoute.NONE) {
            LiveLog.error("NativeSchemeUtil.jumpNativePage path = [" + path + "] return false  ");
            return false;
        }
        // Service-backed routes get the original URL, not a rewritten one, and ignore requestCode.
        if (nativeRoute.getServiceClass() != null) {
            AbsRouteServiceProvider service = (AbsRouteServiceProvider) ServiceFinderFactory.get().findService(nativeRoute.getServiceClass());
            service.invokeService(activity, Uri.parse(path));
            return true;
        }
        String packagePath = nativeRoute.getPackagePath();
        LiveLog.error("NativeSchemeUtil.jumpNativePage packagePath = [" + packagePath + "]");

        Uri resultUri = NativeRoute.buildTargetUri(path, packagePath);
        // A positive requestCode navigates for a result; otherwise the ARouter result is opened
        // only if it is a UriNavigationProvider.
        if (requestCode > 0) {
            ARouter.getInstance().build(resultUri).navigation(activity, requestCode);
        } else {
            Object result = ARouter.getInstance().build(resultUri).navigation();
            if (result instanceof UriNavigationProvider) {
                ((UriNavigationProvider) result).openUri(activity, resultUri);
            }
        }
        // Returns true once a route matched, whatever ARouter did with the target.
        return true;
    }

}
