/*
 * Describes the request that reports a finished share: ShareSuccessRequest carries the shared URL,
 * hands it to the network layer as the shareurl parameter, and can print itself as a full URL on
 * the configured host. Instances come only through create, because the constructor is private.
 */
package com.baidu.homework.share.request;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareRequests implements Serializable {

	
	public static class ShareSuccessRequest extends InputBase {

		public String shareUrl;

		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> param = new HashMap<String, Object>();

			param.put("shareurl", shareUrl);

			return param;
		}

		private ShareSuccessRequest(String shareUrl) {
			super();
			this.__aClass = ShareRequests.class;
			this.__url = "/napi/activity/sharesuccess";
			this.__method = 1;

			this.shareUrl = shareUrl;
		}

		@Override
		public String toString() {
			return HostConfig.getHost()
					+ "/napi/activity/sharesuccess?&shareurl=" + UrlUtils.encode(shareUrl);
		}
		
		public static ShareSuccessRequest create(String shareUrl) {
			return new ShareSuccessRequest(shareUrl);
		}
	}
}
