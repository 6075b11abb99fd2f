/*
 * Adds device identity, location and app fields to PageStatParams; all are public strings that
 * stay null until set.
 */
package com.syronix.bridge;

import com.syronix.pagestat.PageStatParams;

/**
 * Page parameters with the device's identity and place, as the host bridge fills them.
 */
public class BridgeInfo extends PageStatParams {
    public String latitude;
    public String longitude;
    public String imei;
    public String androidId;
    public String macAddress;
    public String appId;
    public String channelId;
}
