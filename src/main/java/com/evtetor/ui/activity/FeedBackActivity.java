/*
 * Feedback form where the user types a message and a contact. The send button validates both and
 * posts them, together with the app id, to the feedback API. Back and send clicks both go through
 * onClick. On success a toast is shown and the screen closes; otherwise the server's message or a
 * network-error toast is shown and the form stays open.
 */
package com.evtetor.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeedBackActivity.class.getSimpleName();

    private TextView tvTitle;
    private ImageView ivBack;
    private EditText edtContact;
    private EditText edtContent;
    private TextView tvSend;

    /**
     * Trimmed inputs captured by checkInput; sendFeedBack reads them only after the check passes.
     */
    private String mContent;
    private String mContact;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_nav_title);
        edtContact = findViewById(R.id.edt_feedback_contact);
        edtContent = findViewById(R.id.edt_feedback_content);
        tvSend = findViewById(R.id.tv_send);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("建议反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                sendFeedBack();
                break;
            default:
                break;
        }
    }

    private void sendFeedBack() {
        if (checkInput()) {
            // The app id comes from KidApplication, while the request goes through
            // FlowApplication's api service.
            final String appId = KidApplication.getInstance().getAppModel().getAppId();
            FlowApplication.getInstance().apiService().sendFeedBack(appId, mContent, mContact).enqueue(new Callback<ResultBean<Object>>() {
                @Override
                public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                    ResultBean resultBean = response.body();
                    // A null body, for example from a non-2xx reply, is reported as a network
                    // error, the same as onFailure.
                    if (resultBean == null) {
                        ToastUtils.showToast("网络错误");
                    } else if (resultBean.status == 0) {
                        ToastUtils.showToast("提交成功");
                        finish();
                    } else {
                        ToastUtils.showToast(resultBean.msg);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                    ToastUtils.showToast("网络错误");
                }
            });
        }
    }

    /**
     * Content is checked before contact, so when both are empty only the content prompt appears.
     * Whitespace-only input counts as empty because it is trimmed first.
     */
    private boolean checkInput() {
        mContact = edtContact.getText().toString().trim();
        mContent = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            ToastUtils.showToast("请输入建议反馈");
            return false;
        } else if (TextUtils.isEmpty(mContact)) {
            ToastUtils.showToast("请输入联系方式");
            return false;
        }
        return true;
    }
}
