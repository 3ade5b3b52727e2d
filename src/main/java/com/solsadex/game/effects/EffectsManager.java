/*
 * Declares the audio and vibration calls: music by default, by name or from a list, sounds by type
 * or name, pausing, and vibration for a given number of milliseconds.
 */
package com.solsadex.game.effects;

import java.util.List;

public interface EffectsManager {
    
    public void playMusic();
    
    public void vibrate(int millis);

    public void pause(boolean p);

    public void playSound(Sound type);

	void playSound(String music);

	void playMusic(List<String> music);

	void playMusic(String music);

}
