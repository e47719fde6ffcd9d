// Small stand-in for XUpdate (HTTP service), written from this app's callers.
package com.xuexiang.xupdate.proxy;

import java.io.File;

/** The network side of the update: the app supplies it through XUpdate.setIUpdateHttpService. */
public interface IUpdateHttpService {
    /**
     * Saves url into the file fileName under the folder path. The callbacks may come on any
     * thread.
     */
    void download(String url, String path, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        void onStart();

        /** progress runs from 0 to 1; total is the size in bytes, or -1 when unknown. */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
