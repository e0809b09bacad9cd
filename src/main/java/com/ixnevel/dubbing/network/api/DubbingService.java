/*
 * A single shared instance builds Retrofit calls against AppConfigs.NATIVE_URL2 for the user info
 * and system info requests. Each call is returned as an Observable already set to run on an IO
 * thread and answer on the main thread. No request is sent until the caller subscribes.
 */
package com.ixnevel.dubbing.network.api;

import io.reactivex.Observable;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

/**
 * 配音模块用到的用户和系统信息接口 (AppConfigs.NATIVE_URL2); the maps are the request headers.
 */
public class DubbingService extends WrapperRetrofitManager {

    /**
     * The JVM initialises this holder class only once, on the first getInstance call, so even
     * concurrent first calls get the same instance.
     */
    private final static class SingletonHolder {
        private static final DubbingService INSTANCE = new DubbingService();
    }

    public static DubbingService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A new Retrofit and service proxy are built for every request. They all share the static
     * OkHttp client and its 15-second timeouts from the base class.
     */
    private DubbingApi dubbingApi() {
        return createRetrofit(AppConfigs.NATIVE_URL2).create(DubbingApi.class);
    }

    public Observable<BaseEntity<UserInfoSettingEntity>> getUserInfo(Map<String, String> headers) {
        return transformation(dubbingApi().getUserInfo(headers));
    }

    public Observable<BaseEntity<List<SystemInfoEntity>>> getSystemInfo(Map<String, String> headers) {
        return transformation(dubbingApi().getSystemInfo(headers));
    }

    interface DubbingApi {
        @GET("user/info")
        Observable<BaseEntity<UserInfoSettingEntity>> getUserInfo(@HeaderMap Map<String, String> headers);

        @GET("system/info")
        Observable<BaseEntity<List<SystemInfoEntity>>> getSystemInfo(@HeaderMap Map<String, String> headers);
    }
}
