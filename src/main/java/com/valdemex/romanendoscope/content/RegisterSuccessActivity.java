/*
 * Confirmation screen shown after registration. It counts down 3, 2, 1, 0 seconds in tv_complete
 * and then closes itself, while btn_complete closes it at once. Both exits call stop() to dispose
 * the countdown before finish(), so the timer stops feeding the view.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RegisterSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_complete)
    TextView tvComplete;

    private Disposable countdownDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowScreenRoate(false);
    }

    @Override
    protected void initView() {
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0, 1, 2, 3 one second apart, starting
        // immediately. The label therefore reads 3, 2, 1, 0, and completion follows the last value
        // at about 3 seconds.
        countdownDisposable = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // observeOn above moves delivery from the interval's background scheduler
                        // to the main thread, where the TextView may be updated.
                        tvComplete.setText((3-aLong)+"秒后自动跳转到首页");
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        stop();
                        finish();
                    }
                }).subscribe();
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTitleBar() {
        return getString(R.string.str_register_success);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).statusBarDarkFont(true).init();
    }

    /**
     * Relies on initView having assigned countdownDisposable. The isDisposed check makes repeated
     * calls harmless.
     */
    private void stop() {
        if (! countdownDisposable.isDisposed()) countdownDisposable.dispose() ;

    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public Object createPresenter() {
        return null;
    }

    @OnClick({R.id.btn_complete})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.btn_complete:
                // Stopping the timer first keeps doOnComplete from running finish() again later.
                stop();
                finish();
                break;

        }
    }
}
