/*
 * Runs the kid splash screen through its permission step and its handoff. The first test grants
 * one permission beforehand, waits for the request and for appConfigFlag read by reflection,
 * answers with a mixed result, then drains every started intent to count launches of MainActivity.
 * The second runs under FlowApplication in place of the default test application and only requires
 * the splash to finish.
 */
package com.ralletro.flowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evtetor.AppTest;
import com.evtetor.ui.activity.KidSplashActivity;
import com.evtetor.ui.activity.MainActivity;
import com.ralletro.flowapp.FlowApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class SplashTest extends AppTest {

    @Test
    public void partlyGrantedPermissionsOpenTheMainScreenOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        KidSplashActivity splash = Robolectric.buildActivity(KidSplashActivity.class).setup().get();
        // Waits for both the permission request and appConfigFlag being true, so the answer below
        // comes after both.
        waitUntil(() -> shadowOf(splash).getLastRequestedPermission() != null
                && ReflectionHelpers.<Boolean>getField(splash, "appConfigFlag"));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // READ_PHONE_STATE, though already granted, is still first in the request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // One grant and two denials, matched to the requested permissions by position; the splash
        // must finish anyway.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        int mains = 0;
        // Drains the queue of started intents, counting those for MainActivity, so a second launch
        // would make the count 2.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            mains += started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    @Test
    @Config(application = FlowApplication.class)
    public void withoutAnAppModelTheSplashGoesOn() {
        KidSplashActivity splash = Robolectric.buildActivity(KidSplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
    }
}
