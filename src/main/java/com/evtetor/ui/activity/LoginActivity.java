/*
 * Login screen that accepts phone and password, WeChat or QQ. Phone login validates the fields,
 * hashes the password with MD5 and posts it. The social buttons ask the UMeng share API for the
 * platform's user info, and authListener forwards the returned map to the matching login request.
 * All three requests end the same way: a status 0 reply posts the UserBean on the default EventBus
 * and closes the screen, and anything else shows a toast. Register and forgot-password open
 * RegisterActivity in the matching mode and close this screen.
 */
package com.evtetor.ui.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.widget.CustomClearEdtitText;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CustomClearEdtitText.OnTextChangedListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Set in initData; the WeChat and QQ clicks use it to fetch platform info.
     */
    private UMShareAPI mUmShareAPI;

    private ImageView ivBack;
    private CustomClearEdtitText edtPhoneNumber;
    private CustomClearEdtitText edtPassWord;
    private TextView tvLogin;
    private TextView tvRegister;
    private TextView tvForgetPwd;
    private ImageView ivLoginWx;
    private ImageView ivLoginQQ;

    /**
     * Trimmed values captured by checkInput and read by requestLoginByPhone once the check passes.
     */
    private String mPhoneNumber;
    private String mPassWord;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtPassWord = findViewById(R.id.edt_password);
        tvLogin = findViewById(R.id.tv_login);
        tvRegister = findViewById(R.id.tv_register);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        ivLoginWx = findViewById(R.id.iv_login_wx);
        ivLoginQQ = findViewById(R.id.iv_login_qq);
        // Gives the phone field a numeric keyboard, in line with the all-digit pattern in
        // isMobileNO.
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {
        // Used only by the two social-login clicks.
        mUmShareAPI = UMShareAPI.get(this);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        ivLoginWx.setOnClickListener(this);
        ivLoginQQ.setOnClickListener(this);
        edtPhoneNumber.setOnTextChangedListener(this);
        edtPassWord.setOnTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                requestLoginByPhone();
                break;
            case R.id.tv_register:
                // The string argument chooses the RegisterActivity mode, and this screen is
                // finished right after the launch.
                RegisterActivity.launchActivity(this, "register");
                finish();
                break;
            case R.id.tv_forget_pwd:
                RegisterActivity.launchActivity(this, "forgetPwd");
                finish();
                break;
            case R.id.iv_login_wx:
                // The result arrives asynchronously in authListener.onComplete, which picks the
                // request by platform.
                mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.iv_login_qq:
                mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged() {
        // Only recolors the login button, white when both trimmed fields have text and grey
        // otherwise. Clicks are not disabled, so checkInput still guards the request.
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String pwd = edtPassWord.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(pwd)) {
            tvLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvLogin.setTextColor(getResources().getColor(R.color.grey_300));
        }
    }

    /**
     * 验证输入的手机号格式是否正确、密码是否为空
     */
    private boolean checkInput() {
        mPhoneNumber = edtPhoneNumber.getText().toString().trim();
        mPassWord = edtPassWord.getText().toString().trim();
        // Checks run in the order empty phone, phone format, empty password, so only the first
        // failure is shown.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isMobileNO(mPhoneNumber)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mPassWord)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证输入的手机号是否为正确的手机号
     */
    public static boolean isMobileNO(String mobileNums) {
        // Requires 11 digits in all: a three-digit prefix from the listed ranges, then exactly 8
        // digits. An 11-digit string starting 138 passes, one starting 154 fails on 15[^4], and a
        // 12-digit string fails the $ anchor.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        // Null or empty input is rejected before any matching.
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches(telRegex);
    }

    /**
     * 手机登录
     */
    private void requestLoginByPhone() {
        if (!checkInput()) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
        params.put("phone", mPhoneNumber);
        // Only the MD5 of the trimmed password is sent, produced by CommonUtils.encodeByMD5.
        params.put("password", CommonUtils.encodeByMD5(mPassWord));
        params.put("operation", "login");
        FlowApplication.getInstance().getLoginApiService().loginByPhone(params).enqueue(new Callback<ResultBean<UserBean>>() {
            @Override
            public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                ResultBean<UserBean> resultBean = response.body();
                // A null body, such as from a non-2xx reply, is a network error. A non-zero status
                // shows msg only when the server sent one; otherwise nothing is shown.
                if (resultBean == null) {
                    ToastUtils.showToast("网络错误");
                } else if (resultBean.status == 0) {
                    UserBean userBean = resultBean.data;
                    // The user is posted on the default EventBus rather than returned as an
                    // activity result, and then the screen closes.
                    EventBus.getDefault().post(userBean);
                    finish();
                } else if (resultBean.msg != null) {
                    ToastUtils.showToast(resultBean.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                ToastUtils.showToast("网络错误");
            }
        });
    }

    /**
     * Shared by both social buttons; onComplete dispatches on the platform, and platforms other
     * than WeChat and QQ are ignored.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                // 微信登录
                requestLoginByWx(data);

            } else if (platform == SHARE_MEDIA.QQ) {
                // QQ登录
                requestLoginByQQ(data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            // Error and cancel only show a toast; no login request is made.
            ToastUtils.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("取消授权");
        }
    };

    /**
     * 微信登录
     */
    private void requestLoginByWx(Map<String, String> data) {
        // A null map means no request is sent. Any key missing from the map puts a null value into
        // params.
        if (data != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
            // The SDK keys openid and iconurl are renamed to the server's open_id and icon_url.
            params.put("open_id", data.get("openid"));
            params.put("name", data.get("name"));
            params.put("icon_url", data.get("iconurl"));
            params.put("gender", data.get("gender"));

            FlowApplication.getInstance().getLoginApiService().loginByWx(params).enqueue(new Callback<ResultBean<UserBean>>() {
                @Override
                public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                    ResultBean<UserBean> resultBean = response.body();
                    if (resultBean == null) {
                        ToastUtils.showToast("网络错误");
                    } else if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        // Same outcome as phone login: the user is broadcast, then the screen
                        // closes.
                        EventBus.getDefault().post(userBean);
                        finish();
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

    /**
     * QQ登录
     */
    private void requestLoginByQQ(Map<String, String> data) {
        // Builds the same parameters as the WeChat request; only the endpoint, loginByQQ, differs.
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
                    // Reply handling matches the phone and WeChat logins.
                    if (resultBean == null) {
                        ToastUtils.showToast("网络错误");
                    } else if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        EventBus.getDefault().post(userBean);
                        finish();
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
}
