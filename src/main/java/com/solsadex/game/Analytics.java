/*
 * Reporting hooks for screen names, level time, game outcome and difficulty per map, and errors,
 * with release to free the backend.
 */
package com.solsadex.game;

public interface Analytics {

    void setScreenName(String name);

    void trackLevelTime(long time, String mapID);

    void trackGameEnd(boolean success, String mapID);

    void trackDifficulty(int difficulty, String mapID);

    void trackError(String message, String state);

    void release();
}
