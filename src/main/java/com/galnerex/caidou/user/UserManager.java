/*
 * Singleton entry point for user-related HTTP endpoints. Each call builds a Retrofit for
 * AppConfigs.NATIVE_URL2 through the base class, creates a UserService from it, and passes the
 * service's Observable through the base class's transformation.
 */
package com.galnerex.caidou.user;

import io.reactivex.Observable;

import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.core.network.service.UserService;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.core.AppConfigs;

import java.util.Map;

import retrofit2.Retrofit;

/**
 * 用户相关接口
 */

public class UserManager extends WrapperRetrofitManager {

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes this thread-safe.
     */
    private final static class SingletonHolder{
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    protected Retrofit buildRetrofit() {
        return super.createRetrofit(AppConfigs.NATIVE_URL2);
    }

    private UserService userService(){
        // A new Retrofit and service proxy are built on every call; nothing is cached here.
        return buildRetrofit().create(UserService.class);
    }


    public Observable<BaseEntity<UserInfoSettingEntity>> getUserInfo(Map<String, String> headers) {
        return transformation(userService().getUserInfo(headers));
    }
}
