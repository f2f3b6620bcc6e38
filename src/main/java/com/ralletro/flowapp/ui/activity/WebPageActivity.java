/*
 * Web page screen built on BaseX5WebActivity. It shows a play button while the current address
 * matches a regex from the app configuration, and a tap on that button opens PlayVideoActivity
 * with the address and page title. Page events reach onWebPageEvent through EventBus only between
 * onStart and onStop.
 */
package com.ralletro.flowapp.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.event.WebPageEvent;
import com.ralletro.flowapp.ui.base.BaseX5WebActivity;
import com.ralletro.flowapp.utils.AppConfigUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebPageActivity extends BaseX5WebActivity implements View.OnClickListener {
    /**
     * Cached after the first successful lookup; it stays null while the configuration lacks the
     * key, so each call tries again.
     */
    private String urlRegex;
    Button mBtnPlay;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_page;
    }

    @Override
    public void initView() {
        super.initView();
        mBtnPlay = findViewById(R.id.btn_play);
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnPlay.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    // 当前页面地址匹配播放规则时显示播放按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageEvent(WebPageEvent event) {
        // Only events of type 1 are handled; with no regex configured, the button keeps its
        // current visibility.
        if (event.getEventType() == 1) {
            String url = event.getUrl();
            String urlRegex = getUrlRegex();
            if (!TextUtils.isEmpty(urlRegex)) {
                // String.matches needs the whole address to match, so the pattern play/\d+ fails
                // on a longer address that only contains play/12.
                if (url.matches(urlRegex)) {
                    mBtnPlay.setVisibility(View.VISIBLE);
                } else {
                    mBtnPlay.setVisibility(View.GONE);
                }
            }
        }
    }

    private String getUrlRegex() {
        if (urlRegex != null) {
            return urlRegex;
        }
        try {
            // A missing app_config, ex_data or xy_play_regex key throws, and the exception is
            // ignored, leaving urlRegex null.
            urlRegex = AppConfigUtils.getJSONObject().getJSONObject("app_config").getJSONObject("ex_data").getString("xy_play_regex");
        } catch (Exception ignore) {
        }
        return urlRegex;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_play) {
            String regex = getUrlRegex();
            // The address and title come from the live web view at tap time rather than from the
            // last event, and the regex is checked again before playback starts.
            String url = mAgentWeb.getWebCreator().get().getUrl();
            String title = mAgentWeb.getWebCreator().get().getTitle();
            if (url.matches(regex)) {
                Intent intent = new Intent(this, PlayVideoActivity.class);
                intent.putExtra("videoUrl", url);
                intent.putExtra("videoTitle", title);
                startActivity(intent);
            }
        }
    }
}
