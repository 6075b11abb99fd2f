/*
 * Logs page-view events from the shared page parameters. PageStatParams.submit stores a parameter
 * object in the singleton's params, and onPageShow must come after it, because params is read
 * without a null check. onPageShow keeps a weak reference to the page and builds pageId, duration
 * and url-or-uri pairs. sendLog then prepends these to a base array of lastfrom, logpath, orifrom
 * and channel pairs, plus any pairs the page adds, and logs them through NLog under the page name.
 */
package com.syronix.pagestat;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.bridge.AppConfig;
import com.syronix.page.provider.PageParamsProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageStatManager {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    volatile static PageStatManager instance;
    public PageStatParams params;
    /**
     * Held weakly so the stats manager does not keep a shown page alive; buildParamArray uses it
     * only if it has not been collected.
     */
    private WeakReference<PageParamsProvider> pageRef;

    public static PageStatParams newParams() {
        return new PageStatParams();
    }

    public static PageStatManager getInstance() {
        if (instance == null) {
            synchronized (PageStatManager.class) {
                if (instance == null) {
                    instance = new PageStatManager();
                }
            }
        }
        return instance;
    }

    public void onPageShow(PageParamsProvider page) {
        pageRef = new WeakReference<>(page);
        String[] field = buildPageInfo();
        // The page name becomes the event name, and the page-info pairs go first in the logged
        // values.
        sendLog(params.getPageName(), params.getLastFrom(), params.getUri(), params.getOrifrom(), params.getChannel(), field);
    }


    public String[] buildPageInfo() {
        String title = "url";
        String value = params.getUrl();
        // When url is empty, refer is logged under the key "uri" instead; for example, url null
        // and refer "a" give pageId, id, duration, "0", uri, "a".
        if (TextUtil.isEmpty(params.getUrl())) {
            value = params.getRefer();
            title = "uri";
        }
        List<String> list = new ArrayList<>();
        list.add("pageId");
        list.add(params.getPageId());
        list.add("duration");
        // Duration is logged as a decimal string, for example 1500 becomes "1500".
        list.add(params.getDuration() + "");
        list.add(title);
        list.add(value);
        return list.toArray(new String[list.size()]);
    }


    public void sendLog(String event, String from, String uri,
                        String ifrom, String channel, String... others) {
        // Any exception while building or logging is caught and dropped, so the caller never sees
        // an error.
        try {

            String[] actLogPrams = buildParamArray(buildLogPath(ifrom, channel), uri, from);
            // Merges the two arrays with the extra pairs first: 6 page-info values plus 8 base
            // values give 14 entries.
            if (others != null && others.length != 0) {
                String[] all = new String[others.length + actLogPrams.length];
                System.arraycopy(others, 0, all, 0, others.length);
                System.arraycopy(actLogPrams, 0, all, others.length, actLogPrams.length);
                NLog.logEventValues(event, all);
            } else {
                NLog.logEventValues(event, actLogPrams);
            }
        } catch (Exception e) {

        }


    }


    // joins ifrom and channel with "__", then appends each key/value pair as (k!v)
    private String buildLogPath(String ifrom, String channel, String... others) {

        // sendLog passes no extras, so only this branch is reached here; ifrom "home" with empty
        // channel gives "home__.", and empty ifrom with channel "c" gives "c".
        if (others == null || others.length == 0) {
            return (TextUtil.isEmpty(ifrom) ? "" : (ifrom + "__")) + (TextUtil.isEmpty(channel) ? "." : channel);
        }

        // An empty channel becomes "." so the log path never ends with a bare separator.
        if (TextUtil.isEmpty(channel)) {
            channel = ".";
        }
        StringBuilder builder = new StringBuilder();

        // Extras are read as key/value pairs, so an odd count throws on the missing value.
        for (int i = 0; i < others.length; i = i + 2) {
            String k = others[i];
            String v = others[i + 1];
            builder.append("(");
            builder.append(k + "!" + v);
            builder.append(")");
        }

        // For example, ifrom "a", a null channel and extras ("k","v") give "a__.(k!v)".
        return (TextUtil.isEmpty(ifrom) ? "" : (ifrom + "__")) + channel + builder.toString();
    }


    private String[] buildParamArray(String logPath, String lastFrom, String oriFrom) {

        HashMap<String, String> map = new HashMap<>();
        // The page may have been collected since onPageShow, in which case only the four fixed
        // pairs are logged.
        if (pageRef != null && pageRef.get() != null) {
            pageRef.get().fillStatParams(map);
        }
        int others = map.size();
        // Sized as four fixed key/value pairs (8 slots) plus two slots per page entry; two page
        // entries give 12 slots.
        String[] pairs = new String[6 + 2 + 2 * others];
        int i = 0;
        pairs[i++] = "lastfrom";
        pairs[i++] = lastFrom;
        pairs[i++] = "logpath";
        pairs[i++] = logPath;
        pairs[i++] = "orifrom";
        pairs[i++] = oriFrom;
        pairs[i++] = "channel";
        // The channel comes from AppConfig here, while params' channel only goes into the logpath
        // value.
        pairs[i++] = AppConfig.getChannel();

        if (others > 0) {
            // HashMap iteration order is unspecified, so the page-supplied pairs may be logged in
            // any order.
            for (String key : map.keySet()) {
                pairs[i++] = key;
                pairs[i++] = map.get(key);
            }
        }

        return pairs;
    }


}
