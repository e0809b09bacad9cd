package com.galnerex.common.config;

import android.app.Application;
import android.text.TextUtils;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.utils.MobileUtil;

/**
 * The app's settings: the application, the signed-in user's access token (sign-in is not part of
 * this code, so the host sets it), the ids and keys of the speech evaluation service and the
 * pay page the host offers. Server addresses live in AppConfigs.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private Application application;
    private String accessToken = "";
    private String appId;
    private String channel = "official";
    private String oemId = "";
    private String serverApi = "";
    private String appKey = "";
    private String secretKey = "";
    private PayLauncher payLauncher;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The VIP flag is the signed-in user's.
     */
    public boolean isVip() {
        return UserInfo.getInstance().getIsVip() == 1;
    }

    public String getVersionName() {
        return MobileUtil.getAppVersionName();
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The base info (app id and server addresses) is asked for while no app id is known.
     */
    public boolean needInitBaseInfo() {
        return TextUtils.isEmpty(appId);
    }

    public void setH5Url(String h5Url) {
        AppConfigs.H5_URL = h5Url;
    }

    public void setNativeUrl(String nativeUrl) {
        AppConfigs.NATIVE_URL = nativeUrl;
    }

    public void setNativeUrl2(String nativeUrl2) {
        AppConfigs.NATIVE_URL2 = nativeUrl2;
    }

    public String getOemId() {
        return oemId;
    }

    public String getServerApi() {
        return serverApi;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * The pay page the host app offers, or null when it adds none.
     */
    public PayLauncher getPayLauncher() {
        return payLauncher;
    }

    public void setPayLauncher(PayLauncher payLauncher) {
        this.payLauncher = payLauncher;
    }

    public interface PayLauncher {
        void open();
    }
}
