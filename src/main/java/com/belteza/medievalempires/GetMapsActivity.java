/*
 * Shows the map-pack purchase choices and reports the user's pick to the launching activity as a
 * result code, then finishes. The map-pack button returns 1, the buy-all button returns 3, and an
 * accepted promotional code returns 4 after being stored under "promotional_code". When the stored
 * code already matches the accepted one, the promotional-code label and button are removed. On
 * resume, the buy-all controls are hidden if the launching intent carries a true "bought_map_pack"
 * extra. The saved "language" setting is applied to the resources before the layout is inflated.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.game.util.FilesManager;

import java.util.Locale;

public class GetMapsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, and that call happens inside
        // initialize, so this line has to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initialize also calls super.onCreate, so onCreate makes no separate super call.
        initialize(savedInstanceState, R.layout.getmaps);

        Typeface customFontOnlyForEnglish = FontChooser.getCustomFontOnlyForEnglish(this);

        final Button buyMapPackButton = (Button)findViewById(R.id.buy_map_pack_button);
        buyMapPackButton.setTypeface(customFontOnlyForEnglish);
        buyMapPackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The caller tells the outcomes apart only by the result code: 1 here, 3 for
                // buy-all and 4 for a redeemed promotional code.
                GetMapsActivity.this.setResult(1);
                GetMapsActivity.this.finish();
            }
        });

        final Button buyAllButton = (Button)findViewById(R.id.buy_all_button);
        buyAllButton.setTypeface(customFontOnlyForEnglish);
        buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GetMapsActivity.this.setResult(3);
                GetMapsActivity.this.finish();
            }
        });

        final Button promotionalCodeButton = (Button)findViewById(R.id.promotional_code_button);

        final FilesManager filesManager = new FilesManagerImpl(this);

        // Once a code is redeemed, the label and button are both set to GONE and no listener is
        // attached, so the dialog cannot be opened from this screen.
        if(hasPromotionalCode(filesManager)) {
            findViewById(R.id.promotional_code).setVisibility(View.GONE);
            promotionalCodeButton.setVisibility(View.GONE);
        } else {
            promotionalCodeButton.setTypeface(customFontOnlyForEnglish);
            promotionalCodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    LayoutInflater factory = GetMapsActivity.this.getLayoutInflater();
                    // Inflated with a null parent because this view becomes the dialog's whole
                    // content below.
                    final View textEntryView = factory.inflate(R.layout.promotional_code_dialog, null);

                    final EditText inputEditText = (EditText)textEntryView.findViewById(R.id.promotional_code_dialog_input);

                    final Dialog dialog = new Dialog(GetMapsActivity.this, android.R.style.Theme_Dialog);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(textEntryView);

                    Button ok = (Button)textEntryView.findViewById(R.id.promotional_code_dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The accepted code is re-read on each OK press and falls back to the
                            // ReleaseGS constant when no "promocode" setting is stored.
                            String promotionalCode = filesManager.readSetting("promocode", ReleaseGS.PROMOTIONAL_CODE_MAP_PACK_APPTURBO);
                            // The comparison ignores case, so "ABC" matches a stored "abc". The
                            // length check rejects empty input even when the accepted code is
                            // itself empty, and the literal text "null" is always refused.
                            if(inputEditText.getText().toString().length() > 0 &&
                                    promotionalCode.equalsIgnoreCase(
                                            inputEditText.getText().toString()) &&
                                    !inputEditText.getText().toString().equals("null")) {
                                Toast toast = Toast.makeText(
                                        GetMapsActivity.this,
                                        R.string.promotional_code_dialog_accepted,
                                        Toast.LENGTH_SHORT);
                                toast.show();

                                FilesManager filesManager = new FilesManagerImpl(GetMapsActivity.this);
                                // Storing the accepted code, not the typed text, makes
                                // hasPromotionalCode return true on later visits, which hides
                                // these controls.
                                filesManager.saveSetting("promotional_code", promotionalCode);
                                dialog.dismiss();
                                // The dialog is dismissed before finishing, and result 4 marks a
                                // redeemed code.
                                GetMapsActivity.this.setResult(4);
                                GetMapsActivity.this.finish();
                            } else {
                                // On a wrong code the dialog stays open, so the user can retry or
                                // cancel.
                                Toast toast = Toast.makeText(GetMapsActivity.this, R.string.promotional_code_dialog_error, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });

                    Button cancel = (Button)textEntryView.findViewById(R.id.promotional_code_dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // The extras come from the launching intent and are checked on every resume. When there
        // are no extras, nothing is hidden.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.getBoolean("bought_map_pack")) {
                final Button buyAllButton = (Button)findViewById(R.id.buy_all_button);
                buyAllButton.setVisibility(View.GONE);
                findViewById(R.id.buy_all_text_id).setVisibility(View.GONE);
            }

        }
        super.onResume();
    }

    /**
     * Looks up a TextView by id in the current layout and sets its typeface. The id must exist in
     * the inflated layout, or findViewById returns null.
     */
    private void applyFont(int id, Typeface typeface) {
        TextView text = (TextView)findViewById(id);
        text.setTypeface(typeface);
    }
    /**
     * Applies the saved "language" code to the base context's resources before super.onCreate and
     * setContentView, so the layout inflates with that language's strings. For example, "de"
     * yields a German locale, while an empty setting keeps the device locale.
     */
    private void initialize(Bundle savedInstanceState, int id) {
        final FilesManager filesManager = new FilesManagerImpl(getBaseContext());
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

    /**
     * True only when the accepted code is non-empty and equals the redeemed code, ignoring case.
     * If nothing was redeemed, the stored value is "" and the result is false.
     */
    public static boolean hasPromotionalCode(FilesManager filesManager) {
        String promotionalCode = filesManager.readSetting("promotional_code", "");
        String validPromotionalCode = filesManager.readSetting("promocode", ReleaseGS.PROMOTIONAL_CODE_MAP_PACK_APPTURBO);
        return !validPromotionalCode.equals("") && validPromotionalCode.equalsIgnoreCase(promotionalCode);
    }
}
