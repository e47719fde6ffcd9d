package com.meldavan.jisuqingliguanjia.utils;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.meldavan.jisuqingliguanjia.entity.UpdateResp;

public class TransferUtils {
    /**
     * The entity is always flagged as having an update, whatever the version values; forceUp maps
     * to forced update.
     */
    public static UpdateEntity parseJson(UpdateResp.VersionInfoVoBean string) {
        UpdateEntity updateEntity = new UpdateEntity();
        updateEntity.setHasUpdate(true)
                .setUpdateContent(string.content)
                .setVersionName(string.version)
                .setDownloadUrl(string.linkUrl)
                .setForce(string.forceUp);
        return updateEntity;
    }


}
