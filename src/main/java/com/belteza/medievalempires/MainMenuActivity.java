/*
 * Main menu that wires the new game, load, credits, settings and units-info buttons to the screens
 * they open. Every tap first tries a short vibration. A new game goes through
 * BillingIntroductionActivity, while loading writes the "new_game", "auto_save" and "save_slot"
 * settings and then starts TowerGameActivity directly. A Promo is created only when Google Play is
 * installed.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solsadex.android.engine.Promo;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GeneralUtils2;
import com.solsadex.game.GS;
import com.solsadex.game.util.FilesManager;

import java.util.Locale;

public class MainMenuActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The same long toast is queued four times, and Android shows queued toasts one after
        // another, so the message stays up for four toast durations.
        Toast.makeText(this, Html.fromHtml("<b><font color=\"#4fc1e9\">游戏来自互联网，爱吾提供免费下载<br/>更多免费游戏访问<u>25game.com</u></font></b>"), Toast.LENGTH_LONG).show();
        Toast.makeText(this, Html.fromHtml("<b><font color=\"#4fc1e9\">游戏来自互联网，爱吾提供免费下载<br/>更多免费游戏访问<u>25game.com</u></font></b>"), Toast.LENGTH_LONG).show();
        Toast.makeText(this, Html.fromHtml("<b><font color=\"#4fc1e9\">游戏来自互联网，爱吾提供免费下载<br/>更多免费游戏访问<u>25game.com</u></font></b>"), Toast.LENGTH_LONG).show();
        Toast.makeText(this, Html.fromHtml("<b><font color=\"#4fc1e9\">游戏来自互联网，爱吾提供免费下载<br/>更多免费游戏访问<u>25game.com</u></font></b>"), Toast.LENGTH_LONG).show();

		// Sets the saved locale, calls super.onCreate and inflates the layout, so every
		// findViewById below depends on it running first.
		initialize(savedInstanceState, R.layout.main);

		final Typeface customFont = FontChooser.getCustomFontOnlyForEnglish(this);
		
		Button playNewGame = (Button)findViewById(R.id.button_new);
		playNewGame.setTypeface(customFont);
		Button playGame = (Button)findViewById(R.id.button_load);
		playGame.setTypeface(customFont);
		Button credits = (Button)findViewById(R.id.button_credits);
		credits.setTypeface(customFont);
		Button settings = (Button)findViewById(R.id.button_settings);
		settings.setTypeface(customFont);
		Button unitsInfo = (Button)findViewById(R.id.button_units_info);
		unitsInfo.setTypeface(customFont);
		
		// true selects the new-game path and false the load path in the shared listener.
		createNewGameButtonListener(playNewGame, true);
		createNewGameButtonListener(playGame, false);
		createInfoButtonListener(credits, CreditsActivity.class);
		createInfoButtonListener(settings, SettingsActivity.class);
		createInfoButtonListener(unitsInfo, UnitsInfoActivity.class);

        // The Promo object is not kept in a field, so anything it does must start from its
        // constructor.
        if(GeneralUtils2.isGooglePlayInstalled(getBaseContext())) {
            new Promo(this);
        }

	}

	/**
	 * Any Activity class can be passed; the tap opens it from this menu.
	 */
	private void createInfoButtonListener(Button button,
			final Class infoActivityClass) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any exception from the vibration call, for example a missing service, is
				// swallowed so navigation still happens.
				try{
					((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(GS.CLICK_VIBRATE);
				} catch (Exception ex) {}
				startActivity(new Intent(MainMenuActivity.this, infoActivityClass));
			} 
		});
	}

	private void createNewGameButtonListener(Button button, final boolean newGame) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(GS.CLICK_VIBRATE);
				} catch (Exception ex) {}
				if(newGame) {
					startActivity(new Intent(MainMenuActivity.this, BillingIntroductionActivity.class));
				} else {
					// All three settings are written and the manager released before the game
					// activity starts. The empty "save_slot" clears any previous slot value.
					FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
					filesManager.saveSetting("new_game", "false");
					filesManager.saveSetting("auto_save", "false");
					filesManager.saveSetting("save_slot", "");
					filesManager.release();
					startActivity(new Intent(MainMenuActivity.this, TowerGameActivity.class));
				}
			} 
		});
		
	}

	/**
	 * Applies the saved "language" locale before super.onCreate and setContentView, so the menu
	 * inflates in that language.
	 */
	private void initialize(Bundle savedInstanceState, int id) {
		FilesManager filesManager = new FilesManagerImpl(getBaseContext());
		String language = filesManager.readSetting("language", "");
		if(!"".equals(language)) {
			Locale locale = new Locale(language);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(
					config, getBaseContext().getResources().getDisplayMetrics());
		}
		super.onCreate(savedInstanceState);
		setContentView(id);
	}
	
}
