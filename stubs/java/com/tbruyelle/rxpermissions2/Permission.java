// Small stand-in for RxPermissions 2 (Permission), written from this app's callers.
package com.tbruyelle.rxpermissions2;

/** One permission's state as RxPermissions reports it. */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
