/*
 * Callback interface that receives the current list of host configuration items.
 */
package com.dradenor.host;

import com.baidu.homework.common.net.model.v1.AppReqCtrl;

import java.util.List;

public interface HostConfigListener {

	void onCfgUpdated(List<AppReqCtrl.CfgItem> items);
}
