/*
 * Each send method builds a new Retrofit instance for the old API and passes its typed request to
 * send. send subscribes with IO-to-main-thread scheduling and tags each success with a
 * RequestTypeEnum, so one listener can tell the three answers apart. mOnHttpCallBack has to be set
 * before a send call, because send reads it at that moment.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.StudySectionEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The dubbing requests of the old API (AppConfigs.NATIVE_URL). Each answer reaches
 * mOnHttpCallBack on the main thread, with the request's type.
 */
public class RequestUtil extends WrapperRetrofitManager {

    /**
     * It is read once per send. The payload it receives changes with the request type, so it stays
     * raw and its generic type is never checked against the data delivered.
     */
    @SuppressWarnings("rawtypes")
    public OnHttpCallBack mOnHttpCallBack;

    private RequestUtil() {
    }

    public static RequestUtil newInstance() {
        return new RequestUtil();
    }

    private OldApi api() {
        return createRetrofit(AppConfigs.NATIVE_URL).create(OldApi.class);
    }

    /**
     * One page of the dubbing videos of a study period and a video type ("0" for all).
     */
    public void sendVideoIndexList(String token, String periodId, String typeId, String page) {
        send(RequestTypeEnum.VIDEO_INDEX_LIST, api().videoIndexList(token, periodId, typeId, page));
    }

    public void sendTodayRecomm(String token) {
        send(RequestTypeEnum.TODAY_RECOMM, api().todayRecomm(token));
    }

    public void sendVideoGetQuery(String token) {
        send(RequestTypeEnum.VIDEO_GET_QUERY, api().videoGetQuery(token));
    }

    @SuppressWarnings("unchecked")
    private <T> void send(final RequestTypeEnum type, Observable<BaseEntity<T>> request) {
        // The callback is captured when the request goes out, so assigning mOnHttpCallBack again
        // afterwards does not redirect an answer already on its way.
        final OnHttpCallBack callBack = mOnHttpCallBack;
        transformation(request).subscribe(entity -> {
            // Only status 1000 counts as success. onFailed carries just the message, so on failure
            // the listener is not told which request type failed.
            if (entity.status == BaseEntity.STATUS_SUCCESS) {
                callBack.onSuccessful(type, entity.data);
            } else {
                callBack.onFailed(entity.msg);
            }
        }, throwable -> callBack.onFailed(String.valueOf(throwable.getMessage())));
    }

    public interface OnHttpCallBack<T> {
        void onSuccessful(RequestTypeEnum requestType, T entity);

        void onFailed(String message);
    }

    interface OldApi {
        @GET("video/index_list")
        Observable<BaseEntity<DubbingVideoListData>> videoIndexList(@Header("access-token") String token,
                @Query("period_id") String periodId, @Query("type_id") String typeId, @Query("page") String page);

        @GET("video/today_recomm")
        Observable<BaseEntity<List<DubbingVideoData>>> todayRecomm(@Header("access-token") String token);

        @GET("video/get_query")
        Observable<BaseEntity<StudySectionEntity>> videoGetQuery(@Header("access-token") String token);
    }
}
