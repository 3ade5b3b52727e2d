/*
 * Builds a banner AdView, starts one load and keeps it hidden until an ad arrives. The requested
 * state (visible) and the load state (adLoaded) together decide whether it shows. With
 * showAndHideAds set, a self-reposting Handler task toggles the banner every twenty-odd seconds
 * until release. setVisible also goes through that Handler, so both paths run on the thread that
 * built the object, which must have a Looper.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solsadex.android.engine.R;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

/**
 * Class handling the showing / hiding of adds.
 * 
 *
 */
public class Advert {

    private DisplayMetrics displayMetrics;
    private AdView adView;
    private Handler handler;
    private boolean released = false;
    /**
     * The requested state. The banner is only made visible when this is true and an ad has loaded.
     */
    private boolean visible = true;
    private boolean adLoaded = false;

    public Advert(Activity activity, boolean showAndHideAds) {
        displayMetrics = activity.getResources().getDisplayMetrics();
        int sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        // Hidden from the start, so the banner takes no layout space before an ad loads.
        adView.setVisibility(View.GONE);
        L.d(this, "load add!!");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DB996786DDC5B59FEE8DF0351D85FD27").build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                L.d(this, "add loaded");
                super.onAdLoaded();
                adLoaded = true;
                // A load that finishes while the caller has hidden the banner only records
                // adLoaded, and the banner appears on the next setVisible(true).
                if (visible) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                L.d(this, "add failed");
                super.onAdFailedToLoad(errorCode);
                adLoaded = false;
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(adRequest);
        handler = new Handler();
        if (showAndHideAds) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After release the task stops reposting itself, which ends the loop.
                    if (!released) {
                        try {
                            // When visible is requested, each run flips the state: a shown banner
                            // is hidden, and a hidden banner is shown only if an ad has loaded.
                            if (visible) {
                                if (adView.getVisibility() != View.VISIBLE) {
                                    if (adLoaded) {
                                        adView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    adView.setVisibility(View.GONE);
                                }
                            } else {
                                adView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The next delay is 20 seconds plus RandomGenerator.nextInt(30) seconds.
                        // For example, a result of 5 gives 25000 ms. The task reposts even after a
                        // caught exception.
                        handler.postDelayed(this, (20 + RandomGenerator.nextInt(30)) * 1000);
                    }
                }
            }, (20 + RandomGenerator.nextInt(30)) * 1000);
        }
    }

    public void release() {
        released = true;
        try {
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        adView.pause();
    }

    public void setVisible(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set inside the posted task, so the toggle loop and this change happen in
                    // order on one thread.
                    Advert.this.visible = visible;
                    if (!visible) {
                        adView.setVisibility(View.GONE);
                    } else {
                        if (adLoaded) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Returns the size of the advert's size. If the advert size is unknown it is a
     * standard sized advert.
     */
    public V2d getSize() {
        // A height of 0 means the view has not been laid out. In that case the standard 320 by 50
        // dp banner size is converted to pixels, which gives 640 by 100 at a density of 2.
        if (adView.getHeight() == 0) {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
            return new V2d(width, height);
        } else {
            return new V2d(adView.getWidth(), adView.getHeight());
        }
    }
}
