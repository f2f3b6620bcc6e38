/*
 * Static helpers that route an ad request to a network loader, tear down ad views, and list the
 * permissions that ad requests need. load compares adEntity.adUnionID with the AD_UNION constants;
 * an unknown ID returns without calling the listener.
 */
package com.ralletro.flowapp.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ralletro.flowapp.ads.bd.BDAdLoader;
import com.ralletro.flowapp.ads.gdt.GDTAdLoader;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AdLoader {

    public static void load(@NonNull Context context, @NonNull AdEntity adEntity, AdListener listener) {

        // Any failure, including errors thrown by the network loaders, is caught and reported as
        // onNoAD when a listener exists.
        try{
            // The GDT path reports onNoAD and stops unless all three runtime permissions are
            // already granted; it does not request them.
            if(AdEntity.AD_UNION.GDT.equals(adEntity.adUnionID)){
                //need to check android os permission
                if(!EasyPermissions.hasPermissions(context,Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)){
                    listener.onNoAD();
                    return;
                }
                GDTAdLoader.load(context,adEntity,listener);
            }
            if(AdEntity.AD_UNION.BD.equals(adEntity.adUnionID)){
                BDAdLoader.load(context,adEntity,listener);
            }
        }catch (Throwable th){
            th.printStackTrace();
            if(listener!=null){
                listener.onNoAD();
            }

        }
    }

    public static void destroy(@NonNull Activity context, @IdRes int adContainerId) {
        ViewGroup adContainer = context.findViewById(adContainerId);
        // iterate backwards so removing a child does not skip the next one
        for(int i = adContainer.getChildCount() - 1; i >= 0; i--) {
            View childView = adContainer.getChildAt(i);
            // IAdView children get destroy() before removal; other children are only removed.
            if(childView instanceof IAdView) {
                ((IAdView)childView).destroy();
            }
            adContainer.removeView(childView);
        }
    }


    /**
     * Returns the same three permissions that load checks for GDT, so callers can request them up
     * front.
     */
    public static String[] getAdRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        String[] ret = new String[permissions.size()];
        permissions.toArray(ret);
        return ret;
    }
}
