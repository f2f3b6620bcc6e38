/*
 * Blocks the screen with a slide control that closes only when the slide is finished, because
 * outside taps and the back key are ignored. When the SlideView reports the slide done, the dialog
 * dismisses itself and then tells the optional listener.
 */
package com.evtetor.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.evtetor.R;

public class SlideDialog extends AlertDialog {

    private SlideView mSlideView;
    private OnSlideFinishListener mListener;

    public SlideDialog(Context context) {
        super(context,R.style.Theme_Light_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_slide);
        // initViews must run first, since initListener registers on the SlideView that it looks
        // up.
        initViews();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        mSlideView.setSlideListener(new SlideView.SlideListener() {
            @Override
            public void onSlideFinish() {
                dismiss();
                if (mListener != null) {
                    mListener.onSlideFinish();
                }
            }
        });
    }

    private void initViews() {
        mSlideView = findViewById(R.id.sl_alarm);
    }

    public void setOnSlideFinishListener(OnSlideFinishListener listener) {
        mListener = listener;
    }

    public interface OnSlideFinishListener {
        void onSlideFinish();

    }

    @Override
    public void onBackPressed() {  //点击返回键不让弹窗关闭
        return;
    }
}
