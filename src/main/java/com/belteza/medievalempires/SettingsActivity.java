/*
 * Settings screen that binds three checkboxes, a language button and an icon-size seek bar to
 * stored settings. Sound and music are stored as volume "70" when on and "0" when off, vibration
 * as "true" or "false", and icon size as "x.y". The fileManager field is shared by every listener
 * and released in onDestroy.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.UIHelper;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.Locale;

public class SettingsActivity extends Activity {
	
	/**
	 * Shared by all listeners and released in onDestroy, so no listener should fire after that.
	 */
	private FilesManagerImpl fileManager;
	/**
	 * Icon size at seek-bar progress 0; progress always equals size minus this value.
	 */
	private int MINIMUM_ICON_SIZE = 32;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		initialize(savedInstanceState, R.layout.settings);
		
		fileManager = new FilesManagerImpl(getBaseContext());
		final Typeface customFont = FontChooser.getCustomFontOnlyForEnglish(this);
		
		CheckBox checkBoxSounds = (CheckBox)findViewById(R.id.checkBoxSounds);
		checkBoxSounds.setTypeface(customFont);
		checkBoxSounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Any nonzero stored volume shows as checked, but re-enabling always writes "70".
				fileManager.saveSetting("sound_volume", isChecked? "70" : "0");
			}
		});
		
		CheckBox checkBoxVibrate = (CheckBox)findViewById(R.id.checkBoxVibrate);
		checkBoxVibrate.setTypeface(customFont);
		checkBoxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				fileManager.saveSetting("vibrate", String.valueOf(checked));
			}
		});
		CheckBox checkBoxMusic = (CheckBox)findViewById(R.id.checkBoxMusic);
		checkBoxMusic.setTypeface(customFont);
		checkBoxMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				fileManager.saveSetting("music_volume", isChecked? "70" : "0");
				
			}
		});
		// The listeners are already attached, so if setChecked changes a box's state the listener
		// fires and writes the setting back; a stored "40", for example, would be rewritten as
		// "70". Integer.valueOf throws NumberFormatException on a non-numeric stored value.
		checkBoxSounds.setChecked(Integer.valueOf(fileManager.readSetting("sound_volume", "70"))>0);
		checkBoxVibrate.setChecked(Boolean.valueOf(fileManager.readSetting("vibrate", "true")));
		checkBoxMusic.setChecked(Integer.valueOf(fileManager.readSetting("music_volume", "70"))>0);
		
		Button language = (Button)findViewById(R.id.language);
		UIHelper.applyFontFormatting(language, customFont);
		
		language.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SettingsActivity.this, LanguageChooserActivity.class);
				SettingsActivity.this.startActivity(i);
			}
		});

		SeekBar iconSizeSeekBar = (SeekBar)findViewById(R.id.iconSize);

		// An empty value means no size was saved yet, so a default is derived from the display.
		String savedIconSize = fileManager.readSetting("icon_size", "");
		L.d(this, "read icon size " + savedIconSize);
		V2d iconSizeV2d = null;
		if(savedIconSize.equals("")) {
			Display display = getWindowManager().getDefaultDisplay();
			// UIHelper is initialised with the file manager and the screen size in pixels before
			// getIconSize is read.
			com.solsadex.game.UIHelper.init(fileManager, new V2d(display.getWidth(), display.getHeight()));
			iconSizeV2d = com.solsadex.game.UIHelper.getIconSize();
			if(display.getWidth() < 600 || display.getHeight() < 450) {
			}
		} else {
			// Parses the "x.y" form that onProgressChanged writes.
			iconSizeV2d = V2d.fromString(savedIconSize);
		}

		TextView iconSizeLabel = (TextView)findViewById(R.id.iconSizeLabel);
		iconSizeLabel.setText("Icon size " + iconSizeV2d.getX());

		// Maps the size to progress. For example, a saved size of 48 sets progress 16, and this
		// runs before the listener is attached, so nothing is saved here.
		iconSizeSeekBar.setProgress(iconSizeV2d.getX() - MINIMUM_ICON_SIZE);

		iconSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Round the progress down to an even step.
				int validProgress = (progress / 2) * 2;
				// For example, progress 17 rounds to 16, giving a size of 32 + 16 = 48.
				V2d iconSize = new V2d(MINIMUM_ICON_SIZE + validProgress);
				// Written as x, a dot, then y: the form V2d.fromString reads back when the screen
				// reopens.
				fileManager.saveSetting("icon_size", iconSize.getX() + "." + iconSize.getY());
				L.d(this, "save icon size " + iconSize.toString());
				TextView iconSizeLabel = (TextView)findViewById(R.id.iconSizeLabel);
				iconSizeLabel.setText("Icon size " + iconSize.getX());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}
	
	/**
	 * Applies the saved "language" locale before super.onCreate and setContentView, so the
	 * settings layout inflates in that language.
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
	@Override
	protected void onDestroy() {
		// Releases the manager shared by the listeners before the activity is torn down.
		fileManager.release();
		super.onDestroy();
	}
}
