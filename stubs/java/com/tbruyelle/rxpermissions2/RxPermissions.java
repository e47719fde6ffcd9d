// Small stand-in for RxPermissions 2 (RxPermissions), written from this app's callers: only the
// members the app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Reports each permission's current state from the platform when subscribed, and asks the system
 * once for all permissions not yet granted. The reported states are those read at subscription,
 * before the user answers the system dialog.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    static final int REQUEST_CODE = 42;

    private final FragmentActivity mActivity;
    private boolean mLogging;

    public RxPermissions(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void setLogging(boolean logging) {
        this.mLogging = logging;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> result = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(mActivity, name)
                        == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted
                        && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name);
                if (!granted) missing.add(name);
                if (mLogging) Log.d(TAG, name + " granted=" + granted);
                result.add(new Permission(name, granted, rationale));
            }
            if (!missing.isEmpty()) {
                if (mLogging) Log.d(TAG, "requesting " + missing);
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.fromIterable(result);
        });
    }
}
