// Small stand-in for XUpdate (XUpdate), written from this app's callers: only the members the app
// calls.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateException;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;
import java.util.TreeMap;

/**
 * Global update settings, set once with the chained calls and init(), and the entry point of an
 * update: newBuild(context).updatePrompter(...).build().update(entity).
 * The version check itself is the app's (it builds the entity), so isWifiOnly, isGet, isAutoMode
 * and param only record the settings for such a check.
 */
public class XUpdate {
    private static final String TAG = "XUpdate";
    private static final XUpdate sInstance = new XUpdate();

    boolean mDebug;
    boolean mIsWifiOnly = true;
    boolean mIsGet;
    boolean mIsAutoMode;
    boolean mSupportSilentInstall;
    final Map<String, Object> mParams = new TreeMap<>();
    IUpdateHttpService mHttpService;
    OnUpdateFailureListener mFailureListener;

    private XUpdate() {
    }

    public static XUpdate get() {
        return sInstance;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public void init(Application application) {
        log("init: wifiOnly=" + mIsWifiOnly + " get=" + mIsGet + " auto=" + mIsAutoMode
                + " params=" + mParams + " http=" + mHttpService);
    }

    public XUpdate debug(boolean isDebug) {
        mDebug = isDebug;
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        mIsAutoMode = isAutoMode;
        return this;
    }

    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    /** Silent install needs system rights; without them the installer is opened as usual. */
    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        mSupportSilentInstall = supportSilentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        mHttpService = httpService;
        return this;
    }

    /** Hands an error to the failure listener, or logs it when none is set. */
    static void onUpdateError(UpdateException error) {
        OnUpdateFailureListener listener = sInstance.mFailureListener;
        if (listener != null) {
            listener.onFailure(error);
        } else {
            Log.e(TAG, error.toString(), error.getCause());
        }
    }

    static void log(String message) {
        if (sInstance.mDebug) Log.d(TAG, message);
    }
}
