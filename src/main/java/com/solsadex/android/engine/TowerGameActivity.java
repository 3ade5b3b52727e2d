/*
 * Hosts the tower game screen: on every resume it reads saved settings through FilesManagerImpl,
 * builds a fresh Engine and GameController and starts the game, and on pause it releases both and
 * clears the fields. Key events go to the engine first and fall back to default Activity handling.
 * onCreateDialog builds a level-objectives dialog from string resources whose field names begin
 * with "level_<id>_", mixing text views and asset images in field order. Closing any dialog, by
 * its OK button or by cancelling, queues Event.DialogClosedEvent on the engine's executable when
 * one is available.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.GameController;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.event.Event;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class TowerGameActivity extends Activity {

    /**
     * Both fields are set only between a full onResume and onPause; onPause nulls them again, so
     * every handler that runs outside that window checks engine for null first.
     */
    private GameController gameController;
    private Engine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize runs the language load before super.onCreate is called.
        initialize(savedInstanceState);
        Runtime rt = Runtime.getRuntime();
        // Used heap is total minus free; integer division by 1048576 turns it into whole
        // megabytes, for example 50,000,000 bytes logs as 47.
        final long usedRAM = rt.totalMemory() - rt.freeMemory();
        final long maxRAM = rt.maxMemory();
        L.d(this, "tower mem=" + usedRAM / (1024 * 1024) + "/" + maxRAM / (1024 * 1024) + "MB");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag keeps the display on while the game is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FilesManagerImpl fm = new FilesManagerImpl(getBaseContext());
        // Missing keys fall back to a new game in slot "auto" at level 1; the level key joins
        // "level" and the slot, for example "levelauto".
        final String newGame = fm.readSetting("new_game", "true");
        final String saveSlot = fm.readSetting("save_slot", "auto");
        final String startLevel = fm.readSetting("level" + saveSlot, "1");
        final boolean showAds = fm.readSetting("SHOW_ADS", "1").equals("1");
        // The setting is colon-separated; an empty value splits into one empty string, so the list
        // is never empty and the get(0) check below is what catches the unset case.
        List<String> enabledLevels = Arrays.asList(fm.readSetting("AVAILABLE_MAPS", "").split(":"));
        final int levelDifficulty = Integer.valueOf(fm.readSetting("difficulty", "1"));
        if (enabledLevels.isEmpty() || enabledLevels.get(0).equals("")) {
            Toast.makeText(this, "Click new game first!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Ads stay on only if SHOW_ADS is "1", the device is not a BlackBerry, and ads_enabled
        // parses as true (Boolean.valueOf gives true only for "true", ignoring case).
        boolean ads = showAds;
        if (GeneralUtils.isBlackBerry()) {
            ads = false;
        }
        boolean adsEnabled = ads;
        if (!Boolean.valueOf(fm.readSetting("ads_enabled", "true"))) {
            adsEnabled = false;
        }
        // The settings manager is not used after this point, so its context is dropped here.
        fm.release();
        engine = new Engine(this, adsEnabled);
        try {
            gameController = GameController.createInstance(engine, enabledLevels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any newGame value other than "true" (ignoring case) is passed as false.
        gameController.start(Boolean.valueOf(newGame), saveSlot, startLevel, new LevelParameters(levelDifficulty));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // engine is still null when onResume finished early, so the guard skips teardown; the
        // engine is paused before the controller and engine are released.
        if (engine != null) {
            engine.onPause();
            gameController.release();
            engine.release();
            gameController = null;
            engine = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Keys the engine does not consume reach the default Activity handling.
        if (engine != null && engine.onKeyDown(keyCode, msg)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, msg);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        if (engine != null && engine.onKeyUp(keyCode, msg)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, msg);
        }
    }

    @Override
    protected Dialog onCreateDialog(int which) {
        // The dialog id argument is not used; the content comes from the engine's notifications
        // manager instead.
        if (engine != null) {
            final Dialog dialog = new Dialog(engine.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.level_objectives);
            // The id forms the field-name prefix "level_<id>_": with id "3", "level_3_1" matches
            // but "level_31_1" does not, because an underscore must follow the id.
            final String id = engine.getNotificationsManager().getDialogText();
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.buttons_placeholder);
            linearLayout.setGravity(Gravity.LEFT);
            Typeface typeFace = FontChooser.getCustomFontOnlyForEnglish(this);
            Field[] fields = null;
            try {
                // The field list comes from a class created by name through reflection and cast to
                // FieldsInterface; any failure there is swallowed.
                fields = ((FieldsInterface) (Class.forName("com.belteza.FieldsImpl").getDeclaredConstructor().newInstance())).getFields();
            } catch (Exception e) {
            }
            boolean isImageInserted = false;
            boolean found = false;
            TextView textView = null;
            // Matching fields are handled in array order, and each one holds an int resource id
            // read as a static value through getInt(null).
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().startsWith("level_" + id + "_")) {
                    found = true;
                    try {
                        // Only the first MARKET_LINK placeholder in the string is replaced with
                        // the market_link resource.
                        String text = getString(fields[i].getInt(null)).replaceFirst("MARKET_LINK", getString(R.string.market_link));
                        // A value ending in .jpg or .png is treated as an asset path; its bitmap
                        // goes in its own padded row, and a failed asset open skips that entry.
                        if (text.endsWith(".jpg") || text.endsWith(".png")) {
                            try {
                                InputStream stream = getAssets().open(text);
                                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(stream));
                                IOUtil.closeQuietly(stream);
                                LinearLayout layout = new LinearLayout(dialog.getContext());
                                ImageView iv = new ImageView(dialog.getContext());
                                iv.setImageBitmap(bitmap);
                                layout.setGravity(Gravity.LEFT);
                                layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                                layout.setPadding(10, 10, 10, 10);
                                layout.addView(iv);
                                linearLayout.addView(layout);
                                isImageInserted = true;
                            } catch (IOException e) {
                            }
                        } else {
                            // Consecutive text fragments are appended to one TextView; after an
                            // image a new TextView is started, so text that follows stays below
                            // the image.
                            if (textView != null && !isImageInserted) {
                                textView.setText(textView.getText() + text);
                            } else {
                                textView = new TextView(dialog.getContext());
                                // Web URLs in the text become clickable links.
                                textView.setAutoLinkMask(Linkify.WEB_URLS);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                textView.setTypeface(typeFace);
                                textView.setGravity(Gravity.LEFT);
                                linearLayout.addView(textView);
                                isImageInserted = false;
                                textView.setText(text);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
            // When no field matches the prefix, the plain start dialog is shown instead.
            if (!found) {
                return createEmptyStartDialog();
            }
            // Cancel and OK both queue the same DialogClosedEvent for the engine's playable with 0
            // as the last argument, so the game is told the dialog closed however it was
            // dismissed.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    if (engine != null) {
                        Executable executable = engine.getExecutable();
                        if (executable != null) {
                            executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
                        }
                    }
                    arg0.dismiss();
                }
            });
            Button b = (Button) dialog.findViewById(R.id.ButtonOk);
            b.setTypeface(typeFace);
            b.setBackgroundResource(R.drawable.button);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (engine != null) {
                        Executable executable = engine.getExecutable();
                        if (executable != null) {
                            executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
                        }
                    }
                    dialog.dismiss();
                }
            });
            // The dialog is shown here as well as returned to the caller.
            dialog.show();
            return dialog;
        } else {
            return createEmptyStartDialog();
        }
    }

    /**
     * Fallback dialog with a fixed layout and the same close handling, built on the Activity
     * itself because the engine may be null.
     */
    private Dialog createEmptyStartDialog() {
        Typeface typeFace = FontChooser.getCustomFontOnlyForEnglish(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.empty_start_dialog);

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (engine != null) {
                    Executable executable = engine.getExecutable();
                    if (executable != null) {
                        executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
                    }
                }
                arg0.dismiss();
            }
        });
        Button b = (Button) dialog.findViewById(R.id.emptystartdialog_button_ok);
        b.setTypeface(typeFace);
        b.setBackgroundResource(R.drawable.button);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engine != null) {
                    Executable executable = engine.getExecutable();
                    if (executable != null) {
                        executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Loads the language setting before calling super.onCreate.
     */
    private void initialize(Bundle savedInstanceState) {
        GeneralUtils.loadLanguage(getBaseContext());
        super.onCreate(savedInstanceState);
    }

}
