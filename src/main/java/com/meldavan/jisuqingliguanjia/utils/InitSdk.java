package com.meldavan.jisuqingliguanjia.utils;

import com.meldavan.jisuqingliguanjia.App;
import com.meldavan.jisuqingliguanjia.basic.utils.Contact;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the third-party SDKs (Umeng statistics). Called only once the user has agreed to the
 * privacy policy; a second call after a successful start does nothing.
 */
public class InitSdk {
    /**
     * 友盟 AppKey（占位值，发布时替换为后台申请的 key）
     */
    private static final String UMENG_APP_KEY = "umeng_app_key_placeholder";

    private static volatile InitSdk instance;

    private InitSdk() {
    }

    public static InitSdk getInstance() {
        if (instance == null) {
            synchronized (InitSdk.class) {
                if (instance == null) {
                    instance = new InitSdk();
                }
            }
        }
        return instance;
    }

    public void init(App app) {
        if (UMConfigure.getInitStatus()) {
            return;
        }
        // The channel is the store the package was built for; no push secret is used.
        UMConfigure.init(app, UMENG_APP_KEY, Contact.APPSTORE, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
