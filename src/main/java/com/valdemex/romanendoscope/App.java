/*
 * Sets up process-wide state when the application starts. It keeps this instance and a main-thread
 * Handler in static fields for global access, turns on logging and installs the network callback.
 * It also makes the Realm configuration the default and sets the global loading-dialog style. Both
 * static getters return null until onCreate has run.
 */
package com.valdemex.romanendoscope;

import android.app.Application;
import android.os.Handler;

import com.valdemex.romanendoscope.network.RetrofitCallback;
import com.valdemex.romanendoscope.network.RetrofitConfig;
import com.valdemex.romanendoscope.utils.LogUtil;
import com.xiasuhuei321.loadingdialog.manager.StyleManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {
    private static App mContext;

    private static Handler mMainThreadHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // onCreate runs on the main thread, so the no-argument Handler binds to the main looper.
        mMainThreadHandler = new Handler();
        LogUtil.setIsLog(true);
        RetrofitConfig.getInstance().setCallBack(new RetrofitCallback());
        // Realm.init must run before the configuration is built and made the default, because
        // later Realm.getDefaultInstance calls open that configuration.
        Realm.init(this);
        //初始化Realm
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name("test.realm")
                .schemaVersion(3).build();
        Realm.setDefaultConfiguration(configuration);
        initStyle();
    }

    private void initStyle() {
        StyleManager manager = new StyleManager();
        manager.Anim(false).repeatTime(0).contentSize(-1).intercept(true);
        LoadingDialog.initStyle(manager); //设置全局的样式
    }

    public static App getApplication() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }
}
