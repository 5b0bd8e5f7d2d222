/*
 * Holds the view for a presenter and runs its Rx requests, keeping each subscription so that
 * detachView can cancel all those still running.
 */
package com.valdemex.romanendoscope.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MvpPresenter<V> {

    protected V mvpView;
    /**
     * 视图所在的Activity，用于显示加载框
     */
    protected Activity mActivity;
    private CompositeDisposable mCompositeDisposable;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        if (mvpView instanceof Activity) {
            mActivity = (Activity) mvpView;
        } else if (mvpView instanceof Fragment) {
            // getActivity returns null when the fragment is not attached, which leaves mActivity
            // null.
            mActivity = ((Fragment) mvpView).getActivity();
        }
    }

    /**
     * 视图销毁时调用，取消未完成的请求
     */
    public void detachView() {
        mvpView = null;
        if (mCompositeDisposable != null) {
            // The CompositeDisposable is disposed, not cleared, and then kept, so any subscription
            // added to it afterwards is disposed at once.
            mCompositeDisposable.dispose();
        }
    }

    /**
     * 在io线程请求，在主线程回调
     */
    public <T> void addSubscription(Observable<T> observable, Observer<T> observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(mCompositeDisposable::add)
                .subscribe(observer);
    }
}
