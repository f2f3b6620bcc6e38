/*
 * Builds a horizontal row in code: a single-line EditText that takes the spare width, and a clear
 * icon that stays hidden while the text is empty. The view registers itself as the field's text
 * watcher and editor-action listener. Every edit is forwarded to the query listener. A keyboard
 * search or Enter submits the trimmed keyword and then drops focus. Tapping the icon calls reset,
 * which empties the field and then notifies the close listener. Both listeners are optional, and
 * each call on them is null-checked.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框：输入框加清除按钮。输入变化、提交（软键盘搜索键或回车）和清除分别通知监听器。
 */
public class SearchView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {
    private EditText mSearchEditText;
    private ImageView mIvClear;
    private OnQueryTextListener mOnQueryTextListener;
    private OnCloseListener mOnCloseListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSearchEditText = new EditText(context);
        mSearchEditText.setHint("搜索儿歌、故事、绘本");
        mSearchEditText.setSingleLine();
        // The null background removes the EditText's default framing drawable.
        mSearchEditText.setBackground(null);
        // Shows a search key on the soft keyboard; onEditorAction receives it as
        // IME_ACTION_SEARCH.
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnEditorActionListener(this);
        // Zero width with weight 1 makes the field fill whatever width the clear icon leaves.
        addView(mSearchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIvClear = new ImageView(context);
        mIvClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden until onTextChanged sees non-empty text.
        mIvClear.setVisibility(GONE);
        mIvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        addView(mIvClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    public String getKeyword() {
        return mSearchEditText.getText().toString().trim();
    }

    public void requestInputFocus() {
        mSearchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 清空输入框并通知关闭监听器。
     */
    public void reset() {
        // setText runs onTextChanged first, so the query listener receives an empty string and the
        // icon hides before onClose is called.
        mSearchEditText.setText("");
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }

    @Override
    public void clearFocus() {
        mSearchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        super.clearFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the keyboard's search action or a hardware Enter key-down; an Enter key-up falls
        // through to false, so one key press submits only on the down event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mOnQueryTextListener != null) {
                // Submits the trimmed text, which can be empty: "  " arrives as "".
                mOnQueryTextListener.onQueryTextSubmit(getKeyword());
            }
            // Drops focus and hides the keyboard after each submit, whether or not a listener is
            // set.
            clearFocus();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the full new text, so the icon shows for any content, and every edit, including the
        // one made by reset, is forwarded untrimmed.
        mIvClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextChange(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * The boolean results of both callbacks are never read by this view.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String keyword);

        boolean onQueryTextChange(String text);
    }

    public interface OnCloseListener {
        boolean onClose();
    }
}
