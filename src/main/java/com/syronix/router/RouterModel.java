/*
 * Plain data classes that the route table is read into: a map of route items with a default host
 * and prefix, and a list of resource modules, each holding compressed files with url, hash and
 * platforms. Module and CompressedItem compare by value, so the module lists of two tables can be
 * compared. Their hash codes use only the name or the url, which equal objects always share.
 */
package com.syronix.router;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * The route table (router.json): zyb:// keys mapped to pages under a default host and prefix,
 * and the resource modules whose files the preload service caches.
 */
public class RouterModel {

    public Map<String, RouteItem> routesMap;
    public String host;
    public String prefix;
    public List<Module> resources;

    public static class RouteItem {
        public String dist;
        public String host;
        public String prefix;
    }

    public static class Module {
        public String module;
        public List<CompressedItem> compressedList;

        public Module() {
        }

        /**
         * Same name and same files.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Module)) {
                return false;
            }
            Module other = (Module) o;
            // Lists compare element by element in order, so the same files in a different order
            // make the modules unequal; a null list equals only another null list, not an empty
            // one.
            return TextUtils.equals(module, other.module)
                    && (compressedList == null ? other.compressedList == null : compressedList.equals(other.compressedList));
        }

        @Override
        public int hashCode() {
            // Uses only the name, so equal modules always hash alike, and modules that differ only
            // in their files share a hash.
            return module == null ? 0 : module.hashCode();
        }
    }

    public static class CompressedItem {
        public String url;
        public String hash;
        public List<String> platforms;

        public CompressedItem() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CompressedItem)) {
                return false;
            }
            CompressedItem other = (CompressedItem) o;
            // Platforms also compare in order; url and hash may each be null on both sides and
            // still match.
            return TextUtils.equals(url, other.url) && TextUtils.equals(hash, other.hash)
                    && (platforms == null ? other.platforms == null : platforms.equals(other.platforms));
        }

        @Override
        public int hashCode() {
            return url == null ? 0 : url.hashCode();
        }
    }
}
