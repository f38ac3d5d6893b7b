package com.galtenix.example;

import android.content.Intent;
import android.graphics.Color;

import com.galtenix.sdk.ui.SDKSplashActivity;

/**
 * The game's launcher: the SDK shows the splash images (and the privacy dialog on a first launch),
 * then the game starts.
 */
public class ExampleSplashActivity extends SDKSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // The game is started before the splash finishes, so Back does not lead back to the
        // splash.
        startActivity(new Intent(this, ExampleGameActivity.class));
        finish();
    }
}
