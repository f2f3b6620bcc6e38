/*
 * Reads a channel id from the name of a META-INF entry in the installed APK and caches it per
 * instance. The method opens the APK as a zip, takes the first entry that starts with
 * META-INF/CHANNELID, and keeps the text after its first underscore.
 */
package com.ralletro.flowapp.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class BaseAppModel {

    private String mChannelId;

    public String getChannelIdFromMeta(Context context) {
        // The value is cached after the first call, whether it was found or defaulted, so the APK
        // is scanned only once.
        if (mChannelId != null) {
            return mChannelId;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/CHANNELID")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Example: META-INF/CHANNELID_123_x gives 123. If no entry matches or the read fails, ret
        // stays empty, splits into one part, and the fixed default is used.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            mChannelId = split[1];
        } else {
            mChannelId = "1000000000";
        }

        return mChannelId;
    }
}
