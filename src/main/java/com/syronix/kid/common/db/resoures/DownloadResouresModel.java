/*
 * Declares the schema of a table of downloadable resources, one row per url, and is also the value
 * object the DAO inserts into it.
 */
package com.syronix.kid.common.db.resoures;

import android.text.TextUtils;

import com.baidu.android.db.core.DatabaseCreator;
import com.baidu.android.db.core.TableSchema;

@DatabaseCreator.Version(1)
public class DownloadResouresModel extends TableSchema {
    /**
     * url is the primary key and is not generated, so callers must supply it.
     */
    @DatabaseCreator.PrimaryKey(autoIncrement = false)
    public String url;
    public int blockId;
    public int moduleId;
    public int componentId;
    public String iosUrl;

    @DatabaseCreator.Default(intValue = 1)//1：预加载方式缓存
    public int cacheType;

    public DownloadResouresModel() {

    }

    public DownloadResouresModel(String url, int blockId, int moduleId, int componentId, String iosUrl, int cacheType) {
        this.url = url;
        this.blockId = blockId;
        this.moduleId = moduleId;
        this.componentId = componentId;
        this.iosUrl = iosUrl;
        this.cacheType = cacheType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownloadResouresModel)) {
            return false;
        }
        DownloadResouresModel model = (DownloadResouresModel) obj;
        if (TextUtils.isEmpty(model.url) || TextUtils.isEmpty(url)) {
            return false;
        }
        return model.url.equals(this.url);
    }
}
