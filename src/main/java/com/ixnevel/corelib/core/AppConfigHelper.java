package com.ixnevel.corelib.core;

import android.content.Context;
import android.text.TextUtils;

import com.galnerex.caidou.user.UserManager;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes sure the signed-in user's info is in UserInfo before a screen loads its data.
 */
public class AppConfigHelper {

    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = 1;

    private final Context context;

    private AppConfigHelper(Context context) {
        this.context = context;
    }

    public static AppConfigHelper instance(Context context) {
        return new AppConfigHelper(context);
    }

    /**
     * The user is fetched once: while UserInfo has no user id the info is requested, and the
     * callback gets CODE_OK or CODE_FAILED; afterwards it is called back at once with CODE_OK.
     */
    public void makeSureUserInfoExist(final OnCompleteBaseInfo onComplete) {
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
            onComplete.onComplete(CODE_OK);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("access-token", AppConfig.getInstance().getAccessToken());
        RetrofitRequestManager<UserInfoSettingEntity> requestManager = new RetrofitRequestManager<>(context);
        requestManager.setSourceObservable(UserManager.getInstance().getUserInfo(headers));
        requestManager.setObserverCallback(new ObserverCallback<UserInfoSettingEntity>() {
            @Override
            public void onSuccess(UserInfoSettingEntity data) {
                UserInfo.getInstance().setUserInfo(data);
                onComplete.onComplete(CODE_OK);
            }

            @Override
            public void onFailure(String code, String message, boolean isNetworkError) {
                onComplete.onComplete(CODE_FAILED);
            }
        });
        requestManager.subscribe();
    }

    public interface OnCompleteBaseInfo {
        void onComplete(int resultCode);
    }
}
