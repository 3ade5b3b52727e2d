/*
 * Implements every Analytics method as a no-op, so callers can report unconditionally when no
 * analytics backend is present.
 */
package com.solsadex.game;

public class AnalyticsStub implements Analytics {

    @Override
    public void setScreenName(String name) {

    }

    @Override
    public void trackLevelTime(long time, String mapID) {

    }

    @Override
    public void trackGameEnd(boolean success, String mapID) {

    }

    @Override
    public void trackDifficulty(int difficulty, String mapID) {

    }

    @Override
    public void trackError(String message, String state) {

    }

    @Override
    public void release() {

    }
}
