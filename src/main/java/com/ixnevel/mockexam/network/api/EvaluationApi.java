/*
 * Reaches the mock exam endpoints through one shared instance. Each public method asks service()
 * for a fresh Service, calls one endpoint and, except submitAnswers, passes the resulting
 * Observable through the inherited transformation before handing it back. GET endpoints send their
 * map as query parameters and POST endpoints as form fields, so one map shape serves both kinds.
 * Retrofit's RxJava Observables are cold, so no request goes out until a caller subscribes, and
 * each subscription sends the request again.
 */
package com.ixnevel.mockexam.network.api;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 模考接口 (AppConfigs.NATIVE_URL2). The maps are the request parameters, "access-token" among
 * them. The answers arrive on the main thread, except submitAnswers, which runs on the thread
 * that subscribes to it.
 */
public class EvaluationApi extends WrapperRetrofitManager {

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, with class
     * initialization doing the locking.
     */
    private final static class SingletonHolder {
        private static final EvaluationApi INSTANCE = new EvaluationApi();
    }

    public static EvaluationApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A new Retrofit instance and service are built on every call, so a changed address applies.
     */
    private Service service() {
        // This runs as soon as a wrapper method is called, on the caller's thread, before anything
        // subscribes.
        return createRetrofit(AppConfigs.NATIVE_URL2).create(Service.class);
    }

    /**
     * A paper's answer home (paper_id, task_id, is_new), or with result_id the report of that result.
     */
    public Observable<BaseEntity<AnswerHomeEntity>> getAnswerHome(Map<String, String> params) {
        return transformation(service().getAnswerHome(params));
    }

    public Observable<BaseEntity<PublishEntity>> publishPaper(String token, Map<String, String> params) {
        // Here the token travels in the access-token header, apart from the form fields in params.
        return transformation(service().publishPaper(token, params));
    }

    public Observable<BaseEntity<StartTestPagerEntity>> startExam(Map<String, String> params) {
        return transformation(service().startExam(params));
    }

    /**
     * The raw answer with an old-format paper.
     */
    public Observable<String> requestPrimary(Map<String, String> params) {
        // Kept as raw text because the old-format tree is parsed separately into TestPaperEntity
        // by TestPaperParser.
        return transformation(service().requestPrimary(params));
    }

    /**
     * The raw answer with a new-format paper.
     */
    public Observable<String> requestSecondary(Map<String, String> params) {
        // TestPaperV1Entity.objectFromData can turn this text into a paper, giving null when it is
        // not one.
        return transformation(service().requestSecondary(params));
    }

    public Observable<BaseEntity<List<MockExamRecordsEntity>>> getPaperRecords(Map<String, String> params) {
        // Both record lists share MockExamRecordsEntity; only the path differs, records/unfinished
        // here and records/scored below.
        return transformation(service().getPaperRecords(params));
    }

    public Observable<BaseEntity<List<MockExamRecordsEntity>>> getScoreRecords(Map<String, String> params) {
        return transformation(service().getScoreRecords(params));
    }

    public Observable<BaseEntity<MockExamRecordsEntity>> getTaskScore(Map<String, String> params) {
        // A single record; its scoreStatus is 0 while scoring is still under way.
        return transformation(service().getTaskScore(params));
    }

    public Observable<BaseEntity<MockExamItemPagerEntity>> getMockExamList(Map<String, String> params) {
        return transformation(service().getMockExamList(params));
    }

    public Observable<BaseEntity<ScreeningEntity>> getScreening(Map<String, String> params) {
        return transformation(service().getScreening(params));
    }

    /**
     * Sends the answers of one range of a task. answerFlag is "1" with the task's last answers.
     * The call runs when subscribed, on the subscribing thread, and answers there.
     */
    public Observable<BaseEntity<String>> submitAnswers(String token, String taskId, String countdown, String answerFlag,
            String requestId, String recordId, String connectId, Map<String, String> answers) {
        // Skips transformation, so the subscriber picks the threads. Retrofit throws when a
        // @FieldMap holds a null key or value, which is why TPAnswersEntity starts result as "".
        return service().submitAnswers(token, taskId, countdown, answerFlag, requestId, recordId, connectId, answers);
    }

    interface Service {
        @GET("mockexam/answer_home")
        Observable<BaseEntity<AnswerHomeEntity>> getAnswerHome(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("mockexam/publish")
        Observable<BaseEntity<PublishEntity>> publishPaper(@Header("access-token") String token,
                @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("mockexam/start")
        Observable<BaseEntity<StartTestPagerEntity>> startExam(@FieldMap Map<String, String> params);

        @GET("mockexam/paper")
        Observable<String> requestPrimary(@QueryMap Map<String, String> params);

        @GET("mockexam/paper_v1")
        Observable<String> requestSecondary(@QueryMap Map<String, String> params);

        @GET("mockexam/records/unfinished")
        Observable<BaseEntity<List<MockExamRecordsEntity>>> getPaperRecords(@QueryMap Map<String, String> params);

        @GET("mockexam/records/scored")
        Observable<BaseEntity<List<MockExamRecordsEntity>>> getScoreRecords(@QueryMap Map<String, String> params);

        @GET("mockexam/task_score")
        Observable<BaseEntity<MockExamRecordsEntity>> getTaskScore(@QueryMap Map<String, String> params);

        @GET("mockexam/list")
        Observable<BaseEntity<MockExamItemPagerEntity>> getMockExamList(@QueryMap Map<String, String> params);

        @GET("mockexam/screening")
        Observable<BaseEntity<ScreeningEntity>> getScreening(@QueryMap Map<String, String> params);

        /**
         * The named fields come first and answers adds one field per entry; a key in answers such
         * as task_id would send that name twice.
         */
        @FormUrlEncoded
        @POST("mockexam/submit")
        Observable<BaseEntity<String>> submitAnswers(@Header("access-token") String token,
                @Field("task_id") String taskId, @Field("countdown") String countdown,
                @Field("answer_flag") String answerFlag, @Field("request_id") String requestId,
                @Field("record_id") String recordId, @Field("connect_id") String connectId,
                @FieldMap Map<String, String> answers);
    }
}
