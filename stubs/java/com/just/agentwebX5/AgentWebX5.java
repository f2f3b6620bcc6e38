// Stand-in for AgentWebX5 (com.just.agentwebX5), which the package registries this project reaches
// do not serve; written from the project's calls.
package com.just.agentwebX5;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An X5 WebView (the system WebView when the X5 core is absent) added to a parent, with the
 * caller's WebViewClient and WebChromeClient. Built by
 * with(activity).setAgentWebParent(..)...createAgentWeb().ready().go(url). The stand-in has no
 * progress bar, and the page-opening and security options leave the web view as it is.
 */
public class AgentWebX5 {
    private final WebView mWebView;

    public enum SecurityType {
        strict
    }

    public interface Loader {
        void loadUrl(String url);
    }

    public interface WebCreator {
        WebView get();
    }

    private AgentWebX5(AgentBuilder builder) {
        mWebView = new WebView(builder.mActivity);
        if (builder.mWebViewClient != null) {
            mWebView.setWebViewClient(builder.mWebViewClient);
        }
        if (builder.mWebChromeClient != null) {
            mWebView.setWebChromeClient(builder.mWebChromeClient);
        }
        builder.mParent.addView(mWebView, builder.mLayoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebX5 ready() {
        return this;
    }

    /** Loads url; an empty url leaves the page blank. */
    public AgentWebX5 go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    public Loader getLoader() {
        return mWebView::loadUrl;
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder closeProgressBar() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder interceptUnkownScheme() {
            return this;
        }

        public AgentBuilder setSecutityType(SecurityType type) {
            return this;
        }

        public AgentWebX5 createAgentWeb() {
            return new AgentWebX5(this);
        }
    }
}
