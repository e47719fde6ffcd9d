package com.meldavan.jisuqingliguanjia.entity;

/**
 * Version check result. versionInfoVo stays null when the server sends no version info.
 */
public class UpdateResp {
    public VersionInfoVoBean versionInfoVo;

    public static class VersionInfoVoBean {
        public String version;//最新版本号
        public String content;//更新内容
        public String linkUrl;//下载地址
        public boolean forceUp;//是否强制更新
    }
}
