package com.evtetor.ui.activity;

import android.content.Intent;

import com.ralletro.flowapp.ui.activity.SplashActivity;

/**
 * The launcher: the framework splash, then the kid main screen.
 */
public class KidSplashActivity extends SplashActivity {

    @Override
    protected void onStartMainActivity() {
        // This only starts the main screen. Nothing here finishes the splash.
        startActivity(new Intent(this, MainActivity.class));
    }
}
