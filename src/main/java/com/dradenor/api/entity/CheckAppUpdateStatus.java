/*
 * Update-check reply with empty-string and zero defaults; it is Serializable, so a whole status
 * can be put into an intent or bundle.
 */
package com.dradenor.api.entity;

import java.io.Serializable;

/**
 * Result of SessionApi.checkAppUpdate: an empty apkUrl means no update.
 */
public class CheckAppUpdateStatus implements Serializable {
    public long taskId = 0;
    public String vcname = "";
    public int updateType = 0;
    public String md5 = "";
    public String apkUrl = "";
    public int forceUp = 0;
    public String tipContent = "";
    public String tipTitle = "";
    public String tipUrl = "";
}
