/*
 * Requests permanent audio focus on the music stream as soon as it is created and turns later
 * focus changes into pause or resume calls on the given effects manager. Gaining focus resumes,
 * while a transient or permanent loss pauses. A loss that allows ducking is only logged, so
 * playback continues at the same volume. release gives the focus back.
 */
package com.solsadex.android.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.util.L;

/**
 * Audio focus APIs need API level 8; EffectsManagerImpl creates this handler only on FROYO or
 * newer.
 */
@SuppressLint("NewApi")
public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

	private EffectsManager effectsManager;
	private Context context;
	
	public AudioFocusHandler(final Context context, final EffectsManager effectsManager)
	{
		super();
		this.effectsManager = effectsManager;
		this.context = context;
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for play back
        audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		L.d(this, "onAudioFocusChange");
		
		switch(focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
        	L.d(this, "AUDIOFOCUS_GAIN");
        	effectsManager.pause(false);
    		break;

        // No volume change is made here, so sounds keep playing at full level while ducking is
        // allowed.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        	L.d(this, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        	break;

        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        	L.d(this, "AUDIOFOCUS_LOSS_TRANSIENT");
        	effectsManager.pause(true);
        	

            break;

        case AudioManager.AUDIOFOCUS_LOSS:
        	L.d(this, "AUDIOFOCUS_LOSS");
        	effectsManager.pause(true);
            break;
	}
		
	}
	
	public void release()
	{
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is abandoned with the same listener instance that requested it in the constructor.
        audioManager.abandonAudioFocus(this);
	}

}
