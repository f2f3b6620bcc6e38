/*
 * Builds the "me" tab screen: it shows who is logged in, sends taps on its rows to history,
 * favorites, downloads, VIP, feedback, sharing and version check, and stores two playback settings
 * in preferences. Login can come from the phone login activity, from a UserBean posted on the
 * event bus, or from a WEIXIN or QQ authorization through UMShareAPI whose data is posted to the
 * login server. Both the event bus and a successful server reply end in onLoginCompleted, which
 * refreshes the header and saves the user. mUserInfo is the one in-memory login state that
 * onClick, updateLoginState and initData all read and write. initData restores the saved user and
 * fills the play-time spinner, whose choice drives the application alarm.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.application.GlobalConstant;
import com.evtetor.ui.activity.FeedBackActivity;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.MeDownloadActivity;
import com.evtetor.ui.activity.MeFavoriteActivity;
import com.evtetor.ui.activity.MeHistoryActivity;
import com.evtetor.ui.activity.VipBuyActivity;
import com.evtetor.widget.LoginDialog;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.base.BaseFragment;
import com.ralletro.flowapp.utils.AppUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ShareUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UpgradeUtils;
import com.ralletro.flowapp.utils.UserUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields bound in initView are dereferenced by initListener, initData, updateLoginState
 * and onFragmentVisibleChange, so all of those must run after initView.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, LoginDialog.OnLoginListener {

    private static final String TAG = MeFragment.class.getSimpleName();

    private LinearLayout llMeHistory;
    private LinearLayout llMeLike;
    private LinearLayout llMeDownload;
    private RelativeLayout rlMeVip;
    private Spinner spinnerPlayTime;
    private RelativeLayout rlMeRecommend;
    private RelativeLayout rlMeVersion;
    private RelativeLayout rlMeFeedBack;
    private ImageView ivUserHead;
    private TextView tvUserNick;
    private ImageView switchNoWifiPlay;
    private TextView tvLogin;
    /**
     * Null means logged out. It is loaded from UserUtil in initData, replaced by onLoginCompleted
     * and cleared by the logout branch of onClick.
     */
    private UserBean mUserInfo;
    /**
     * Assigned only in initData, so onWxLogin and onQQLogin need initData to have run first.
     */
    private UMShareAPI mUmShareAPI;
    private TextView tvVersionName;
    private TextView tvTag;

    public MeFragment() {
    }

    public static MeFragment getInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe method onLoginCompleted receive UserBean events;
        // onDestroy removes it, so the pair spans the fragment's whole lifetime.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoginCompleted(UserBean userBean) {
        Log.e(TAG, "onLoginCompleted: " + GsonUtil.GsonString(userBean));
        this.mUserInfo = userBean;
        updateLoginState();
        UserUtil.saveUserInfo(userBean);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragent_me;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ivUserHead = rootView.findViewById(R.id.iv_user_head); // 头像
        tvUserNick = rootView.findViewById(R.id.tv_user_nick); // 用户名称
        llMeHistory = rootView.findViewById(R.id.ll_me_history); // 播放历史
        llMeLike = rootView.findViewById(R.id.ll_me_like); // 我的收藏
        llMeDownload = rootView.findViewById(R.id.ll_me_download); // 我的下载
        rlMeVip = rootView.findViewById(R.id.rl_me_vip); // 我的VIP
        switchNoWifiPlay = rootView.findViewById(R.id.switch_no_wifi_play); // 流量播放
        spinnerPlayTime = rootView.findViewById(R.id.spinner_play_time); // 播放时长
        rlMeRecommend = rootView.findViewById(R.id.rl_me_recommend); // 推荐好友
        rlMeVersion = rootView.findViewById(R.id.rl_me_version); // 版本信息
        tvVersionName = rootView.findViewById(R.id.tv_version_name); // 版本号
        rlMeFeedBack = rootView.findViewById(R.id.rl_me_feedback); // 意见反馈
        tvLogin = rootView.findViewById(R.id.tv_login);
        tvTag = rootView.findViewById(R.id.tv_tag);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivUserHead.setOnClickListener(this);
        tvUserNick.setOnClickListener(this);
        llMeHistory.setOnClickListener(this);
        llMeLike.setOnClickListener(this);
        llMeDownload.setOnClickListener(this);
        rlMeVip.setOnClickListener(this);
        rlMeRecommend.setOnClickListener(this);
        rlMeVersion.setOnClickListener(this);
        rlMeFeedBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        switchNoWifiPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The avatar and the nickname share one case and only open the login dialog while logged
        // out; when logged in, tapping them does nothing.
        switch (v.getId()) {
            case R.id.iv_user_head:
            case R.id.tv_user_nick:
                if (mUserInfo == null) {
                    createLoginDialog();
                }
                break;
            case R.id.ll_me_like:
                startActivity(new Intent(mActivity, MeFavoriteActivity.class));
                break;
            case R.id.ll_me_history:
                startActivity(new Intent(mActivity, MeHistoryActivity.class));
                break;
            case R.id.ll_me_download:
                startActivity(new Intent(mActivity, MeDownloadActivity.class));
                break;
            case R.id.rl_me_vip:
                startActivity(new Intent(mActivity, VipBuyActivity.class));
                break;
            case R.id.switch_no_wifi_play:
                // The view's selected flag serves as the switch state, and each tap flips it and
                // writes the same value to preferences. For example, a selected switch becomes
                // unselected and stores false. onFragmentVisibleChange reads the stored value back
                // into the view.
                if (switchNoWifiPlay.isSelected()) {
                    switchNoWifiPlay.setSelected(false);
                    PreUtils.putBoolean(GlobalConstant.SP_KEY_NO_WIFI_PLAY_VIDEO_SWITCH, false);
                } else {
                    switchNoWifiPlay.setSelected(true);
                    PreUtils.putBoolean(GlobalConstant.SP_KEY_NO_WIFI_PLAY_VIDEO_SWITCH, true);
                }
                break;
            case R.id.rl_me_recommend:
                // The share text and a bitmap decoded from R.drawable.ic_share_content are handed
                // to ShareUtils, which shows the share dialog.
                String shareText = "为0-6岁宝宝必备，千万家长都在用的儿歌故事APP，海量儿歌、故事、动画、国学、绘本内容，全部免费。http://download.example/kid/dist/page/down.html";
                ShareUtils shareUtils = new ShareUtils(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_content), shareText);
                shareUtils.showShareDialog();
                break;
            case R.id.rl_me_feedback:
                startActivity(new Intent(mActivity, FeedBackActivity.class));
                break;
            case R.id.rl_me_version:
                // Passing true asks UpgradeUtils to check the version now, from the user's tap.
                UpgradeUtils.checkVersion(getActivity(), true);
                break;
            case R.id.tv_login:
                // The same view acts as login or logout depending on mUserInfo. Logout clears the
                // stored user and the field before redrawing, so updateLoginState takes its null
                // branch.
                if (mUserInfo == null) {
                    createLoginDialog();
                } else {
                    UserUtil.clearUserInfo();
                    mUserInfo = null;
                    updateLoginState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the header from mUserInfo alone. A null user gets the default avatar, hint texts and a
     * "登录" label; a logged-in user gets a remote or red default avatar, a name and a "退出登录" label
     * in the main yellow.
     */
    private void updateLoginState() {
        if (mUserInfo == null) {
            ivUserHead.setImageResource(R.drawable.icon_head_default);
            tvUserNick.setText(getString(R.string.login_none));
            tvTag.setText(getString(R.string.login_hint));
            tvLogin.setText("登录");
            tvLogin.setTextColor(getResources().getColor(R.color.text_color_default));
        } else {
            if (mUserInfo.headUrl == null) {
                ivUserHead.setImageResource(R.drawable.icon_head_default_red);
            } else {
                // A non-null headUrl is loaded through GlideUtils into the avatar; a null headUrl
                // shows the red default icon.
                GlideUtils.load(mActivity, mUserInfo.headUrl, ivUserHead);
            }
            // The name falls back to "手机用户" plus the phone number when nickName is null. If phone
            // is also null, the nickname text is not set here.
            if (mUserInfo.nickName == null) {
                if (mUserInfo.phone != null) {
                    tvUserNick.setText("手机用户" + mUserInfo.phone);
                }
            } else {
                tvUserNick.setText(mUserInfo.nickName);
            }
            tvTag.setText("");
            tvLogin.setText("退出登录");
            tvLogin.setTextColor(getResources().getColor(R.color.main_yellow));
        }
    }

    private void createLoginDialog() {
        // A new dialog is built on every call, and this fragment becomes its listener, so its
        // choices come back through onWxLogin, onQQLogin or onPhoneLogin.
        LoginDialog loginDialog = new LoginDialog(mActivity);
        loginDialog.show();
        loginDialog.setOnLoginListener(this);
    }

    @Override
    public void onWxLogin() {
        // The platform's profile comes back through authListener.onComplete, which sends it on to
        // requestLoginByWx.
        mUmShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
    }

    @Override
    public void onQQLogin() {
        mUmShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, authListener);
    }

    @Override
    public void onPhoneLogin() {
        // Phone login runs in its own activity. This fragment's header only changes if a UserBean
        // later reaches onLoginCompleted.
        startActivity(new Intent(mActivity, LoginActivity.class));
    }

    /**
     * Maps a limit in seconds to its spinner label, for example 1800 to "30分钟". Any value outside
     * the five cases keeps the initial "不开启", the same label as 0.
     */
    public String secToTime(int sec) {
        String time = "不开启";
        switch (sec) {
            case 0:
                time = "不开启";
                break;
            case 900:
                time = "15分钟";
                break;
            case 1800:
                time = "30分钟";
                break;
            case 3600:
                time = "1小时";
                break;
            case 7200:
                time = "2小时";
                break;
        }
        return time;
    }

    @Override
    public void initData() {
        super.initData();
        mUserInfo = UserUtil.getUserInfo();
        updateLoginState();
        mUmShareAPI = UMShareAPI.get(mActivity);
        // R.array.playTime holds seconds. playTimeStrings holds the matching labels at the same
        // indices, so a spinner position indexes both lists.
        int[] playTimes = getResources().getIntArray(R.array.playTime);

        ArrayList<String> playTimeStrings = new ArrayList<>();
        for (int i = 0; i < playTimes.length; i++) {
            playTimeStrings.add(secToTime(playTimes[i]));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.spinner_item_play_time, R.id.tv_me_limit_mode);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown_play_time);
        adapter.addAll(playTimeStrings);
        spinnerPlayTime.setAdapter(adapter);
        int oldTime = PreUtils.getInt(GlobalConstant.SP_KEY_ALARM_LIMIT, 0);
        String oldTimeString = secToTime(oldTime);
        // The stored limit is matched by label, not by seconds. For example, a stored 3600 becomes
        // "1小时", and indexOf returns that label's position in the list.
        spinnerPlayTime.setSelection(playTimeStrings.indexOf(oldTimeString));
        // The listener is attached after setSelection.
        spinnerPlayTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The old limit is read before the new one is written, so the comparison below can
                // tell whether the choice changed.
                int oldTime = PreUtils.getInt(GlobalConstant.SP_KEY_ALARM_LIMIT, 0);
                int selectTime = playTimes[position];
                // A limit of 0 turns the alarm flag off and any other limit turns it on. Both the
                // flag and the seconds are stored.
                if (selectTime == 0) {
                    PreUtils.putBoolean(GlobalConstant.SP_KEY_IS_ALARM, false);
                } else {
                    PreUtils.putBoolean(GlobalConstant.SP_KEY_IS_ALARM, true);
                }
                PreUtils.putInt(GlobalConstant.SP_KEY_ALARM_LIMIT, selectTime);
                // A callback that reports the value already stored leaves the alarm untouched.
                // When the value changed and the alarm is on, stop then start so the alarm runs
                // with the new limit; when it is off, only stop.
                if (oldTime != selectTime) {
                    if (PreUtils.getBoolean(GlobalConstant.SP_KEY_IS_ALARM, false)) {
                        KidApplication.getInstance().stopAlarm();
                        KidApplication.getInstance().startAlarm();
                    } else {
                        KidApplication.getInstance().stopAlarm();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The version label is filled from the installed package's version name.
        String versionName = AppUtils.getVersionName(mActivity);
        tvVersionName.setText(versionName);
    }

    /**
     * Receives the results of getPlatformInfo for both login buttons, with onComplete choosing the
     * server request by platform.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Both platform branches pass the raw SDK map on; any other platform is ignored.
            if (platform == SHARE_MEDIA.WEIXIN) {// 微信登录
                requestLoginByWx(data);
            } else if (platform == SHARE_MEDIA.QQ) {// QQ登录
                requestLoginByQQ(data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failures and cancellations only show a toast, and mUserInfo stays
            // unchanged.
            ToastUtils.showToast("授权失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("取消授权");
        }
    };

    /**
     * Converts the SDK's user map into the server's parameter names, for example "iconurl" to
     * icon_url, and adds the app id. A null map sends nothing.
     */
    private void requestLoginByWx(Map<String, String> data) {
        if (data != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
            params.put("open_id", data.get("openid"));
            params.put("name", data.get("name"));
            params.put("icon_url", data.get("iconurl"));
            params.put("gender", data.get("gender"));
            // Retrofit runs the call asynchronously and, on Android, delivers these callbacks on
            // the main thread, so onLoginCompleted may touch views.
            FlowApplication.getInstance().getLoginApiService().loginByWx(params).enqueue(new Callback<ResultBean<UserBean>>() {
                @Override
                public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                    ResultBean<UserBean> resultBean = response.body();
                    // A missing body ends the attempt silently, without a toast.
                    if (resultBean == null) {
                        return;
                    }
                    // Status 0 means success and its data becomes the logged-in user. Any other
                    // status shows the server's msg when one is present.
                    if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        onLoginCompleted(userBean);
                    } else if (resultBean.msg != null) {
                        ToastUtils.showToast(resultBean.msg);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                    // Transport failures show a generic network error, and the login state is
                    // kept.
                    ToastUtils.showToast("网络错误");
                }
            });
        }

    }

    /**
     * Same mapping and response handling as requestLoginByWx; only the service method, loginByQQ,
     * differs.
     */
    private void requestLoginByQQ(Map<String, String> data) {
        if (data != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
            params.put("open_id", data.get("openid"));
            params.put("name", data.get("name"));
            params.put("icon_url", data.get("iconurl"));
            params.put("gender", data.get("gender"));
            FlowApplication.getInstance().getLoginApiService().loginByQQ(params).enqueue(new Callback<ResultBean<UserBean>>() {
                @Override
                public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                    ResultBean<UserBean> resultBean = response.body();
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        onLoginCompleted(userBean);
                    } else if (resultBean.msg != null) {
                        ToastUtils.showToast(resultBean.msg);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                    ToastUtils.showToast("网络错误");
                }
            });
        }

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Each time the tab becomes visible, the status bar is styled again and the switch is
        // reloaded from preferences. Only the visible case does anything.
        if (isVisible) {
            updateStatusColor();
            switchNoWifiPlay.setSelected(PreUtils.getBoolean(GlobalConstant.SP_KEY_NO_WIFI_PLAY_VIDEO_SWITCH, false));
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first visibility also styles the status bar, on top of whatever the base fragment
        // does.
        updateStatusColor();
    }

    private void updateStatusColor() {
        // Light mode gives dark status-bar icons so they stay readable on the white color set
        // next.
        StatusBarUtil.setLightMode(mActivity);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white), 0);
    }

}
