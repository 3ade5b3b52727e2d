/*
 * Builds the Android side of the game at construction. It reads rendering, joystick, sound and ad
 * settings from string resources and the saved settings store, then picks a game view by API
 * level. It stacks that view, an optional banner and a hidden text input in one RelativeLayout and
 * installs the layout as the activity's content. The game core then registers its Executable and
 * Playable, which are forwarded to the view, the full-screen advert and the text input. The core
 * calls back through the GameListener methods for effects, files, notifications, text measurement,
 * ads and navigation. The activity must forward onPause, key events and release to this class.
 */
package com.solsadex.android.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.MobileAds;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.android.engine.view.GameView;
import com.solsadex.android.engine.view.GameViewICS;
import com.solsadex.android.engine.view.GameViewInterface;
import com.solsadex.android.engine.view.TextureManager;
import com.solsadex.android.util.Advert;
import com.solsadex.android.util.AndroidNativeAnalytics;
import com.solsadex.android.util.EngineUncaughtExceptionHandler;
import com.solsadex.android.util.FullScreenAdvert;
import com.solsadex.android.util.FullScreenAdvertAdmob;
import com.solsadex.android.util.GeneralUtils2;
import com.solsadex.android.util.TextInput;
import com.solsadex.game.Analytics;
import com.solsadex.game.GS;
import com.solsadex.game.GameListener;
import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

/**
 * TowerGame 
 * 
 * Main class of the engine.  Initializes all platform specific components: text view,  sound manager, advert, etc.
 * 
 */
public class Engine implements GameListener {
	private boolean debuggingStarted = false;
	private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	private Advert advert;
	private EffectsManagerImpl effectsManager;
	private FilesManagerImpl filesManager;
	private Activity activity;
	private Executable executable;
	private FullScreenAdvert fullScreenAdvert;
	private Playable playable;
	private GameViewInterface gameView;
	private NotificationsManagerImpl notificationsManager;
	private boolean showAds;
	private Analytics analytics;
	private TextInput textInput;
	private boolean joystickEnabled;

