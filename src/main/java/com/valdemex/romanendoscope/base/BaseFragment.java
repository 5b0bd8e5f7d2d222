/*
 * Gives fragments a common setup: context is kept from onAttach and the subclass layout is
 * inflated. Once the view exists, the presenter is created before initView and initData run, and
 * onDestroy detaches an MvpPresenter. Two nested click listeners drop repeat taps on the same
 * listener instance within one second.
 */
package com.valdemex.romanendoscope.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.components.SimpleImmersionFragment;

/**
 * 基类Fragment: 加载initLayout()的布局，创建presenter后依次调用initView、initData。
 * 沉浸式状态栏由SimpleImmersionFragment在显示(含hide/show切换)时调用initImmersionBar()。
 */
public abstract class BaseFragment<P> extends SimpleImmersionFragment {

    protected Context context;
    protected P mvpPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Attach is false because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mvpPresenter = createPresenter();
        initView(view);
        initData(context);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter instanceof MvpPresenter) {
            ((MvpPresenter) mvpPresenter).detachView();
        }
    }

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected abstract void initData(Context context);

    public abstract P createPresenter();

    /**
     * 防止连续点击：同一监听1秒内只响应一次
     */
    public abstract static class OnSingleClickListener implements View.OnClickListener {
        /**
         * Starts at 0, so the first click always passes. Example: clicks at 5000, 5600 and 6000 ms
         * fire, are ignored, and fire, because 6000 minus 5000 is 1000. An ignored click does not
         * restart the wait.
         */
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime >= 1000) {
                lastClickTime = now;
                onSingleClick(v);
            }
        }

        public abstract void onSingleClick(View v);
    }

    /**
     * 防止多次点击：同一监听1秒内只响应一次
     */
    public abstract static class OnMultiClickListener extends OnSingleClickListener {
        @Override
        public void onSingleClick(View v) {
            // Adds no timing of its own and relies entirely on the one-second check in
            // OnSingleClickListener.
            onMultiClick(v);
        }

        public abstract void onMultiClick(View v);
    }
}
