/*
 * Runs a callback on the Android main thread every given number of seconds through an RxJava
 * interval. The subscription is kept in one static field so that cancleDisposable can stop it
 * later. The first tick arrives after one full period, and the tick count starts at 0.
 */
package com.valdemex.romanendoscope.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 定时任务，回调在主线程
 */
public class RxTimeUtils {

    /**
     * Holds only the latest subscription; each call to interval overwrites it.
     */
    private static Disposable mDisposable;

    /**
     * 每隔seconds秒执行一次
     */
    public static void interval(long seconds, final IRnext next) {
        Observable.interval(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Set before any tick arrives, so cancleDisposable works as soon as
                        // interval returns.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long number) {
                        if (next != null) {
                            // number counts ticks from 0: with seconds = 5 it is 0 at 5 s and 1 at
                            // 10 s.
                            next.doNext(number);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 取消定时任务
     */
    public static void cancleDisposable() {
        // The null check covers a call made before interval; disposing stops any further ticks.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRnext {
        void doNext(long number);
    }
}
