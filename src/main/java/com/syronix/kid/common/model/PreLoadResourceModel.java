/*
 * Holds a block's preload reply, an update time and a list of resources, and turns each resource
 * into a row model for the download table. Input asks the preload endpoint for one block and sends
 * blockId both as a parameter and in the url built by toString.
 */
package com.syronix.kid.common.model;

import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.kid.common.db.resoures.DownloadResouresModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreLoadResourceModel implements Serializable {
    public int updateTime;
    public List<ResourceModel> resourceList = new ArrayList<>();

    /**
     * An inner class rather than a static one, so creating an instance needs an enclosing
     * PreLoadResourceModel.
     */
    public class ResourceModel implements Serializable {
        public String url;
        public int moduleId;
        public int componentId;
        public String iosUrl;
    }

    /**
     * Copies the resource fields and the given block id and sets cacheType to 1, the same value
     * the table declares as its default.
     */
    public static DownloadResouresModel convert(ResourceModel resourceModel, int blockId) {
        return new DownloadResouresModel(resourceModel.url, blockId, resourceModel.moduleId, resourceModel.componentId, resourceModel.iosUrl, 1);
    }

    public static class Input extends InputBase {
        public int blockId;

        public Input(int blockId) {
            this.__url = "/mainstation/block/preLoadResourceForApp";
            this.__aClass = PreLoadResourceModel.class;
            this.__method = 1;
            this.blockId = blockId;
        }


        @Override
        public String toString() {
            return ServerConfig.getBaseUrl()
                    + "/mainstation/block/preLoadResourceForApp"
                    + "?blockId=" + blockId;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("blockId", blockId);
            return params;
        }

        public static Input buildInput(int blockId) {
            return new Input(blockId);
        }
    }
}
