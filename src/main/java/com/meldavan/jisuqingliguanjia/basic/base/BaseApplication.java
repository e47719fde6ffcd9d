/*
 * Keeps the running Application in a static field set in onCreate, then runs the subclass's init.
 * goLogin is what BaseActivity calls to send the user back to login.
 */
package com.meldavan.jisuqingliguanjia.basic.base;

import android.app.Application;

import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper;

public abstract class BaseApplication extends Application {
    private static BaseApplication application;
    private static final String UUID_STRING = "uuid_s";

    public void onCreate() {
        super.onCreate();
        application = this;
        new SharedPreferencesHelper(this, "sp");
        this.init();
    }

    public static <T extends BaseApplication> T getApplication() {
        return (T) application;
    }

    public abstract boolean init();

    public abstract void goLogin();
}
