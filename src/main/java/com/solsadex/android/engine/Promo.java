/*
 * Builds and shows a dialog that promotes other games from a bundled list, leaving out any that
 * are already installed, this app itself, or ones the user clicked before. The constructor does
 * all the work. It checks an opt-out setting, reads the list through loadGamesPromo and gathers
 * the packages to exclude. It then adds one row per remaining game and loads each row's logo in
 * the background through getImageBitmap. Logos come from bundled drawables, or from a cache on
 * external storage, or are downloaded and then cached. checkExternalMedia must run before the logo
 * tasks start, since its writable flag decides whether downloads get cached.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GamePromo;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Promo {
    
	/**
	 * Set by checkExternalMedia; the writable flag is read on background threads by getImageBitmap
	 * to decide whether to cache a downloaded logo.
	 */
	boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
	
	/**
	 * Setting key; a stored value that parses as true makes the constructor return before any
	 * dialog is built.
	 */
	final private static String PREFERENCE_DONT_SHOW_PROMO = "dont_show_promo";
	
	@TargetApi(4)
	public Promo(final Context ctx) {

		if (GeneralUtils.isBlackBerry() || Integer.valueOf(Build.VERSION.SDK) == 3)
			return; //not shown on blackberries and on API level 3
		
		final FilesManagerImpl filesManager = new FilesManagerImpl(ctx);
		String isDontShow = filesManager.readSetting(PREFERENCE_DONT_SHOW_PROMO, "false");
		
		// Boolean.valueOf is true only for "true" in any letter case, so the default "false" or
		// any other text lets the promo continue.
		if (Boolean.valueOf(isDontShow))
			return;
		
		HashMap<String, GamePromo> allGames = loadGamesPromo(filesManager);
		// The map is also empty when games.list is missing or fails on its first read, because
		// loadGamesPromo swallows errors.
		if (allGames.size() == 0)
			return;

		checkExternalMedia();

		PackageManager pm = ctx.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		
		// Packages in this set get no row; only installed packages starting with the two prefixes
		// below are added from the device list.
		final Set<String> installedOrClickedGames = new HashSet<String>();
		for (ApplicationInfo info: apps) {
			if (info.packageName.startsWith("com.belteza.") || info.packageName.startsWith("com.dmstudio.")) {
				installedOrClickedGames.add(info.packageName);
			}
		}
		
		// Excluding the running package keeps a game from promoting itself.
		installedOrClickedGames.add(ctx.getPackageName());
		
		String clickedPromos = filesManager.readSetting("clicked_promo", "");
		// Splitting an empty setting yields one empty entry.
		final List<String> clickedPackages = Arrays.asList(clickedPromos.split(" "));
		installedOrClickedGames.addAll(clickedPackages);

		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.promo_screen);

		Button skipButton = (Button)dialog.findViewById(R.id.ad_skip_button); 
		skipButton.setTypeface(FontChooser.getCustomFontOnlyForEnglish(ctx));
		
		
		TextView otherGamesLabel = (TextView) dialog.findViewById(R.id.other_games_label);
		otherGamesLabel.setTypeface(FontChooser.getCustomFontOnlyForEnglish(ctx));
				
		
		// Counts rows added; zero means the dialog is never shown.
		int numOfNewGames = 0;
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.promo_content);
		
		// HashMap gives no fixed order, so rows may appear in a different order between runs.
		for (final GamePromo gamePromo : allGames.values()) {
			if (!installedOrClickedGames.contains(gamePromo.getPackageName())) {
				numOfNewGames ++;
				
				LinearLayout innerLayout = new LinearLayout(ctx);
				
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
				innerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				innerLayout.setPadding(4, 4, 4, 4);
				final ImageButton button = new ImageButton(ctx);
				TextView textView = new TextView(ctx);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				textView.setLayoutParams(params);
				button.setLayoutParams(params);
				textView.setText(gamePromo.getDescription());
				textView.setTypeface(FontChooser.getCustomFontOnlyForEnglish(ctx));
				textView.setTextColor(ctx.getResources().getColor(R.color.text_color));
				
				// Load the logo off the UI thread
				new AsyncTask<Void, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(Void... arg0) {
						return getImageBitmap(gamePromo, ctx);
					}
					
					@Override
					protected void onPostExecute(Bitmap bitmap) {
						// onPostExecute runs on the UI thread, so the button can be touched here
						// even though the bitmap was loaded elsewhere.
						button.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), bitmap));
					};
					
				}.execute(new Void[] {});

				innerLayout.addView(button);
				innerLayout.addView(textView);
				ll.addView(innerLayout);

				// A click opens the market details page for the package and records it, so the
				// game is left out the next time a Promo is built.
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=" + gamePromo.getPackageName()));
						ctx.startActivity(browserIntent);
						
						// Starts from the saved list, so a second click in the same dialog keeps the
						// first one's package too.
						List<String> allClickedPackages = new ArrayList<String>(Arrays.asList(filesManager.readSetting("clicked_promo", "").split(" ")));
						allClickedPackages.add(gamePromo.getPackageName());
						
						// Joining with a space gives the format that the split calls read back.
						// Clicking the same button twice stores the package twice, which the
						// exclusion set absorbs.
						filesManager.saveSetting("clicked_promo", GeneralUtils.join(allClickedPackages, " "));
					}
				});
			}
		}
		
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Dismissing an unshown dialog just drops it, so nothing appears when every listed game is
		// excluded.
		if (numOfNewGames > 0)
			dialog.show();
		else 
			dialog.dismiss();
	}
	
	/**
	 * games.list holds an int count followed by four UTF strings per game, passed in order to the
	 * GamePromo constructor; a count of 2 means eight readUTF calls. Entries are keyed by name, so
	 * a later entry with the same name replaces an earlier one. On an error partway through, the
	 * games read so far are returned.
	 */
	public static HashMap<String, GamePromo> loadGamesPromo(FilesManager filesManager) {
		HashMap<String, GamePromo> allGames = new HashMap<String, GamePromo>();
		DataInputStream stream = null;
		try {
			InputStream inputStream = filesManager.openInputStream("games.list");
			if (inputStream == null)
				return allGames;
			stream = new DataInputStream(inputStream);
			int size = stream.readInt();
			for (int i = 0; i < size; i ++) {
				GamePromo gamePromo = new GamePromo(stream.readUTF(),
						stream.readUTF(), stream.readUTF(), stream.readUTF());
				
				allGames.put(gamePromo.getName(), gamePromo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(stream);
		}
		return allGames;
	}
	
	private Bitmap getImageBitmap(GamePromo gamePromo, Context ctx) {
		
		Bitmap bitmap;
		// The image name comes from the package name: one that starts with the first prefix loses
		// it, so com.belteza.chess becomes chess.png, while any other package keeps its full name
		// plus .png.
		String targetPngName = gamePromo.getPackageName().replace("com.belteza.", "");
		targetPngName += ".png";
		
		// An empty logo URL means the logo ships as a drawable; otherwise the cached file is tried
		// first and downloaded only when that fails.
		if (gamePromo.getLogoUrl().equals("")) {
			bitmap = getBitmapFromResources(targetPngName, ctx);
		} else {
			
			bitmap = readBitmapFromSDFile(targetPngName);
	        
			// decodeFile gives null when the cached file is missing or cannot be decoded, which
			// leads to a fresh download.
			if (bitmap == null) {
				L.d(this, "download bitmap");
				bitmap = downloadImageBitmap(gamePromo.getLogoUrl());
				
				// The flag was set in the constructor before this task started, so a later change
				// in storage state is not seen here.
				if (bitmap != null && mExternalStorageWriteable)
					writeBitmapToSDFile(targetPngName, bitmap);
			}
			
		}
		
		return bitmap;
	}
	
	/**
	 * Returns null on an IOException, and also when decodeStream cannot read the downloaded bytes
	 * as an image.
	 */
	private Bitmap downloadImageBitmap(String url) {
		Bitmap bm = null;
		InputStream is = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
        }
        return bm;	
	}

	private Bitmap getBitmapFromResources(String imageName, Context ctx) {
		// Need to get rid of extraneous .png
		imageName = imageName.replace(".png", "");
		// Looks up a drawable in the app's own package, so the name must match a bundled resource,
		// for example chess.png turns into chess.
		int resID = ctx.getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());
		return BitmapFactory.decodeResource(ctx.getResources(), resID);
	}
	
    /**
     * Mounted sets both flags, read-only sets only available, and any other state clears both.
     */
    private void checkExternalMedia(){
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
        } else {
                mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }

	

	/**
	 * Encodes the bitmap to PNG in memory, then writes it under a subfolder of external storage
	 * that readBitmapFromSDFile reads back. The mkdirs result is not checked, and a write failure
	 * is only printed, which leaves no cached copy.
	 */
	private void writeBitmapToSDFile(String targetPngName, Bitmap bitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        
		File rootPath = Environment.getExternalStorageDirectory();
		File targetPath = new File(rootPath.getAbsolutePath() + "/belteza");

		targetPath.mkdirs();
		File file = new File(targetPath, targetPngName);

		FileOutputStream fo = null;
		try{
			fo = new FileOutputStream(file);
			fo.write(bytes.toByteArray());
			fo.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			IOUtil.closeQuietly(fo);
		}
		
	}
	
	/**
	 * Reads the path that writeBitmapToSDFile writes, so a logo cached on one run is found on
	 * later runs without a download.
	 */
	public Bitmap readBitmapFromSDFile(String targetPngName) {

		File rootPath = Environment.getExternalStorageDirectory();
		
		return BitmapFactory.decodeFile(rootPath.getAbsolutePath() + "/belteza/" + targetPngName);
	}
}
