/*
 * Sets up process-wide services when the app process starts. Multidex support is installed in
 * attachBaseContext; onCreate then initialises the module config, the speech evaluation engine,
 * the file downloader with its custom connection factory, Fresco, the router, and crash reporting.
 * The application context and the shared evaluator are published through static fields. The
 * application also acts as the evaluator's listener, and its onReady callback sets isReady so
 * other code can check whether the engine is usable. The other evaluator callbacks do nothing.
 */
package com.galnerex.caidou.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.EvaluateResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.ixnevel.corelib.core.base.AnalyticsApplication;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.h5.bridge.SpeechEvaluator;
import com.galnerex.caidou.net.HttpUrlConnection;
import com.galnerex.core.data.ModuleConfig;
import com.galnerex.common.config.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.Proxy;

import org.json.JSONObject;

import zty.composeaudio.R;

public class BaseApplication extends AnalyticsApplication implements SpeechEvaluator.EvaluateCallback{

    /**
     * Application context, assigned at the start of onCreate; it is null until then.
     */
    public static Context context;
    /**
     * Single evaluator for the process, created in onCreate with this application registered as
     * its listener.
     */
    public static SpeechEvaluator speechEvaluator;
    /**
     * Set to true only by onReady; nothing in this class resets it.
     */
    public static boolean isReady;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Must run here rather than in onCreate, because classes from secondary dex files can be
        // needed before onCreate is reached.
        MultiDex.install(this); //启用多 dex 支持
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ModuleConfig.init(this);
        //初始化评测
        initSpeechEvaluator();
        //初始化下载任务
        initDownloader();
        initPlaceholder();
        //初始化路由框架
        initRouter();
        //初始化腾讯Bugly
        initCrashReport();

    }

    /**
     * 初始化腾讯bugly
     */
    private void initCrashReport() {
        boolean apkDebugable = MobileUtil.isApkDebugable(this);
        Log.e("BaseApplication","isApkDebugable: "+apkDebugable);
        // Crash reporting is only set up for non-debuggable builds, so debug runs report nothing.
        if (!apkDebugable){//非调试环境
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            // The reported version joins package name, app name and version name with "--".
            strategy.setAppVersion(MobileUtil.getPackageName()+"--"+getResources().getString(R.string.app_name)+"--"+MobileUtil.getAppVersionName());
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false,strategy);
            String phone = UserInfo.getInstance().getPhone();
            // The user id is read once at startup, so a user who logs in later keeps the fallback
            // text as their id for this process.
            CrashReport.setUserId(TextUtils.isEmpty(phone)?"无法拿到用户电话(用户还未登陆)":phone);
        }

    }

    /**
     * 初始化评测类
     */
    private void initSpeechEvaluator() {
        speechEvaluator = new SpeechEvaluator(this);
        // The listener is registered before initEngine, so a ready notification raised during or
        // after initialisation still reaches onReady.
        speechEvaluator.addListener(this);
        speechEvaluator.initEngine();
    }

    private void initPlaceholder() {
    }

    /**
     * 初始化下载功能
     */
    private void initDownloader() {
        // Every download uses HttpUrlConnection with 15000 ms connect and read timeouts, and
        // Proxy.NO_PROXY forces direct connections that ignore system proxy settings.
        FileDownloader.init(getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new HttpUrlConnection.ConnectionCreator(new HttpUrlConnection.ConnectionConfig()
                .setConnectTimeout(15 * 1000)
                .setReadTimeout(15 * 1000)
                .setProxy(Proxy.NO_PROXY))));
        Fresco.initialize(this);

    }

    /**
     * 初始化路由框架
     */
    private void initRouter() {
        ARouter.init(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReady() {
        isReady = true;
        LogUtils.error("BaseApplication", "OnReadyCompelete");
    }

    @Override
    public void onJsonResult(JSONObject jsonResult) {
    }

    @Override
    public void onEvaluateError(String code, String message) {
    }

    @Override
    public void onEvaluateEnd(EvaluateResult result) {
    }
}
