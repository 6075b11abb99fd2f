/*
 * Chooses which server host network requests go to, and configures the HTTPDNS client used to
 * resolve it. A one-time init sets up the HTTPDNS service. rewriteUrl then sends request-control
 * URLs to the host from getHost, and other URLs to the domain of the first configuration item
 * whose path pattern matches. Configuration items are read lazily from preferences into a static
 * cache, and every read through getCfgItems hands a fresh copy to registered listeners. resolveIp
 * gives a direct IPv4 address for request-control URLs, but only when no system HTTP proxy is set.
 */
package com.dradenor.host;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bdhttpdns.BDHttpDns;
import com.baidu.bdhttpdns.BDHttpDnsResult;
import com.baidu.homework.base.EnvironmentUtils;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.net.core.json.GsonFactory;
import com.baidu.homework.common.net.model.v1.AppReqCtrl;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostResolver {
	/**
	 * Monitor guarding iteration of listeners; a zero-length array serves as a plain lock object.
	 */
	private final static Object[] lock = new Object[0];
	/**
	 * Static cache filled by loadCfgItems; once it is non-null, even as an empty list, preferences
	 * are not read again.
	 */
	private volatile static List<AppReqCtrl.CfgItem> cfgItems;
	private volatile static String overrideHost;

	private static List<HostConfigListener> listeners;

	volatile static boolean initialized;


	public static void init(Context context,String accountId, String secretKey) {
		// Only the first call configures the HTTPDNS service; later calls are ignored, even with
		// different credentials.
		if (!initialized) {
			// An empty host list means nothing is pre-resolved at startup.
			applyDnsConfig(context.getApplicationContext(), accountId, secretKey, new ArrayList<String>());
			initialized = true;
		}
	}

	// Sets up the HTTPDNS client with the account credentials and the hosts to pre-resolve.
	private static void applyDnsConfig(Context context, String accountId, String secretKey, ArrayList<String> hosts) {
		BDHttpDns httpDns = BDHttpDns.getService(context.getApplicationContext());

		httpDns.setLogEnable(false);
		try {
			httpDns.setAccountID(accountId);
			httpDns.setSecret(secretKey);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		httpDns.setHttpsRequestEnable(true);
		httpDns.setNetworkSwitchPolicy(true,true);
		httpDns.setCachePolicy(BDHttpDns.CachePolicy.POLICY_TOLERANT);
		httpDns.setPreResolveHosts(hosts);
	}

	public static String getHost() {
		String host;
		// Precedence is a non-empty override first, then the test host outside production, then
		// the production host.
		if (!TextUtils.isEmpty(overrideHost)) {
			host = overrideHost;
		} else if (!EnvironmentUtils.isProduction()) {
			host = "test13.service.example";
		} else {
			host = "config.service.example";
		}
		return host;
	}

	public static void setOverrideHost(String host) {
		overrideHost = host;
	}
	
	public static String resolveIp(String url) {
		String res = null;
		// Any other URL returns null without a lookup.
		if (!url.contains("/pluto/app/reqctrl")) {
			return res;
		}
		if (!HostResolver.isProxyEnabled()) {
			try {
				Uri uri = Uri.parse(url);
				String hostName = uri.getHost();
				BDHttpDnsResult hostInfo = BDHttpDns.getService(InitApplication.getApplication()).syncResolve(hostName,false);
				if (hostInfo != null) {
					List<String> ips = hostInfo.getIpv4List();
					if (ips != null && !ips.isEmpty()) {
						// Only the first IPv4 address is used; null comes back if the lookup
						// throws, returns nothing or yields no IPv4 entries.
						res = ips.get(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	public static boolean isProxyEnabled() {
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		// Both properties must be present, so a host without a port does not count as a proxy.
		return proxyHost != null && proxyPort != null;
	}

	public static String rewriteUrl(String url) {
		// Reqctrl URLs always go to getHost; if parsing throws, the config rules below apply
		// instead.
		if (url.contains("/pluto/app/reqctrl")) {
			try {
				Uri uri = Uri.parse(url);
				// Quoting makes the old host match literally and keeps any $ or backslash in the
				// new host from being read as a group reference; only the first occurrence, the
				// one after the scheme, is replaced.
				return url.replaceFirst(Pattern.quote(uri.getHost()), Matcher.quoteReplacement(HostResolver.getHost()));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<AppReqCtrl.CfgItem> items = getCfgItems();
		if (items != null) {
			Uri uri = null;
			String path = "";
			try {
				uri = Uri.parse(url);
				path = uri.getPath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A URL without a path is returned unchanged, because patterns are matched against the
			// path.
			if (uri == null || TextUtils.isEmpty(path)) {
				return url;
			}
			boolean hit;
			for (AppReqCtrl.CfgItem item : items) {
				if (item != null && !TextUtils.isEmpty(item.domain)) {
					hit = false;
					if (item.patterns != null) {
						for (String pattern : item.patterns) {
							if (!TextUtils.isEmpty(pattern) && path.startsWith(pattern)) {
								hit = true;
								break;
							}
						}
					}
					if (hit) {
						try {
							url = url.replaceFirst(Pattern.quote(uri.getHost()), Matcher.quoteReplacement(item.domain));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The loop stops at the first hit even if the replacement threw, and in
						// that case the URL stays as it was.
						break;
					}
				}
			}
		}
		return url;
	}

	public static List<AppReqCtrl.CfgItem> getCfgItems() {
		// Callers and listeners get a copy, so changes to it do not touch the cache.
		List<AppReqCtrl.CfgItem> res = new ArrayList<>();
		loadCfgItems();
		if (cfgItems != null) {
			res.addAll(cfgItems);
		}
		synchronized (lock) {
			if (listeners != null) {
				for (HostConfigListener item : listeners) {
					// Listeners are notified on every call, including each call from rewriteUrl,
					// and not only when the configuration changes.
					item.onCfgUpdated(res);
				}
			}
		}
		return res;
	}

	private static void loadCfgItems() {
		if (cfgItems == null) {
			String cfgItemsJson = PreferenceUtils.getString(HostSwitchPreference.KEY_MULTI_HOSTS);
			if (!TextUtils.isEmpty(cfgItemsJson)) {
				cfgItems = GsonFactory.getInstance().fromJson(
						cfgItemsJson,
						new TypeToken<List<AppReqCtrl.CfgItem>>() {
						}.getType());
			}
		}
		// Falls back to an empty list when the preference is empty or parses to null, which also
		// stops later reloads.
		if (cfgItems == null) {
			cfgItems = new ArrayList<>();
		}
	}
}
