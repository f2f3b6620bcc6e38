/*
 * Builds the web view in initView, which also loads the URL, and wires the back button in
 * initListener; mWebViewClient is attached to the web view there, so each finished page reaches
 * the default EventBus for any registered subscriber.
 */
package com.ralletro.flowapp.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWebX5;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.event.WebPageEvent;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the intent's "url" in an X5 web view with a back button; every finished page is posted
 * as a WebPageEvent of type 1. The layout holds iv_back and ll_web_container.
 */
public abstract class BaseX5WebActivity extends BaseActivity implements View.OnClickListener {
    protected AgentWebX5 mAgentWeb;
    protected String mUrl;

    @Override
    public void initView() {
        super.initView();
        // Read before the web view is built, because go loads it immediately.
        mUrl = getIntent().getStringExtra("url");
        ViewGroup webContainer = findViewById(R.id.ll_web_container);
        // The -1, -1 layout params are MATCH_PARENT, so the web view fills the container.
        mAgentWeb = AgentWebX5.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .closeProgressBar()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Set by a field initializer, so it exists before initView passes it to the builder.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Type 1, with the URL the client reports as finished.
            EventBus.getDefault().post(new WebPageEvent(1, url));
        }
    };
}
