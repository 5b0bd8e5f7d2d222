/*
 * An RxJava observer base class that turns each ApiResult emission, or a stream error, into one
 * onSuccess or onFailure call followed by onFinish. Codes 200 and 201 are marked TYPE_TRUE and
 * succeed, and other codes become TYPE_FALSE. Results already marked ERROR_JSON fail without their
 * code being checked. When built with a Context, it shows a LoadingDialog at once, and the result
 * callbacks wait until the dialog closes, keeping it visible for at least 420 ms. onFailure's
 * default behaviour hands the result to NetErrorConstant, conflict login or a toast, and
 * subclasses may override it.
 */
package com.valdemex.romanendoscope.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.valdemex.romanendoscope.R;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class SubscriberCallBack<T> implements Observer<ApiResult<T>> {
    private Context context;
    private LoadingDialog loading;
    private Disposable disposable;
    /**
     * The time the dialog appeared, in milliseconds, from which dismissLoading computes the rest
     * of the 420 ms minimum.
     */
    private long loadingTime;

    /**
     * Without a context no dialog is shown, and the callbacks run immediately.
     */
    public SubscriberCallBack() {

    }

    public SubscriberCallBack(Context context) {

        this(context, "");

    }

    public SubscriberCallBack(Context context, String loadingText) {

        this.context = context;

        // A null context skips the dialog; dismissLoading then calls back directly.
        if (context != null) {
            loading = new LoadingDialog(context);
            loading.setLoadingText(loadingText);
            loading.show();
            loadingTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onSubscribe(Disposable d) {

        this.disposable = d;

    }

    @Override

    public final void onNext(ApiResult<T> data) {
        //先开始解析成功，失败请求
        if (ApiResult.Status.ERROR_JSON == data.getRequestState()) {
            failure(data);
        } else {
            // Only codes 200 and 201 succeed. For example, code 300 becomes TYPE_FALSE, and
            // onFailure starts conflict login if the result has a message.
            if((data.getCode()==200)||(data.getCode()==201)){
                data.setRequestState(ApiResult.Status.TYPE_TRUE);
                success(data);

            }else{
                data.setRequestState(ApiResult.Status.TYPE_FALSE);
                failure(data);
            }
        }
    }


    /**
     * 解析网络请求错误
     *
     */
    @Override

    public final void onError(Throwable e) {

        // A fresh result carries no server data. Its code is only set for HttpException, and its
        // state and message are always set below.
        ApiResult<T> data = new ApiResult<>();

        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            data.setCode(code);
            // HTTP 504 is reported like a network failure. Any other HTTP status is ERROR_OTHER
            // and keeps that status as the code.
            if (code == 504) {
                data.setRequestState(ApiResult.Status.ERROR_NET);
                data.setMsg(RetrofitConfig.getInstance().getApplication().getString(R.string.error_net));

            } else {
                data.setRequestState(ApiResult.Status.ERROR_OTHER);
                data.setMsg(RetrofitConfig.getInstance().getApplication().getString(R.string.error_other));
            }

        } else if (e instanceof IOException) {
            // This also catches the IOException that GoogleProxyInterceptor throws when the proxy
            // returns no usable data.
            data.setRequestState(ApiResult.Status.ERROR_NET);
            data.setMsg(RetrofitConfig.getInstance().getApplication().getString(R.string.error_net));

        } else {
            e.printStackTrace();
            data.setRequestState(ApiResult.Status.ERROR_OTHER);
            data.setMsg(RetrofitConfig.getInstance().getApplication().getString(R.string.error_other));
        }
        failure(data);
    }

    @Override

    public void onComplete() {

    }
    private void success(ApiResult<T> data) {

        try {

            // The catch only covers exceptions thrown while the callback runs synchronously. When
            // dismissLoading delays it through a Handler, exceptions from onSuccess or onFinish
            // are not caught here.
            dismissLoading(() -> {

                onSuccess(data);

                onFinish();

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    private void failure(ApiResult<T> data) {

        try {

            dismissLoading(() -> {

                onFailure(data);

                onFinish();

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**

     * 如果loading不为空并且正在显示，进行关闭；loading开启后，至少会展示420ms

     */

    private void dismissLoading(Callback c) {

        // Without both a dialog and a context, the callback runs at once.
        if (loading != null && context != null) {

            // When the Activity is finishing, the dialog is left alone and the callback runs at
            // once.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {

                c.onCall();

            } else {

                // time is what remains of the 420 ms minimum. For example, a dialog shown 150 ms
                // ago gives 270, so closing and the callback wait 270 ms. A time of zero or less
                // closes at once, and so does 420 or more, which needs a non-positive elapsed
                // time.
                long time = 420 - (System.currentTimeMillis() - loadingTime);

                if (time > 0 && time < 420) {

                    // new Handler() uses the current thread's Looper, so results must arrive on a
                    // thread that has one, such as the main thread. The Activity is checked again
                    // because it may have started finishing during the delay, and the callback
                    // runs either way.
                    new Handler().postDelayed(() -> {

                        if (!(context instanceof Activity) || !((Activity) context).isFinishing())

                            loading.close();

                        c.onCall();

                    }, time);

                } else {

                    loading.close();

                    c.onCall();

                }

            }

        } else {

            c.onCall();

        }

    }


    /**

     * 请求成功且状态码为200,201

     */

    public abstract void onSuccess(ApiResult<T> data);

    /**

     * 请求失败或状态码不为200,201

     */

    public void onFailure(ApiResult<T> data) {

        // ERROR_JSON results get no toast and no code handling.
        if (data.getRequestState() == ApiResult.Status.ERROR_JSON) {

            return;                                     //Json解析异常，直接不处理

        }

        // A TYPE_FALSE result without a message is handled by its code through NetErrorConstant.
        // With a message, code 300 starts conflict login, and any other code falls through to the
        // toast.
        if (data.getRequestState() == ApiResult.Status.TYPE_FALSE) {

            if (TextUtils.isEmpty(data.getMsg())) {

                NetErrorConstant.netStatusHandle(data.getCode());

                return;

            } else {

                if (data.getCode() == 300) {

                     RetrofitConfig.getInstance().conflictLogin();

                    return;

                }

            }

        }

         // This is reached by ERROR_NET and ERROR_OTHER results, and by TYPE_FALSE results that
         // have a message other than code 300.
         RetrofitConfig.getInstance().toast(data);

    }



    /**

     * 请求完全结束回调

     */

    public void onFinish() {

    }

    /**
     * Lets dismissLoading run the result callbacks either immediately or after the delay.
     */
    private interface Callback {                    //用于结合loading的回调

        void onCall();

    }


}
