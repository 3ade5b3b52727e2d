/*
 * Shows a single-line text field with a label and a close button, and passes what the user submits
 * to the game as a TextInputEvent queued on the registered Executable for the registered Playable.
 * Game code calls show, hide and setTextInputParameters. Each of these posts its work through a
 * Handler, so the views change on the thread that built this object. Submitting with the
 * keyboard's Done or Enter key, or with the extra button, sends non-empty text; the close button
 * sends an empty string and hides the panel. registerPlayable and registerExecutable must run
 * before any of these listeners fire, since each one calls executable.addTask.
 */
package com.solsadex.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.android.engine.R;
import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

public class TextInput extends LinearLayout {

    private Context context;
    private View view;
    private EditText textView;
    /**
     * Listener from the latest show call; it is attached to every event sent after that call's
     * task has run.
     */
    private TextInputListener textInputListener;
    private Playable playable;
    private Executable executable;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; Handler()
     * needs that thread to have a looper.
     */
    private Handler handler;
    private ImageButton closeButton;
    private TextView label;

    /**
     * True for one exact model name or for any model starting with the prefix; the constructor
     * adds an extra on-screen submit button on those devices.
     */
    public static boolean isKindleFire() {
        return Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF");
    }

    @TargetApi(3)
    @SuppressWarnings("deprecation")
    public TextInput(Context context) {
        super(context);
        this.context = context;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then added to this layout below with full width and wrapped
        // height.
        view = inflater.inflate(R.layout.text_input, null);
        closeButton = (ImageButton) view.findViewById(R.id.close_button_button);
        label = (TextView) view.findViewById(R.id.input_label);
        textView = (EditText) view.findViewById(R.id.text_input);
        textView.setSingleLine();
        // The two flags occupy separate bits, so adding them equals OR-ing them: the keyboard
        // stays out of full-screen extract mode and shows a Done action.
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI + EditorInfo.IME_ACTION_DONE);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts the Done action, or a hardware Enter (IME_NULL) on key-down only, so the
                // matching key-up does not submit a second time.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String text = textView.getText().toString();
                    // Empty text is never sent, and isShown blocks submits while the panel is
                    // hidden; the field is cleared either way, and returning true consumes the
                    // action.
                    if (text.length() > 0 && textView.isShown()) {
                        executable.addTask(playable, new TextInputEvent(text, textInputListener), 0L);
                    }
                    textView.setText("");
                    return true;
                }
                return false;

            }
        });
        setBackgroundColor(Color.BLACK);
        textView.setText("");
        this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends an empty string, which the submit paths never do, so an empty event marks
                // a close; the event is queued before hide runs.
                executable.addTask(playable, new TextInputEvent("", textInputListener), 0L);
                hide();
            }
        });
        // The extra button repeats the same check, send and clear steps as the Done key handler,
        // so a change to one path should be mirrored in the other.
        if (isKindleFire()) {
            Button b = new Button(context);
            b.setText("done");
            b.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    String text = textView.getText().toString();
                    if (text.length() > 0 && textView.isShown()) {
                        executable.addTask(playable, new TextInputEvent(text, textInputListener), 0L);
                    }
                    textView.setText("");
                }
            });
            this.addView(b);
        }
    }

    public void show(final TextInputType textInputType, final TextInputListener textInputListener, final String labelTxt) {
        handler.post(new Runnable() {

            @Override
            @TargetApi(3)
            public void run() {
                try {
                    // Assigned inside the posted task, so events sent after this task runs carry
                    // this listener.
                    TextInput.this.textInputListener = textInputListener;
                    TextInput.this.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    textView.setText("");
                    label.setText(labelTxt);
                    // Filters are replaced on every call. NUMBER and any type other than
                    // UNLIMITED_TEXT cap input at 60 characters, while UNLIMITED_TEXT sets an
                    // empty array, which removes a cap left by an earlier call.
                    if (textInputType == TextInputType.NUMBER) {
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(60)});
                    } else {
                        textView.setInputType(InputType.TYPE_CLASS_TEXT);
                        if (textInputType != TextInputType.UNLIMITED_TEXT) {
                            textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(60)});
                        } else {
                            textView.setFilters(new InputFilter[0]);
                        }
                    }
                    // Focus comes first, then SHOW_FORCED, so the soft keyboard opens for this
                    // field without a user tap.
                    textView.requestFocus();
                    imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.error(this, "text input", e);
                }
            }
        });
    }

    public void hide() {
        handler.post(new Runnable() {

            @Override
            @TargetApi(3)
            public void run() {
                try {
                    // GONE removes the panel from layout; the keyboard is then closed using the
                    // field's window token.
                    TextInput.this.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.error(this, "text input", e);
                }
            }
        });

    }

    public synchronized void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    public synchronized void registerExecutable(Executable executable) {
        this.executable = executable;
    }

    /**
     * height goes straight to setHeight. An empty font keeps the current typeface; otherwise
     * fonts/<font>.ttf is loaded from assets and applied to both the field and the label.
     */
    public void setTextInputParameters(final int height, final String font) {
        handler.post(new Runnable() {

            @Override
            @TargetApi(3)
            public void run() {
                textView.setHeight(height);
                if (!font.equals("")) {
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font + ".ttf");
                    textView.setTypeface(tf);
                    label.setTypeface(tf);
                }
                // The close button is a square 60% of the height, truncated by the cast: a height
                // of 51 gives 30.6, so 30 px.
                int imageSize = (int) (height * 0.6);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                lp.gravity = Gravity.CENTER_VERTICAL;
                closeButton.setLayoutParams(lp);
            }
        });
    }

    /**
     * Measured size of the inflated view; both values are 0 until it has been laid out.
     */
    public V2d getSize() {
        return new V2d(view.getWidth(), view.getHeight());
    }
}
