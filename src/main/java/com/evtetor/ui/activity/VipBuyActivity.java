/*
 * Runs the VIP purchase screen: it loads plans into a two-column grid, lets the user pick a plan
 * and a payment method, and on confirm asks the server for an order and hands it to the matching
 * payment SDK. The chosen plan (mVipBean) is set only by tapping a grid item, and the method
 * (mPayType) is set only through setPayType, with WeChat as the default. For Alipay, the blocking
 * payV2 call runs on a background thread and its result map comes back through mHandler on the
 * main thread, which shows a toast and closes the screen on success. For WeChat, a PayReq is sent
 * through the WeChat SDK, and no payment result is read in this class. Both order requests open
 * LoginActivity instead when no user info is stored.
 */
package com.evtetor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.ui.adpter.VipBuyAdapter;
import com.evtetor.widget.VipItemDecoration;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.model.bean.VipBean;
import com.ralletro.flowapp.model.bean.WechatPayOrderBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UserUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipBuyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VipBuyActivity.class.getSimpleName();
    /**
     * Payment method codes; onClick compares mPayType with the literal 0, which equals
     * PAY_TYPE_WX.
     */
    private static final int PAY_TYPE_WX = 0;
    private static final int PAY_TYPE_ALI = 1;

    private ImageView ivBack;
    private TextView tvNavTitle;
    private RecyclerView rvVipBuy;
    private RelativeLayout rlPayAli;
    private RelativeLayout rlPayWx;
    private ImageView ivPayAli;
    private ImageView ivPayWx;
    private TextView tvTotalAmount;
    private LinearLayout llPayConfirm;
    private VipBuyAdapter mAdaper;
    /**
     * loadVipList adds into this list and only notifies the adapter, so the refresh depends on the
     * adapter having been given this same list in initData.
     */
    private List<VipBean> mVipList;
    /**
     * Stays null until a grid item is tapped, even though position 0 is highlighted at start, so
     * confirming without a tap shows the "pick a product" toast.
     */
    private VipBean mVipBean;
    private int mPayType;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_vip_buy;

    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        rvVipBuy = (RecyclerView) findViewById(R.id.rv_vip_buy);
        rlPayAli = (RelativeLayout) findViewById(R.id.rl_pay_ali);
        rlPayWx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        ivPayAli = (ImageView) findViewById(R.id.iv_pay_ali);
        ivPayWx = (ImageView) findViewById(R.id.iv_pay_wx);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        llPayConfirm = (LinearLayout) findViewById(R.id.ll_pay_confirm);

    }

    @Override
    public void initData() {
        super.initData();
        tvNavTitle.setText("我的VIP");
        // setPayType switches the check images, so the image views from initView must already
        // exist.
        setPayType(PAY_TYPE_WX);
        // The request is sent before mVipList is created. Retrofit on Android delivers the
        // callback on the main thread, so it cannot run before initData returns.
        loadVipList();

        mVipList = new ArrayList<>();
        mAdaper = new VipBuyAdapter();
        rvVipBuy.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns with a spacing of 2 dp converted to pixels for this screen.
        rvVipBuy.addItemDecoration(new VipItemDecoration(ScreenUtils.dp2px(this, 2)));
        rvVipBuy.setAdapter(mAdaper);
        mAdaper.setNewData(mVipList);
        // Highlights the first plan visually only; mVipBean is not set here.
        mAdaper.setSelectedPosition(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        rlPayAli.setOnClickListener(this);
        rlPayWx.setOnClickListener(this);
        llPayConfirm.setOnClickListener(this);
        // mAdaper is created in initData, so this needs initData to have run first.
        mAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdaper.setSelectedPosition(position);
                mVipBean = (VipBean) mAdaper.getItem(position);
                if (mVipBean != null) {
                    // Shows the selected price after a yuan sign and a space; for example, a price
                    // of 30 is shown as "¥ 30".
                    tvTotalAmount.setText("¥ " + mVipBean.price);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_pay_wx:
                setPayType(PAY_TYPE_WX);
                break;
            case R.id.rl_pay_ali:
                setPayType(PAY_TYPE_ALI);
                break;
            case R.id.ll_pay_confirm:
                // With no plan chosen, a toast is shown and no order request is made.
                if (mVipBean == null) {
                    ToastUtils.showToast("请选择商品");
                    return;
                }
                if (mPayType == 0) {
                    requestWechatOrder();
                } else {
                    requestAliOrder();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Values other than the two codes are ignored and the previous selection is kept.
     */
    public void setPayType(int payType) {
        if (payType == PAY_TYPE_WX) {
            ivPayWx.setImageResource(R.drawable.pay_type_checked);
            ivPayAli.setImageResource(R.drawable.pay_type_unchecked);
            mPayType = PAY_TYPE_WX;
        } else if (payType == 1) {
            ivPayAli.setImageResource(R.drawable.pay_type_checked);
            ivPayWx.setImageResource(R.drawable.pay_type_unchecked);
            mPayType = PAY_TYPE_ALI;
        }
    }

    /**
     * 加载VIP列表
     */
    private void loadVipList() {
        // Sends only app_id. On status 0, plans are appended and the grid is refreshed; any other
        // status shows the server's msg as a toast, and a network failure is only logged.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
        FlowApplication.getInstance().getProductApiService().getVipList(params)
                .enqueue(new Callback<ResultBean<List<VipBean>>>() {
                    @Override
                    public void onResponse(Call<ResultBean<List<VipBean>>> call, Response<ResultBean<List<VipBean>>> response) {
                        ResultBean<List<VipBean>> resultBean = response.body();
                        if (resultBean.status == 0) {
                            List<VipBean> vipListBean = resultBean.data;
                            mVipList.addAll(vipListBean);
                            mAdaper.notifyDataSetChanged();

                        }else {
                            ToastUtils.showToast(resultBean.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<List<VipBean>>> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map is
     * wrapped in a Message with what = 1 and handed to mHandler.
     */
    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built during field initialisation on the main thread, so handleMessage runs on that thread,
     * where showing toasts and calling finish are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The cast matches the Map that payRunnable stored in msg.obj.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    String resultStatus = resultMap.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast("支付成功");
                        finish();
                    } else {
                        ToastUtils.showToast("支付失败");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The app is registered with the appid from the server order before the request is sent. Every
     * PayReq field is copied from that order, and the timestamp is turned into a String by
     * concatenation.
     */
    private void payByWechat(WechatPayOrderBean wechatPayOrderBean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(wechatPayOrderBean.appid);


        PayReq request = new PayReq();
        request.appId = wechatPayOrderBean.appid;
        request.partnerId = wechatPayOrderBean.partnerid;
        request.prepayId= wechatPayOrderBean.prepayid;
        request.packageValue = wechatPayOrderBean.packageString;
        request.nonceStr= wechatPayOrderBean.noncestr;
        request.timeStamp= wechatPayOrderBean.timestamp + "";
        request.sign= wechatPayOrderBean.sign;
        msgApi.sendReq(request);
    }

    /**
     * 请求支付宝订单
     */
    private void requestAliOrder() {
        // Sends uid and product_id; on status 0 the data is cast to the String order info passed
        // to payByAlipay, while any other status and failures get no feedback.
        HashMap<String, Object> params = new HashMap<>();
        UserBean userInfo = UserUtil.getUserInfo();
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            params.put("uid", userInfo.uid);
            params.put("product_id", mVipBean.productId);
            FlowApplication.getInstance().getProductApiService().createZfbAppOrder(params)
                    .enqueue(new Callback<ResultBean<Object>>() {
                        @Override
                        public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                            ResultBean<Object> resultBean = response.body();
                            if (resultBean.status == 0) {
                                String orderInfo = (String) resultBean.data;
                                payByAlipay(orderInfo);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<Object>> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * 请求微信订单
     */
    private void requestWechatOrder() {
        // Sends the same parameters; on status 0 a non-null WechatPayOrderBean goes to
        // payByWechat, and any other status shows the server's msg as a toast.
        HashMap<String,Object> params = new HashMap<>();
        UserBean userInfo= UserUtil.getUserInfo();
        if (userInfo==null) {
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            params.put("uid",userInfo.uid);
            params.put("product_id",mVipBean.productId);
            FlowApplication.getInstance().getProductApiService().createWxAppOrder(params)
                    .enqueue(new Callback<ResultBean<WechatPayOrderBean>>() {
                        @Override
                        public void onResponse(Call<ResultBean<WechatPayOrderBean>> call, Response<ResultBean<WechatPayOrderBean>> response) {
                            ResultBean<WechatPayOrderBean> resultBean = response.body();
                            if (resultBean.status == 0) {
                                WechatPayOrderBean wechatPayOrderBean = resultBean.data;
                                if (wechatPayOrderBean != null) {
                                    payByWechat(wechatPayOrderBean);
                                }
                            }else {
                                ToastUtils.showToast(resultBean.msg);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<WechatPayOrderBean>> call, Throwable t) {

                        }
                    });
        }
    }
}
