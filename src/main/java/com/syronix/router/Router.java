/*
 * Resolves app route URIs to web page URLs from an in-memory RouterModel and queues changed hybrid
 * resources for download when a new table arrives. The single instance loads its model from
 * RouteLoader on construction, and resolve reads it under cacheLock, reloading it while it is
 * null. updateRoutes parses and persists a downloaded table, then preloadChangedResources compares
 * it with the current model and cached URLs from DBHelper and starts HybridPreloadService.
 */
package com.syronix.router;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syronix.hybrid.service.HybridPreloadService;
import com.syronix.hybrid.util.DBHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Router {

    private boolean enabled = true;
    private final Object cacheLock = new Object();
    private RouterModel model;
    /**
     * Set by updateRoutes to the latest downloaded table, while resolve keeps using model.
     */
    private RouterModel pendingModel;

    private Router() {
        loadModel();
    }

    static Router getInstance() {
        return RouterHolder.instance;
    }

    private void loadModel() {
        model = RouteLoader.loadRouteModel();
    }

    /**
     * Looks up the URI as an exact key; unknown keys still get a URL from the table defaults, and
     * "" is returned for an empty URI, an unloadable table or an empty route map.
     */
    String resolve(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        synchronized (cacheLock) {
            if (model == null) {
                loadModel();
            }

            if (model == null) {
                RouterLog.debug("error 再次尝试错误");
                return "";
            }

            Map<String, RouterModel.RouteItem> items = model.routesMap;
            if (items == null || items.isEmpty()) {
                return "";
            }
            RouterModel.RouteItem routeItem = items.get(uri);
            if (routeItem == null) {
                RouterLog.debug("not found in route map");
                uri = uri.replaceFirst("page/", "");
                String host = model.host;
                String prefix = model.prefix;
                return buildUrl(uri, null, host, prefix);
            }
            RouterLog.debug("found in route map");
            String dist = routeItem.dist;
            // Per-route host and prefix override the table defaults only when non-empty.
            String host = TextUtils.isEmpty(routeItem.host) ? model.host : routeItem.host;
            String prefix = TextUtils.isEmpty(routeItem.prefix) ? model.prefix : routeItem.prefix;

            return buildUrl(uri, dist, host, prefix);
        }

    }

    void updateRoutes(String jsonData) {
        Gson gson = new Gson();
        Type type = new TypeToken<RouterModel>() {
        }.getType();
        try {
            // The in-memory model is not replaced here; the saved file takes effect when loadModel
            // next runs.
            pendingModel = gson.fromJson(jsonData, type);
            RouteLoader.saveRoute(jsonData);


           preloadChangedResources(pendingModel, model);


        } catch (JsonSyntaxException e) {
            RouterLog.error(" json parse error ");
        }

    }


    private String buildUrl(@NonNull String uri, String dist, @NonNull String host,
                            @NonNull String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        if (!host.endsWith("/")) {
            builder.append("/");
        }
        if (prefix.startsWith("/") && prefix.length() > 1) {
            prefix = prefix.substring(1);
        }
        builder.append(prefix);

        if (!prefix.endsWith("/")) {
            builder.append("/");
        }
        if (!TextUtils.isEmpty(dist)) {
            if (dist.startsWith("/") && dist.length() > 1) {
                dist = dist.substring(1);
            }
            builder.append(dist);
        } else if (uri.startsWith("zyb://") && uri.length() > 6) {
            builder.append(uri.substring(6));
        }
        String urlBuilt = builder.toString();
        String postfix = urlBuilt.endsWith(".html") ? "" : ".html";
        builder.append(postfix);
        return builder.toString();
    }


    /**
     * Works out which modules of model need downloading, records them in the database, and starts
     * the preload service with them plus downloads left unfinished earlier.
     */
    public void  preloadChangedResources(final RouterModel model,
                                         final RouterModel oldModel) {
        if (model == null) {
            return;
        }
        Set<String> cacheUrl = DBHelper.getCacheUrl();
        List<RouterModel.Module> listModulesToUpdate = new ArrayList<RouterModel.Module>();
        // With no previous model or an empty cache record, every module of the new table is queued
        // and its cache info saved.
        boolean firstLoad = (oldModel == null || cacheUrl.isEmpty());

        if (!firstLoad) {

            if (model != null && model.resources != null) {
                if (oldModel != null && oldModel.resources != null) {
                    for (int i = 0, size = model.resources.size(); i < size; i++) {
                        RouterModel.Module iModule = model.resources.get(i);
                        // A module equal to one in the old table, per Module.equals, is taken as
                        // unchanged and skipped.
                        if (oldModel.resources.indexOf(iModule) != -1) {
                            continue;
                        }
                        List<RouterModel.CompressedItem> newFileList = iModule.compressedList;
                        RouterModel.Module oldModule = null;
                        if (oldModel != null && oldModel.resources != null) {
                            for (RouterModel.Module module : oldModel.resources) {
                                if (TextUtils.equals(module.module, iModule.module)) {
                                    oldModule = module;
                                    break;
                                }
                            }
                        }

                        for (int j = 0; j < newFileList.size(); j++) {
                            RouterModel.CompressedItem item = newFileList.get(j);
                            // Only files listed for the android platform count; one qualifying
                            // file is enough to queue the module, hence the breaks.
                            if (!item.platforms.contains("android")) {
                                continue;
                            }
                            boolean outdate = false;
                            // A module whose name is absent from the old table is queued as soon
                            // as one of its android files has a URL not yet cached.
                            if (oldModule == null) {
                                if (!cacheUrl.contains(item.url)) {
                                    listModulesToUpdate.add(iModule);
                                    break;
                                }
                                continue;
                            }
                            // an android file of the old module with another hash marks the module as changed
                            for (RouterModel.CompressedItem itemOld : oldModule.compressedList) {
                                if (itemOld.platforms.contains("android")
                                        && !TextUtils.equals(itemOld.hash, item.hash)
                                        && !cacheUrl.contains(item.url)) {
                                    outdate = true;
                                    break;
                                }
                            }
                            // Example: old file hash "a1" and new file hash "b2" with an uncached
                            // URL mark the module outdated; matching hashes or an already cached
                            // URL do not.
                            if (outdate) {
                                listModulesToUpdate.add(iModule);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (model.resources != null) {
                listModulesToUpdate.addAll(model.resources);
            }
            DBHelper.saveCacheInfoToDb(model, false);
        }
        // Unfinished downloads are read before the new modules are inserted, then appended to the
        // list handed to the service.
        List<RouterModel.Module> oldResourceList = DBHelper.getAllUnFinishedDownloadRes();
        if (listModulesToUpdate.size() != 0) {
            DBHelper.insertCacheModules(listModulesToUpdate);
            RouterLog.debug("RouterFinder new  resources download sizes  " + listModulesToUpdate.size());
        }
        if (oldResourceList != null && oldResourceList.size() > 0) {
            listModulesToUpdate.addAll(oldResourceList);
            RouterLog.debug("RouterFinder  continue download last un finished size " + oldResourceList.size());
        }

        if (listModulesToUpdate.size() != 0) {
            RouterLog.debug("RouterFinder total  sizes  " + listModulesToUpdate.size());
            HybridPreloadService.startPreloadService(listModulesToUpdate);
        }

    }


    /**
     * The holder class builds the instance, and loads the model, on the first getInstance call,
     * and class initialisation makes this happen once.
     */
    private static class RouterHolder {

        private static Router instance = new Router();
    }
}
