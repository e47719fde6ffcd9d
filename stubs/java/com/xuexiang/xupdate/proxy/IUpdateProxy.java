// Small stand-in for XUpdate (update proxy), written from this app's callers.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateProxy {
    /** Downloads updateEntity's apk, reports to listener on the main thread, then asks to install it. */
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener listener);
}
