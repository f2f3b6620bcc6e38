/*
 * Collects a phone number, a code and a password, either to register or to reset a password,
 * depending on the key_type extra. Getting a code takes two requests in a row: first whether the
 * phone is registered, then sending the code, but only if that registered state fits the mode.
 * Confirming checks the fields locally, then sends them to loginByPhone with the password hashed.
 * On success the returned user is posted to EventBus and the screen closes; every other outcome is
 * shown as a toast.
 */
package com.evtetor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.widget.CustomClearEdtitText;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.RegisterBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册（type "register"）与找回密码（type "forgetPwd"）：手机号、验证码、密码。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_TYPE = "key_type";
    /**
     * Any other mode, including null when the extra is missing, acts as password recovery, both
     * for the title and for the registered check.
     */
    private static final String TYPE_REGISTER = "register";

    private CustomClearEdtitText edtPhoneNumber;
    private EditText edtCode;
    private CustomClearEdtitText edtPassWord;
    private TextView tvGetCode;
    private TextView tvConfirm;
    /**
     * Set in initData. The callbacks read it, and it is sent as the operation parameter.
     */
    private String mType;

    /**
     * The type is stored unchanged and later sent to the server as operation.
     */
    public static void launchActivity(Context context, String type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        super.initView();
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtCode = findViewById(R.id.edt_code);
        edtPassWord = findViewById(R.id.edt_password);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvConfirm = findViewById(R.id.tv_confirm);
        // Only a numeric keyboard is set; the number is still trimmed and checked before any
        // request.
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {
        super.initData();
        // Read here, before any click can use it.
        mType = getIntent().getStringExtra(KEY_TYPE);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(TYPE_REGISTER.equals(mType) ? "注册" : "找回密码");
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // The local check comes first, so an empty or malformed number never reaches the
                // network.
                if (checkPhone()) {
                    checkPhoneAndSendCode();
                }
                break;
            case R.id.tv_confirm:
                requestConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Trimmed on every call, so the checks and the parameters use the same value.
     */
    private String getPhone() {
        return edtPhoneNumber.getText().toString().trim();
    }

    private boolean checkPhone() {
        if (TextUtils.isEmpty(getPhone())) {
            ToastUtils.showToast("手机号不能为空");
            return false;
        } else if (!LoginActivity.isMobileNO(getPhone())) {
            ToastUtils.showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * A new map on every call, so requestConfirm can add fields without affecting other requests.
     */
    private Map<String, String> phoneParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
        params.put("phone", getPhone());
        return params;
    }

    /**
     * 注册要求手机号未注册，找回密码要求已注册；符合时才请求验证码。
     */
    private void checkPhoneAndSendCode() {
        FlowApplication.getInstance().getLoginApiService().checkPhoneIsRegister(phoneParams()).enqueue(new Callback<ResultBean<RegisterBean>>() {
            @Override
            public void onResponse(Call<ResultBean<RegisterBean>> call, Response<ResultBean<RegisterBean>> response) {
                ResultBean<RegisterBean> resultBean = response.body();
                // A missing body, as Retrofit gives for an HTTP error, and a non-zero status both
                // count as failure.
                if (resultBean == null || resultBean.status != 0) {
                    ToastUtils.showToast("验证码获取失败");
                } else if (resultBean.data.isRegister == TYPE_REGISTER.equals(mType)) {
                    ToastUtils.showToast(resultBean.data.isRegister ? "该手机号已注册" : "该手机号未注册");
                } else {
                    // The code is requested only after the check succeeded and the phone fits the
                    // mode.
                    requestPhoneCode();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<RegisterBean>> call, Throwable t) {
                ToastUtils.showToast("网络错误");
            }
        });
    }

    private void requestPhoneCode() {
        FlowApplication.getInstance().getLoginApiService().getPhoneCode(phoneParams()).enqueue(new Callback<ResultBean<Object>>() {
            @Override
            public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                ResultBean<Object> resultBean = response.body();
                if (resultBean != null && resultBean.status == 0) {
                    ToastUtils.showToast("验证码已发送");
                } else {
                    ToastUtils.showToast("验证码获取失败");
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                ToastUtils.showToast("网络错误");
            }
        });
    }

    private void requestConfirm() {
        String code = edtCode.getText().toString().trim();
        String password = edtPassWord.getText().toString().trim();
        // Checks run in order (phone, code, password), and the first failure shows its toast and
        // stops.
        if (!checkPhone()) {
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("密码不能为空");
            return;
        }
        Map<String, String> params = phoneParams();
        // Only the hash of the trimmed password is sent, so leading and trailing spaces are
        // dropped.
        params.put("password", CommonUtils.encodeByMD5(password));
        // The same endpoint serves both modes; operation tells the server which one this is.
        params.put("operation", mType);
        params.put("code", code);
        FlowApplication.getInstance().getLoginApiService().loginByPhone(params).enqueue(new Callback<ResultBean<UserBean>>() {
            @Override
            public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                ResultBean<UserBean> resultBean = response.body();
                // A missing body shows a network error, while a non-zero status shows the server's
                // own message.
                if (resultBean == null) {
                    ToastUtils.showToast("网络错误");
                } else if (resultBean.status == 0) {
                    // The returned user is handed to EventBus subscribers before the screen
                    // closes.
                    EventBus.getDefault().post(resultBean.data);
                    finish();
                } else {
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
