/*
 * Shown when the account is signed in on another device. A dialog that cannot be dismissed offers
 * only a confirm button, which deletes every stored UserBean and clears the saved userId in one
 * Realm transaction. It then finishes the tracked activities and opens the login screen.
 */
package com.valdemex.romanendoscope.content;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valdemex.romanendoscope.App;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.utils.ActivityUtils;
import com.valdemex.romanendoscope.utils.SpUtil;

import io.realm.Realm;

/**
 * 账号在其他设备登录：提示用户后删除本地用户（同退出登录），关闭其他页面，跳转到登录页
 */
public class ConfictLoginActivity extends AppCompatActivity {

    public static void startActivity() {
        Intent intent = new Intent(App.getApplication(), ConfictLoginActivity.class);
        // The intent is started from the application context rather than an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的账号已在其他设备登录，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.where(UserBean.class).findAll().deleteAllFromRealm();
                                SpUtil.saveString("userId", "");
                            }
                        });
                        realm.close();
                        // This class extends AppCompatActivity rather than BaseActivity, so it is
                        // never added to ActivityUtils. It survives this call long enough to open
                        // the login screen and then finish itself.
                        ActivityUtils.removeAllActivity();
                        startActivity(new Intent(ConfictLoginActivity.this, LoginActivity.class));
                        finish();
                    }
                })
                .show();
    }
}
