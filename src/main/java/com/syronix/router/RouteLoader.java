/*
 * Loads and saves the route table as RouterModel JSON, preferring a downloaded copy in the router
 * directory and falling back to the router.json bundled in assets. Router reads through
 * loadRouteModel and writes through saveRoute, and the nested RouteFileStore holds all file and
 * asset access; both copies share the file name router.json.
 */
package com.syronix.router;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.homework.common.utils.DirectoryManager;
import com.baidu.homework.common.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syronix.bridge.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

final class RouteLoader {

    private static Gson gson = new Gson();
    private static Type routeType = new TypeToken<RouterModel>() {
    }.getType();


    public static void saveRoute(String json) {
        try {
            // Parsing first makes invalid JSON throw before anything is written, so a bad download
            // never replaces the saved file; the exception is printed and dropped.
            gson.fromJson(json, routeType);
            RouteFileStore.writeRouteFile(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static RouterModel loadRouteModel() {
        String jsonRouterDisk = RouteFileStore.readRouteFile();
        // An empty disk copy skips straight to the bundled asset.
        if (!TextUtils.isEmpty(jsonRouterDisk)) {
            try {
                return gson.fromJson(jsonRouterDisk, routeType);
            } catch (JsonSyntaxException e) {
                RouterLog.error(" json parse error,[need delete]  ");
                e.printStackTrace();
                RouteFileStore.writeRouteFile("");//数据错误清空缓存
            }
        }

        // This parse sits outside the try, so malformed bundled JSON throws out to the caller.
        return gson.fromJson(RouteFileStore.readAssetRoute(), routeType);
    }


    /**
     * Returns null when the asset is empty or not valid JSON, which RouteSyncTask checks before
     * saving the model.
     */
    public static RouterModel loadBundledRouteModel() {
        String jsonRouterDisk = RouteFileStore.readAssetRoute();
        if (!TextUtils.isEmpty(jsonRouterDisk)) {
            try {
                return gson.fromJson(RouteFileStore.readAssetRoute(), routeType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return null;
    }



    static class RouteFileStore {

        private static boolean writeRouteFile(String content) {
            return FileUtils.writeFile(routeFilePath(), content);
        }

        private static String readRouteFile() {
            File file = new File(routeFilePath());
            return new String(FileUtils.readFile(file));
        }

    private static   String readAssetRoute(){
        Context mAppContext = AppConfig.getContext();
        InputStream inputStream = null;
        try {
            inputStream = mAppContext.getAssets().open("router.json");
            byte[] buffer = FileUtils.readStream(inputStream);
            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

        /**
         * Builds <ROUTER directory>/router.json, the path both writeRouteFile and readRouteFile
         * use.
         */
        private static String routeFilePath() {
            StringBuilder builder = new StringBuilder();
            builder.append(DirectoryManager.getDirectory(DirectoryManager.DirType.ROUTER).getPath())
                    .append(File.separator)
                    .append("router.json");
            return builder.toString();
        }
    }
}
