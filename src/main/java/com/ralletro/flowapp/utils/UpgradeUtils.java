/*
 * Reads this app's versionCode and sends it to the upgrade API. When the reply has status 0 and a
 * higher versionCode, it shows a dialog whose confirm button starts downloading the package. Only
 * checks with showToastWhenLatest set report "already latest" or a failed check. Other checks say
 * nothing unless there is an upgrade.
 */
package com.ralletro.flowapp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.contants.ApiUrl;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UpgradeBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本检查：服务端有更高的版本号时弹窗提示，确认后用 DownloadUtils 下载安装包（系统下载通知显示进度和完成）。
 */
public class UpgradeUtils {

    /**
     * showToastWhenLatest 为 true 时（用户主动检查），已是最新版本也提示一下。
     */
    public static void checkVersion(final Activity activity, final boolean showToastWhenLatest) {
        final int versionCode;
        try {
            // The installed versionCode is compared below with the server's. It is final so the
            // anonymous callback can read it.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info can't be read, the check ends without any message.
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("version_code", String.valueOf(versionCode));
        FlowApplication.getInstance().apiService().getUpgradeInfo(ApiUrl.UPGRADE_API_URL, params).enqueue(new Callback<ResultBean<UpgradeBean>>() {
            @Override
            public void onResponse(Call<ResultBean<UpgradeBean>> call, Response<ResultBean<UpgradeBean>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, for example, and
                // that case is handled like a network failure.
                ResultBean<UpgradeBean> resultBean = response.body();
                if (resultBean == null) {
                    // Passes a null Throwable, which onFailure never reads; it only decides
                    // whether to show the toast.
                    onFailure(call, null);
                } else if (resultBean.status == 0 && resultBean.data != null
                        && resultBean.data.versionCode > versionCode) {
                    showUpgradeDialog(activity, resultBean.data);
                } else if (showToastWhenLatest) {
                    // This branch is reached for any reply that is not a newer version, including
                    // a non-zero status or missing data.
                    ToastUtils.showToast("已是最新版本");
                }
            }

            @Override
            public void onFailure(Call<ResultBean<UpgradeBean>> call, Throwable t) {
                if (showToastWhenLatest) {
                    ToastUtils.showToast("检查更新失败");
                }
            }
        });
    }

    private static void showUpgradeDialog(final Activity activity, final UpgradeBean upgradeBean) {
        // The title shows the server's versionName and the message its description. The negative
        // button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + upgradeBean.versionName)
                .setMessage(upgradeBean.description)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, upgradeBean.url);
                    }
                })
                .show();
    }

    private static void download(Activity activity, String url) {
        ToastUtils.showToast("开始下载新版本");
        DownloadUtils.getInstance().enqueueRequest(activity, new DownloadCallback(url, null));
    }
}
