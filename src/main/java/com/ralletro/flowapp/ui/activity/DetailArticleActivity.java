/*
 * Shows one web page, given as the url extra, inside an AgentWebX5 view, with a StateView for the
 * loading, content and retry states. initView reads the intent, finds the views, builds the web
 * view and then loads, so mUrl and the container are ready before initAgentWeb and loadUrl run.
 * The WebViewClient shares the isError flag with loadUrl: loadUrl clears it, a main-frame error
 * sets it, and onPageFinished reads it to choose content or retry. A tapped link opens in a new
 * instance of this activity and closes the current one.
 */
package com.ralletro.flowapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.nukc.stateview.StateView;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DefaultWebClient;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DetailArticleActivity extends BaseActivity implements View.OnClickListener {
    ViewGroup mWebContainer;
    ImageView mIvBack;
    /**
     * Page address from the url extra; null when the intent lacks it.
     */
    String mUrl;
    AgentWebX5 mAgentWeb;
    private boolean isError = false;

    @Override
    public void initView() {
        super.initView();
        handleIntent(getIntent());
        mIvBack = findViewById(R.id.iv_back);
        mWebContainer = findViewById(R.id.ll_fragment_container);
        initAgentWeb();
        loadUrl();
    }

    protected void initAgentWeb() {
        // The container must already be found here; -1 by -1 layout params (MATCH_PARENT) make the
        // web view fill it.
        mAgentWeb = AgentWebX5.with(this)
                .setAgentWebParent(mWebContainer, new LinearLayout.LayoutParams(-1, -1))
                .closeProgressBar()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownScheme() //拦截找不到相关页面的Scheme
                .setSecutityType(AgentWebX5.SecurityType.strict) //严格安全模式
                .createAgentWeb()
                .ready()
                .go("");
    }

    protected void loadUrl() {
        // The flag is cleared before loading; otherwise a retry after an error would show retry
        // again when the new page finishes.
        isError = false;
        mStateView.showLoading();
        mAgentWeb.getLoader().loadUrl(mUrl);
    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        // Retry reloads the same mUrl through loadUrl.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadUrl();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail_article;
    }

    @Override
    protected View getStateViewRoot() {
        return findViewById(R.id.fl_page_content);
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only mUrl changes here; the page on screen stays the same until loadUrl runs again, for
        // example from retry.
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    protected void handleIntent(Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
        }
    }

    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            int type =  hitTestResult.getType();
            // 点击页面内链接时在新的详情页中打开
            if(type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // Starting a new detail page and finishing this one replaces the current page
                // instead of stacking on top of it. Any other hit type falls through to super.
                Intent intent = new Intent(DetailArticleActivity.this, DetailArticleActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Only a failed page, not a failed image or script in it, is replaced with
            // about:blank; onPageFinished then sees isError and shows retry.
            if (webResourceRequest.isForMainFrame()) {
                webView.loadUrl("about:blank");
                isError = true;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (isError) {
                mStateView.showRetry();
            } else {
                mStateView.showContent();
            }
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    };
}
