/*
 * show() marks an ad as pending and posts showAd to the Handler's thread. There a new interstitial
 * is loaded and then shown as soon as it loads. Success and failure both call ready(), which
 * clears the pending flag and queues Event(20) if an executable and playable are registered. While
 * an ad is pending, onBackPressed returns true so the back press is consumed.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solsadex.android.engine.R;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

/**
 * Helper class for FullScreen Adverts by Admob.
 * 
 */
public class FullScreenAdvertAdmob implements  FullScreenAdvert {
    private Activity activity;
    /**
     * True from show() until the load succeeds or fails.
     */
    private boolean waitingForAd;
    private Executable executable;
    private Playable playable;
    private Handler handler;

    public FullScreenAdvertAdmob(Activity activity, FilesManagerImpl filesManager) {
        this.activity = activity;
        // Bound to the constructing thread's Looper, and showAd runs on that thread.
        handler = new Handler();
    }

    private void showAd() {
        L.d(this, "show admob");
        // A new interstitial is built for every call, so nothing is loaded ahead of time.
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_fullscreen));
        // Create ad request
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DB996786DDC5B59FEE8DF0351D85FD27").build();
        // Begin loading your interstitial
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                L.d(this, "admob ad failed");
                super.onAdFailedToLoad(errorCode);
                ready();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // ready() runs before show(), so Event(20) is queued as the ad is about to appear.
                ready();
                L.d(this, "admob ad loaded");
                if (interstitial.isLoaded()) {
                    L.d(this, "admob ad showing");
                    interstitial.show();
                }
            }
        });
    }

    protected void ready() {
        L.d(this, "ready");
        waitingForAd = false;
        // The flag is cleared even when nothing is registered, but in that case no event is
        // queued.
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(20), -1L);
        }
    }

    @Override
    public void show() {
        waitingForAd = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (waitingForAd) {
            return true;
        }
        return false;
    }

    @Override
    public void registerExecutable(Executable executable) {
        this.executable = executable;
    }

    @Override
    public void registerPlayable(Playable playable) {
        this.playable = playable;
    }
}
