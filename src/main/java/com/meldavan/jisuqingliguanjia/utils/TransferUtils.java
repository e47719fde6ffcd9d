/*
 * Copies server version info into an XUpdate UpdateEntity, mapping content, version name, download
 * link and the force flag.
 */
package com.meldavan.jisuqingliguanjia.utils;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.meldavan.jisuqingliguanjia.entity.UpdateResp;

public class TransferUtils {
    public static UpdateEntity parseJson(UpdateResp.VersionInfoVoBean versionInfo) {
        UpdateEntity updateEntity = new UpdateEntity();
        // hasUpdate is always true here, so the caller must decide before this call that an update
        // exists.
        updateEntity.setHasUpdate(true)
                .setUpdateContent(versionInfo.content)
                .setVersionName(versionInfo.version)
                .setDownloadUrl(versionInfo.linkUrl)
                .setForce(versionInfo.forceUp);
        return updateEntity;
    }


}
