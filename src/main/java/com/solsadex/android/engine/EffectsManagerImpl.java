/*
 * Plays sound effects, music and vibration through Android media APIs. Each effect gets its own
 * MediaPlayer, created on first play and cached by name. Music uses one shared player that either
 * loops a single track or steps through a playlist, moving on when each track completes. Volumes
 * arrive as 0 to 100 and are scaled to 0 to 1, and a volume of 0 keeps new sounds or music from
 * starting. The paused flag, driven by AudioFocusHandler on API 8 or newer, keeps effects from
 * starting and pauses or resumes the music player. release stops and frees every player and clears
 * player, so the music methods then skip their work.
 */
package com.solsadex.android.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.util.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class EffectsManagerImpl implements EffectsManager
{
    private Context context;
    private List<String> soundtracks;
    private Vibrator vibrator;

    private boolean vibrate = true;
    private float soundsVolume = 1.0f;
    private float musicVolume = 1.0f;
    /**
     * Prepared players keyed by sound name, reused on each later play of the same sound.
     */
    private final HashMap<String, MediaPlayer> soundPoolMap = new HashMap<String, MediaPlayer>();
    /**
     * Track currently loaded into player; it lets repeated requests for that track keep playing
     * instead of restarting.
     */
    private String currentTrackName = null;

    private MediaPlayer player;
    /**
     * Playlist index; playNextTrack increments it before reading, so with two or more tracks the
     * first one played is index 1.
     */
    private int counter = 0;
    private boolean paused = false;
    private AudioFocusHandler audioFocusHandler;

    public EffectsManagerImpl(final Context context)
    {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        player = new MediaPlayer();
        

        // Build.VERSION.SDK is a string, parsed here; FROYO is API level 8, where audio focus
        // became available.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
        {
            audioFocusHandler = new AudioFocusHandler(context, this);
        }
    }

    @Override
    public synchronized void vibrate(final int duration)
    {
        if (vibrate)
            vibrator.vibrate(duration);
    }

    public void setSounds(int sounds)
    {
        // For example, a setting of 50 gives a volume of 0.5.
        soundsVolume = sounds / 100.0f;
    }

    public void setVibrate(boolean isVibrate)
    {
        vibrate = isVibrate;
    }

    public void setMusic(int music)
    {
        musicVolume = music / 100.0f;
    }

    public synchronized void release()
    {
        if (player != null)
        {
            player.stop();

            for (MediaPlayer sound : soundPoolMap.values())
            {
                sound.stop();
                sound.release();
            }

            player.release();
            player = null;
        }

        vibrator = null;
        soundPoolMap.clear();
        context = null;

        if (audioFocusHandler != null)
        {
            audioFocusHandler.release();
        }

    }

    @Override
    public synchronized void playSound(final Sound sound)
    {
        playSound(sound.getName());
    }

    @Override
    public void playSound(String name)
    {
        // Volume is applied only when a sound's player is created, so cached players keep the
        // volume that was in effect at that time.
        if (soundsVolume > 0)
        {
            try
            {
                MediaPlayer mediaPlayer = null;
                if (!soundPoolMap.containsKey(name))
                {
                    String filename = "gamesounds/" + name + ".mp3";
                    AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(filename);

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    // setDataSource allows the descriptor to be closed once it returns.
                    assetFileDescriptor.close();
                    // Synchronous prepare, so the sound is ready to start right after this call.
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(soundsVolume, soundsVolume);
                    soundPoolMap.put(name, mediaPlayer);
                }

                // While paused, the sound is still loaded and cached but not started.
                if (!paused)
                    soundPoolMap.get(name).start();

            }
            catch (IOException e)
            {
                L.error(this, "Exception while loading sound " + name, e);
            }
        }
    }

    @Override
    public synchronized void playMusic()
    {
        if (musicVolume > 0 && player != null)
            player.start();

    }

    @Override
    public void playMusic(String name)
    {
        if (musicVolume > 0 && player != null)
        {
            try
            {
                // Reloads only when the name differs or nothing is playing; asking for the track
                // that is already playing leaves it running.
                if (currentTrackName == null || !currentTrackName.equals(name) || !player.isPlaying())
                {

                    if (player.isPlaying())
                        player.stop();
                    
                    // reset returns the player to idle, which setDataSource requires when the
                    // player already holds a source.
                    player.reset();
                    
                    AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("gamesounds/" + name + ".mp3");
                    player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    player.setVolume(musicVolume, musicVolume);
                    player.setLooping(true);

                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {

                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer)
                        {
                            mediaPlayer.start();
                        }
                    });
                    // Preparation runs in the background, and the listener above starts playback
                    // when it finishes.
                    player.prepareAsync();
                    currentTrackName = name;
                }
            }
            catch (Exception ex)
            {
                L.error(this, "Exception while loading music gamesounds/" + name + ".mp3", ex);
            }
        }
    }

    private void playNextTrack()
    {
        try
        {
            counter++;
            // Wraps to the start; with three tracks, the index goes 2, then 3, which becomes 0.
            if (counter >= soundtracks.size())
                counter = 0;
            
            currentTrackName = soundtracks.get(counter);
            player.reset();
            
            boolean load = true;

            String externalStorageState = Environment.getExternalStorageState();

            // On API levels above CUPCAKE with mounted storage, a file gamesoundtrack/<name>.mp3
            // on external storage takes the place of the bundled asset.
            if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE
                    && Environment.MEDIA_MOUNTED.equals(externalStorageState))
            {
                File sdcardStorage = Environment.getExternalStorageDirectory();

                File file = new File(sdcardStorage.getAbsolutePath() + "/gamesoundtrack/" + currentTrackName
                        + ".mp3");

                L.d(this, "load music file=" + file.getAbsolutePath());

                if (file.exists())
                {
                    load = false;
                    player.setDataSource(file.getAbsolutePath());
                }
            }
            
            if (load)
            {
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("gamesounds/" + currentTrackName + ".mp3");
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            }

            // Not looping, so completion fires and the completion listener moves to the next
            // track.
            player.setLooping(false);
            player.setVolume(musicVolume, musicVolume);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    mediaPlayer.start();
                }
            });
            player.prepareAsync();

        }
        catch (FileNotFoundException e)
        {
            L.error(this, "Exception while loading music.mp3", e);
            // A missing track file makes it move straight on to the next track.
            playNextTrack();
        }
        catch (Exception ex)
        {
            L.error(this, "Exception while loading music.mp3", ex);
        }
    }

    @Override
    public void playMusic(List<String> trackNames)
    {
        soundtracks = trackNames;

        if (musicVolume > 0 && player != null)
        {
            try
            {
                // If the current track belongs to the new list and is playing, it keeps going, and
                // only the list used for later tracks changes.
                if (currentTrackName == null || !soundtracks.contains(currentTrackName) || !player.isPlaying())
                {

                    if (player.isPlaying())
                        player.stop();

                    playNextTrack();

                }

                // Installed even when the current track is kept, so the new list takes over once
                // that track ends.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer)
                    {
                        playNextTrack();
                    }
                });
            }
            catch (Exception ex)
            {
                L.error(this, "Exception while loading music.mp3", ex);
            }
        }
    }

    public void setSoundsVolume(float volume)
    {
    }

    @Override
    public void pause(boolean pause)
    {
        
        if (player != null)
        {
            if (pause)
            {
                // Pauses only a player that is actually playing and not already paused.
                if (!paused && player.isPlaying())
                    player.pause();         
            }
            else
            {
                
                // Resumes only after an earlier pause, and only when music volume is above 0.
                if (paused)
                {
                    if (musicVolume > 0)
                        player.start();
                }
            }
        }
        
        // Updated even when player is null, so playSound honours the pause after release as well.
        paused = pause;
    }
}
