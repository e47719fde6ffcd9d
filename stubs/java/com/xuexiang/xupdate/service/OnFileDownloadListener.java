// Small stand-in for XUpdate (download listener), written from this app's callers.
package com.xuexiang.xupdate.service;

import java.io.File;

/** Download events of an update, delivered on the main thread. */
public interface OnFileDownloadListener {
    void onStart();

    /** progress runs from 0 to 1; total is the size in bytes, or -1 when the server sends none. */
    void onProgress(float progress, long total);

    /** The apk is saved to file; the system installer is asked to open it right after. */
    void onCompleted(File file);

    void onError(Throwable throwable);
}
