// Small stand-in for XUpdate (UpdateManager and its Builder), written from this app's callers:
// only the members the app calls.
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateException;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

/**
 * One update: update(entity) hands the entity to the prompter, which calls back startDownload.
 * The apk goes to the app's external cache dir (internal cache when there is none), through the
 * HTTP service registered with XUpdate.setIUpdateHttpService, and is then opened with the system
 * installer.
 */
public class UpdateManager implements IUpdateProxy {
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context mContext;
    private final IUpdatePrompter mPrompter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    UpdateManager(Builder builder) {
        mContext = builder.context;
        mPrompter = builder.prompter;
    }

    public static class Builder {
        final Context context;
        IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            this.prompter = updatePrompter;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }

    /** An entity without an update is reported to the failure listener as CHECK_NO_NEW_VERSION. */
    public void update(UpdateEntity updateEntity) {
        if (updateEntity == null || !updateEntity.isHasUpdate()) {
            XUpdate.onUpdateError(new UpdateException(UpdateException.CHECK_NO_NEW_VERSION, "no new version"));
            return;
        }
        XUpdate.log("prompt for version " + updateEntity.getVersionName());
        mPrompter.showPrompt(updateEntity, this);
    }

    @Override
    public void startDownload(UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        final String url = updateEntity.getDownloadUrl();
        IUpdateHttpService httpService = XUpdate.get().mHttpService;
        if (httpService == null || TextUtils.isEmpty(url)) {
            fail(listener, new UpdateException(UpdateException.DOWNLOAD_FAILED,
                    httpService == null ? "no update http service set" : "no download url"));
            return;
        }
        File dir = mContext.getExternalCacheDir();
        if (dir == null) dir = mContext.getCacheDir();
        dir = new File(dir, "update");
        dir.mkdirs();
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || !fileName.endsWith(".apk")) {
            fileName = mContext.getPackageName() + "_" + updateEntity.getVersionName() + ".apk";
        }
        XUpdate.log("download " + url + " to " + dir + "/" + fileName);
        httpService.download(url, dir.getPath(), fileName, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                mMainHandler.post(listener::onStart);
            }

            @Override
            public void onProgress(final float progress, final long total) {
                mMainHandler.post(() -> listener.onProgress(progress, total));
            }

            @Override
            public void onSuccess(final File file) {
                mMainHandler.post(() -> {
                    listener.onCompleted(file);
                    install(file);
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                UpdateException error = new UpdateException(UpdateException.DOWNLOAD_FAILED,
                        "download failed: " + throwable.getMessage(), throwable);
                fail(listener, error);
            }
        });
    }

    private void fail(final OnFileDownloadListener listener, final UpdateException error) {
        mMainHandler.post(() -> {
            listener.onError(error);
            XUpdate.onUpdateError(error);
        });
    }

    /**
     * Opens the apk with the system installer. The manifest declares no FileProvider, so the file
     * Uri is handed on as it is.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (RuntimeException e) {
            // no installer, no permission, or a file Uri refused from Android 7 on
            XUpdate.onUpdateError(new UpdateException(UpdateException.INSTALL_FAILED,
                    "cannot open installer: " + e.getMessage(), e));
        }
    }
}
