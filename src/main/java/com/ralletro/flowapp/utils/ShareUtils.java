/*
 * The constructor only stores the activity, bitmap and text, and showShareDialog does all the
 * work. It builds one ACTION_SEND intent carrying the text, writes the bitmap as share.png and
 * attaches it as a content URI, then opens the system chooser. Every share overwrites the same
 * file.
 */
package com.ralletro.flowapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通过系统分享面板分享一段文字和一张图片。
 */
public class ShareUtils {
    private final Activity mActivity;
    private final Bitmap mBitmap;
    private final String mText;

    public ShareUtils(Activity activity, Bitmap bitmap, String text) {
        mActivity = activity;
        mBitmap = bitmap;
        mText = text;
    }

    public void showShareDialog() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, mText);
        // 图片写入 FileProvider 共享的下载目录，再以 content URI 交给接收方
        File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The authority must match the one the app declares for its FileProvider, or no URI is
            // produced.
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IOException e) {
            // 图片写不出时只分享文字
            intent.setType("text/plain");
        }
        mActivity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
