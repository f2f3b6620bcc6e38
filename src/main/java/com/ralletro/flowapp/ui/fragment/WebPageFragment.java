/*
 * BaseFragment runs initView once, when the view is first made, and there the web view is built
 * with an empty URL; loadData, which BaseFragment calls on first visibility and on the state
 * view's retry, loads the real URL from the arguments.
 */
package com.ralletro.flowapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWebX5;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.base.BaseFragment;

/**
 * A web channel: shows the page of the argument "url" in an X5 web view, loaded the first time the
 * page becomes visible.
 */
public class WebPageFragment extends BaseFragment {
    private static final String KEY_URL = "url";
    protected AgentWebX5 mAgentWeb;

    public static WebPageFragment getInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_web_page;
    }

    @Override
    public void initView(View rootView) {
        // Built with an empty URL, so nothing loads until the page is shown.
        mAgentWeb = AgentWebX5.with(mActivity)
                .setAgentWebParent(rootView.findViewById(R.id.ll_web_container), new LinearLayout.LayoutParams(-1, -1))
                .closeProgressBar()
                .createAgentWeb()
                .ready()
                .go("");
    }

    @Override
    protected void loadData() {
        // Needs the arguments that getInstance sets; each retry loads the URL again.
        mAgentWeb.getLoader().loadUrl(getArguments().getString(KEY_URL));
    }
}
