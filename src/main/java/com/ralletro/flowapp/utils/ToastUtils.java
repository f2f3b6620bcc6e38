package com.ralletro.flowapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralletro.flowapp.FlowApplication;

public class ToastUtils {

    /**
     * Callable from any thread: off the main thread (e.g. download progress polling) the toast is
     * posted to the main looper.
     */
    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(FlowApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // This re-enters showToast on the main thread, where the first branch shows the toast.
            // A new Handler is made for each call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        }
    }
}
