/*
 * Inflates its own layout in onCreate and sends all three option views to one onClick. That method
 * closes the dialog and then calls the listener method matching the clicked view's id. The
 * listener is read at click time, so it can be set before or after show().
 */
package com.evtetor.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evtetor.R;

/**
 * 登录方式选择：微信、QQ、手机号。选择后关闭并通知 OnLoginListener。
 */
public class LoginDialog extends AlertDialog implements View.OnClickListener {
    private OnLoginListener mOnLoginListener;

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        findViewById(R.id.tv_login_wx).setOnClickListener(this);
        findViewById(R.id.tv_login_qq).setOnClickListener(this);
        findViewById(R.id.tv_login_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the null check, so a click always closes the dialog, even with no
        // listener set.
        dismiss();
        if (mOnLoginListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_login_wx:
                mOnLoginListener.onWxLogin();
                break;
            case R.id.tv_login_qq:
                mOnLoginListener.onQQLogin();
                break;
            case R.id.tv_login_phone:
                mOnLoginListener.onPhoneLogin();
                break;
            // Ids other than the three options do nothing.
            default:
                break;
        }
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public interface OnLoginListener {
        void onWxLogin();

        void onQQLogin();

        void onPhoneLogin();
    }
}