	/**
	 * Order matters here. The files manager is created first because the joystick, volume, vibrate
	 * and ad settings are all read from it. setContentView runs only after every child view has
	 * been added.
	 */
	public Engine(Activity activity, boolean showAds) {
		this.activity = activity;
		this.showAds = showAds;
		filesManager = new FilesManagerImpl(activity);

		RelativeLayout layout = new RelativeLayout(activity);
		// Texture filtering is static on TextureManager, so these resource strings change it for
		// every texture. Any value other than the exact strings tested here leaves the defaults in
		// place.
		if (activity.getString(R.string.antialias).equals("false")) {
			TextureManager.antiAlias = false;
		}
		if (activity.getString(R.string.rendering_mag_filter).equals("nearest")) {
			TextureManager.MAG_FILTER = GL10.GL_NEAREST;
		}
		if (activity.getString(R.string.rendering_min_filter).equals("nearest")) {
			TextureManager.MIN_FILTER = GL10.GL_NEAREST;
		}
		GameRenderer.MAX_ZOOM = Integer.valueOf(activity.getString(R.string.rendering_max_zoom));

		// The joystick needs both the resource flag and the saved preference. With the resource
		// set to "true" and nothing saved, the fallback "false" keeps it off until the player
		// turns it on.
		joystickEnabled = Boolean.parseBoolean(activity.getString(R.string.joystick_enabled));
		if (joystickEnabled) {
			String savedJoystickEnabled = filesManager.readSetting(
					EngineStatics.PREFERENCE_JOYSTICK, "false");
			joystickEnabled = Boolean.valueOf(savedJoystickEnabled);
		}
		// API levels 14 to 16 use the ICS game view
		if (Integer.valueOf(Build.VERSION.SDK) >= 14
				&& Integer.valueOf(Build.VERSION.SDK) <= 16) {
			gameView = new GameViewICS(activity, filesManager, joystickEnabled);
		} else {
			gameView = new GameView(activity, filesManager, joystickEnabled);
		}
		// Saved settings are stored as strings, so volumes are parsed to integers and vibrate to a
		// boolean. For example, the default volume string "70" gives 70.
		effectsManager = new EffectsManagerImpl(gameView.getContext());
		effectsManager.setSounds(Integer.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_SOUNDS_VOLUME,
				EngineStatics.DEFAULT_MUSIC_VOLUME)));
		effectsManager.setVibrate(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_VIBRATE,
				EngineStatics.DEFAULT_VIBRATE)));
		effectsManager.setMusic(Integer.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_MUSIC_VOLUME,
				EngineStatics.DEFAULT_MUSIC_VOLUME)));
		notificationsManager = new NotificationsManagerImpl(gameView.getContext(), activity);
		layout.addView(gameView.getView());

		// ADS
		if (Integer.valueOf(Build.VERSION.SDK) >= 14) {

			if(showAds) {
				MobileAds.initialize(activity, activity.getString(R.string.admob_publisher_id));
				fullScreenAdvert = new FullScreenAdvertAdmob(activity, filesManager);
				
				boolean showAndHideAds = Boolean.valueOf(filesManager.readSetting(EngineStatics.SHOW_AND_HIDE_ADS,
						"true"));
				advert = new Advert(activity, showAndHideAds);
				
				// size of the banner view
				final Resources resources = activity.getResources();
				// The banner slot is 320 by 50 density-independent pixels converted to pixels. On
				// a screen with density 2.0 that is 640 by 100, anchored to the bottom centre.
				final int height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
				final int width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 320, resources.getDisplayMetrics());
				LayoutParams adsLayout = new RelativeLayout.LayoutParams(width, height);
				adsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.addView(advert.getAdView(), adsLayout);
			}
		}
		// The text input spans the full width at the top. It starts hidden as GONE, so it takes no
		// layout space until showTextInput is called.
		LayoutParams textInputLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textInputLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textInputLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		textInput = new TextInput(activity);
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			new DisableHardwareAcceleration(textInput);
		}

		layout.addView(textInput, textInputLayout);
		textInput.setVisibility(View.GONE);

		activity.setContentView(layout);
		analytics = new AndroidNativeAnalytics(activity);
		// Sets the process-wide default handler, which is used by any thread that has no handler
		// of its own.
		Thread.setDefaultUncaughtExceptionHandler(new EngineUncaughtExceptionHandler());
	}

	@Override
	public void registerExecutable(Executable executable) {
		this.executable = executable;
		gameView.registerExecutable(executable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerExecutable(executable);
		}
		if (textInput != null) {
			textInput.registerExecutable(executable);
		}
	}

	@Override
	public void registerPlayable(Playable playable) {
		this.playable = playable;
		gameView.registerPlayable(playable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerPlayable(playable);
		}
		if (textInput != null) {
			textInput.registerPlayable(playable);
		}
	}

	@Override
	public void registerTiledBackground(TiledBackground grounds) {
		gameView.registerTiledBackground(grounds);
	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange,
			List<V2d> moveUnselectionArea) {
		gameView.setUserInputParameters(longClickTime, movingMinimumRange, moveUnselectionArea);
	}

	@Override
	public
	void setAdvertVisible(boolean visible) {
		if(advert != null) {
			advert.setVisible(visible);
		}
	}
	
	/**
	 * Pauses the banner, then stops the view, passes the pause on and releases the view's
	 * resources before requesting a garbage collection. Unlike release, this keeps the gameView
	 * reference.
	 */
	public void onPause() {
		if (advert != null) {
			advert.pause();
		}
		gameView.stop();
		gameView.onPause();
		gameView.release();
		System.gc();
	}

	/**
	 * Releases the owned managers and drops references. Afterwards only the key handlers check for
	 * the missing view, so other listener methods should not be called after this.
	 */
	public void release() {
		if (advert != null) {
			advert.release();
		}
		filesManager.release();
		effectsManager.release();
		playable = null;
		executable = null;
		notificationsManager.release();
		notificationsManager = null;
		analytics.release();
		gameView = null;
		filesManager = null;
		analytics = null;
		activity = null;
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (gameView != null) {
			return gameView.onKeyUp(keyCode, msg);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is offered to the full-screen advert first. If the advert consumes the press, the
		// game never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK && fullScreenAdvert != null
				&& fullScreenAdvert.onBackPressed()) {
			return true;
		}
		// In debug builds the menu key toggles method tracing into "game.trace": the first press
		// starts tracing and the second stops it.
		if (GS.DEBUG && keyCode == KeyEvent.KEYCODE_MENU) {
			if (!debuggingStarted) {
				debuggingStarted = true;
				Debug.startMethodTracing("game.trace");
			} else {
				debuggingStarted = false;
				Debug.stopMethodTracing();
			}
			return true;
		}
		if (gameView != null) {
			return gameView.onKeyDown(keyCode, msg);
		}
		return false;
	}

	@Override
	public EffectsManager getEffectsManager() {
		return effectsManager;
	}

	@Override
	public FilesManager getFilesManager() {
		return filesManager;
	}

	@Override
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}

	public Context getContext() {
		return gameView.getContext();
	}

	public Executable getExecutable() {
		return executable;
	}

	public Playable getPlayable() {
		return playable;
	}

	@Override
	public Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onEndGame() {
		activity.finish();
	}

	@Override
	public void doBackup() {
		// Backups are requested only on API level 8 or later. Below that, the call does nothing.
		if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
			new BackupExecutor(activity);
		}
	}

	@Override
	public void showFullScreenAdvert() {
		// The "new_game" flag is saved before either branch, so it is set even when no advert is
		// shown.
		filesManager.saveSetting("new_game", "true");
		if (fullScreenAdvert != null) {
			fullScreenAdvert.show();
		} else if (executable != null && playable != null) {
			executable.addTask(playable, new Event(20),
					-1L);
		}
	}

	@Override
	public void zoom(float zoomFactor) {
		gameView.zoom(zoomFactor);
	}
	
	@Override
	public boolean isMultitouchSupported() {
		// pinch requires multitouch, which is supported from API level 8
		return Integer.valueOf(Build.VERSION.SDK) >= 8;
	}
	
	@Override
	public void showTextInput(TextInputType type, TextInputListener textInputListener, String text) {
		textInput.show(type, textInputListener, text);
	}
	
	@Override
	public void hideTextInput() {
		textInput.hide();
	}

	@Override
	public boolean isShowingAds() {
		return false;
	}

	@Override
	public V2d getAdvertSize() {
		// Returns V2d.V0 when no banner was created, for example when ads are off or the API level
		// is below 14.
		if(advert == null) {
			return V2d.V0;
		}
		return advert.getSize();
	}

	@Override
	public V2d getTextInputSize() {
		if(textInput == null) {
			return V2d.V0;
		}
		return textInput.getSize();
	}

	@Override
	public boolean isJoystickEnabled() {
		return joystickEnabled;
	}
	
	@Override
	public void sendCaughtException(Exception e) {
	}
	
	@Override
	public void openRatingPage() {
		// The rating page opens only when Google Play is present and the app was installed from
		// it. Otherwise the call does nothing.
		if (GeneralUtils2.isGooglePlayInstalled(activity)
				&& GeneralUtils2.isInstalledFromGooglePlay(activity)) {
			// The page opens after a one-second delay on a Timer thread, not the UI thread. The
			// PACKAGE token in rate_link is replaced by the package name, so a link ending in
			// id=PACKAGE ends in id= followed by this app's package.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					String url = activity.getText(R.string.rate_link).toString()
							.replace("PACKAGE", activity.getPackageName());
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(i);
				}
			}, 1000L);
		}
	}
	@Override
	public
	void sendScore(int difficulty, int score, String playerName) {
	}

	@Override
	public void setTextInputParameters(int height, String fontName) {
		textInput.setTextInputParameters(height, fontName);
	}

	@Override
	public void buyItem(String itemLabel) {
		L.d(this, "engine buy item " + itemLabel);
		// No purchase is made here. The label is saved under "buy_item" and the activity finishes.
		filesManager.saveSetting("buy_item", itemLabel);
		activity.finish();		
	}
	@Override
	public float measureText(String text, String fontName, int size) {
		// A fresh paint is created on every call. Only typefaces are cached, in fonts and keyed by
		// name, so each font file is read from assets once.
		TextPaint paint = new TextPaint();
		// A null or empty font name measures with the default typeface. Otherwise a name such as
		// "title" loads "fonts/title.ttf".
		if (fontName != null && !fontName.equals("")) {
			if (!fonts.containsKey(fontName)) {
				Typeface newFont = Typeface.createFromAsset(activity.getAssets(), "fonts/"
						+ fontName + ".ttf");
				fonts.put(fontName, newFont);
			}
			paint.setTypeface(fonts.get(fontName));
		}
		paint.setTextSize(size);
		return paint.measureText(text);
	}
	@Override
	public V2d getTextureDimensions(String textureName) {
		// Reads only the header of textures/tiles/<name>.png, so the pixels are never loaded. The
		// result is (width, height); for example, a 64 by 32 tile gives V2d(64, 32).
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		String file = "textures/tiles/" + textureName + ".png";
		InputStream stream = filesManager.openAssetsInputStream(file);
		// decodes only the bounds, not the pixels
		BitmapFactory.decodeStream(stream, null, o);
		int imageHeight = o.outHeight;
		int imageWidth = o.outWidth;
		IOUtil.closeQuietly(stream);
		return new V2d(imageWidth, imageHeight);
	}

	@SuppressLint("NewApi")
	@Override
	public String getUniqueId() {
		return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
	}
	@Override
	public void putCustomDataForBugReport(String key, String data) {
	}
}
