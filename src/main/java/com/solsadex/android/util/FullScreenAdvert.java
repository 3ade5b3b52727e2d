package com.solsadex.android.util;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

/**
 * Full screen advert. When it is over, event 20 goes to the registered playable.
 * 
 */
public interface FullScreenAdvert {

    void show();

    /**
     * True when the back key was consumed.
     */
    boolean onBackPressed();

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);
}
