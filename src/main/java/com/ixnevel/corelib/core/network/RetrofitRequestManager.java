package com.ixnevel.corelib.core.network;

import android.app.Activity;
import android.content.Context;

import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs one service call off the main thread and answers on the main thread: a BaseEntity with
 * status 1000 gives its data to onSuccess, any other status or an error goes to onFailure. Nothing
 * is delivered to a screen that is finishing.
 */
public class RetrofitRequestManager<T> {

    private final Context context;
    private Observable<BaseEntity<T>> sourceObservable;
    private ObserverCallback<T> observerCallback;

    public RetrofitRequestManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void setSourceObservable(Observable<?> sourceObservable) {
        this.sourceObservable = (Observable<BaseEntity<T>>) sourceObservable;
    }

    public void setObserverCallback(ObserverCallback<T> observerCallback) {
        this.observerCallback = observerCallback;
    }

    public void subscribe() {
        sourceObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (isGone()) {
                        return;
                    }
                    if (entity != null && entity.status == BaseEntity.STATUS_SUCCESS) {
                        observerCallback.onSuccess(entity.data);
                    } else {
                        observerCallback.onFailure(entity == null ? "-1" : String.valueOf(entity.status),
                                entity == null ? "" : entity.msg, false);
                    }
                }, throwable -> {
                    if (!isGone()) {
                        observerCallback.onFailure("-1", String.valueOf(throwable.getMessage()), true);
                    }
                });
    }

    private boolean isGone() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
