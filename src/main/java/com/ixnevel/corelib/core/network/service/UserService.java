/*
 * Declares the Retrofit call that fetches the signed-in user's profile. It is a GET of user/info
 * whose answer comes as an Observable of a BaseEntity envelope.
 */
package com.ixnevel.corelib.core.network.service;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface UserService {

    /**
     * The map holds the request headers, "access-token" among them.
     */
    @GET("user/info")
    Observable<BaseEntity<UserInfoSettingEntity>> getUserInfo(@HeaderMap Map<String, String> headers);
}
