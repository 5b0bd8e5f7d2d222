/*
 * Static builders for the app's alert dialogs, each reporting the user's choice through a listener
 * interface. The two DialogClickListener callbacks are tied to buttons dialog by dialog, not by
 * meaning. In showUnConnectDialog firstCick is the positive button, while in showLogoutDialog and
 * showExitDialog firstCick is cancel. Only the privacy dialog is made non-cancelable, so the
 * others can be closed with back or an outside tap without either callback running.
 */
package com.valdemex.romanendoscope.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valdemex.romanendoscope.R;

/**
 * 各页面使用的对话框
 */
public class CustomDialogUtils {

    public interface DialogClickListener {
        void firstCick();

        void secondClick();
    }

    public interface PolicyClickListener {
        /**
         * 用户协议
         */
        void gotoWeb();

        /**
         * 隐私政策
         */
        void goPolicy();
    }

    public interface updateNameListener {
        void updateName(String newName);
    }

    /**
     * 底部选择框：第一项回调firstCick，第二项回调secondClick
     */
    public static void showBottom(Context context, String first, String second, DialogClickListener listener) {
        // Item index 0 calls firstCick and any other index calls secondClick, so the list must
        // stay at two entries.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{first, second}, (d, which) -> {
                    if (which == 0) {
                        listener.firstCick();
                    } else {
                        listener.secondClick();
                    }
                })
                .create();
        // The window is set after create and before show, when it already exists, and this pins
        // the list to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 修改头像：拍照(firstCick)或从相册选择(secondClick)
     */
    public static void showUpdateAvator(Context context, DialogClickListener listener) {
        showBottom(context, "拍照", "从相册选择", listener);
    }

    /**
     * 尚未连接设备：去连接(firstCick)或取消(secondClick)
     */
    public static void showUnConnectDialog(Context context, DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("尚未连接设备")
                .setMessage("请先在WiFi设置中连接设备的WiFi")
                .setPositiveButton("去连接", (d, which) -> listener.firstCick())
                .setNegativeButton("取消", (d, which) -> listener.secondClick())
                .show();
    }

    /**
     * 注销账号：取消(firstCick)或确定(secondClick)
     */
    public static void showLogoutDialog(Context context, DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("注销账号")
                .setMessage("注销后账号将被删除，确定注销吗？")
                .setNegativeButton("取消", (d, which) -> listener.firstCick())
                .setPositiveButton("确定", (d, which) -> listener.secondClick())
                .show();
    }

    /**
     * 退出登录：取消(firstCick)或确定(secondClick)
     */
    public static void showExitDialog(Context context, DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("确定退出登录吗？")
                .setNegativeButton("取消", (d, which) -> listener.firstCick())
                .setPositiveButton("确定", (d, which) -> listener.secondClick())
                .show();
    }

    /**
     * 修改昵称，确定时回调输入的昵称
     */
    public static void showUpdateName(Context context, String name, updateNameListener listener) {
        // The field starts with the current name. The typed text is read only when the confirm
        // button is pressed and is passed on as is, even if empty.
        EditText edName = new EditText(context);
        edName.setSingleLine(true);
        edName.setText(name);
        new AlertDialog.Builder(context)
                .setTitle("修改昵称")
                .setView(edName)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.updateName(edName.getText().toString()))
                .show();
    }

    /**
     * 首次使用的隐私协议：不同意(firstCick)、同意(secondClick)，两个链接打开协议页面
     */
    public static void showPrivateDialog(Context context, DialogClickListener listener, PolicyClickListener policyListener) {
        // Inflated with no parent. The two links call policyListener without closing the dialog,
        // so the user still has to choose agree or disagree.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_private, null);
        view.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> policyListener.gotoWeb());
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> policyListener.goPolicy());
        new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("不同意", (d, which) -> listener.firstCick())
                .setPositiveButton("同意", (d, which) -> listener.secondClick())
                .show();
    }
}
