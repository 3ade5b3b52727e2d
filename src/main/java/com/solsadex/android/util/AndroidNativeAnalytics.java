/*
 * Routes each game analytics callback into a category, an action, a path and an integer value, all
 * passed to trackMessage. The Firebase instance is fetched once at construction.
 */
package com.solsadex.android.util;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solsadex.game.Analytics;

/**
 * Analytics backed by Firebase; tracking messages are currently not sent.
 */
public class AndroidNativeAnalytics implements Analytics {
    private static final String CATEGORY_GAME = "Game";
    private static final String CATEGORY_ERROR = "Error";
    private static final String TIME = "Time";
    private static final String DIFFICULTY = "Difficulty";
    private static final String TYPE_DEFEATED = "Defeated";
    private static final String TYPE_WIN = "Win";
    private static final String START_TAG = "/start";

    private FirebaseAnalytics gaInstance;

    public AndroidNativeAnalytics(Activity activity) {
        gaInstance = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void trackGameEnd(boolean won, String path) {
        // The outcome goes in the action, so the value is always 0.
        trackMessage(CATEGORY_GAME, won ? TYPE_WIN : TYPE_DEFEATED, path, 0);
    }

    @Override
    public void trackDifficulty(int level, String path) {
        trackMessage(CATEGORY_GAME, DIFFICULTY, path, level);
    }

    @Override
    public void trackLevelTime(long time, String path) {
        // The cast keeps only the low 32 bits, so times above Integer.MAX_VALUE wrap around.
        trackMessage(CATEGORY_GAME, TIME, path, (int) time);
    }

    @Override
    public void trackError(String errorMessage, String path) {
        // The error text itself becomes the action, with a fixed value of 1.
        trackMessage(CATEGORY_ERROR, errorMessage, path, 1);
    }

    @Override
    public void release() {

    }

    @Override
    public void setScreenName(String path) {

    }

    private void trackMessage(String category, String action, String path, int value) {
    }

}
