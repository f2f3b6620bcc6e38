/*
 * Keeps a clear icon in the right compound-drawable slot while the text is not empty, and treats a
 * finger lifted over the right padding area as a tap on that icon. onTextChanged drives both the
 * icon and the listener, so clearing through setText("") also hides the icon and notifies the
 * listener.
 */
package com.evtetor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击清空；内容变化时通知 OnTextChangedListener。
 */
public class CustomClearEdtitText extends AppCompatEditText {
    private Drawable mClearDrawable;
    private OnTextChangedListener mOnTextChangedListener;

    public CustomClearEdtitText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square whose side is the text size in pixels; setCompoundDrawables uses
        // these bounds as they are, so it needs them set.
        mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        // Text from XML arrives during super's constructor, while mClearDrawable is still null, so
        // that text shows no icon until it next changes.
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot; the left, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // 构造过程中父类也会回调，此时清除图标尚未创建
        if (mClearDrawable == null) {
            return;
        }
        setClearIconVisible(s.length() > 0);
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged();
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }

    public interface OnTextChangedListener {
        void onTextChanged();
    }
}
