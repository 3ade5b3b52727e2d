/*
 * Shows the level-selection screen, with a difficulty spinner, one button per available map, a
 * button that opens GetMapsActivity to get more maps, and a link button. The set availableMaps
 * starts with the ten free maps. It grows from saved pack names, a promotional code, purchases
 * reported by the billing client, a result code from GetMapsActivity, and onBillingNotSupported,
 * which onCreate calls to add every pack. Buttons for new maps are added by updateAvailableMaps or
 * by the next onResume. Each onResume builds and connects a billing client, and both new purchases
 * and the purchase history flow through onReceivedPurchases into onReceivedOwnedItems.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.solsadex.android.engine.RemoteConfiguration;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.FontSpinnerAdapter;
import com.solsadex.game.GS;
import com.solsadex.game.GameControllerImpl;
import com.solsadex.game.LevelVO;
import com.solsadex.game.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingIntroductionActivity extends Activity {

	private LinearLayout linearLayout;
	private LinearLayout buyButtonsLayout;
	/**
	 * Set only by the billing connection callbacks; while false, the get-more-maps button does
	 * nothing.
	 */
	private boolean billingConnected; // is billing supported?
	private String mapNamePrefix;

	private Typeface font;
	private BillingClient billingClient;
	
	/**
	 * Product id for the all-maps purchase; onReceivedOwnedItems expands it to every pack key.
	 */
	private static final String ALL_MAPS = "all_maps";
	
	/**
	 * Level buttons keyed by level name, so addLevelButton creates each at most once and onResume
	 * can update existing ones.
	 */
	private final Map<String, Button> buttons = new HashMap<String, Button>();

	private boolean tapjoyEnabled = false;
	private boolean showAds = true;
	private boolean boughtMapPack;
	/**
	 * Names of unlocked maps; this decides which levels get buttons, and it is joined with ':'
	 * into the AVAILABLE_MAPS setting when a level starts.
	 */
	private HashSet<String> availableMaps = new HashSet<String>();
	/**
	 * Always unlocked: onCreate adds these ten before any pack.
	 */
	private final static String[] freeMaps = new String[] { "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10" };

	/**
	 * Maps each pack product id to its ten map names. There is no map_pack_1 key, and because the
	 * pack digits are single, sorting the keys as strings gives the numeric order map_pack_2 to
	 * map_pack_7.
	 */
	private final static HashMap<String, String[]> mapPackMaps = new HashMap<String, String[]>();

	static {
		mapPackMaps.put("map_pack_2", new String[] { "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20" });
		mapPackMaps.put("map_pack_3", new String[] { "21", "22", "23", "24",
				"25", "26", "27", "28", "29", "30" });
		mapPackMaps.put("map_pack_4", new String[] { "31", "32", "33", "34",
				"35", "36", "37", "38", "39", "40" });
		mapPackMaps.put("map_pack_5", new String[] { "41", "42", "43", "44",
				"45", "46", "47", "48", "49", "50" });
		mapPackMaps.put("map_pack_6", new String[] { "51", "52", "53", "54",
				"55", "56", "57", "58", "59", "60" });
		mapPackMaps.put("map_pack_7", new String[] { "61", "62", "63", "64",
				"65", "66", "67", "68", "69", "70" });
	}

	private Handler handler;

	private Button buyButton;
	private int adsPoints = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize applies the saved language before super.onCreate and inflates the layout, so
		// every view lookup below depends on it running first.
		initialize(savedInstanceState,
				R.layout.introduction);

		handler = new Handler();

		for (int i = 0; i < freeMaps.length; i++) {
			availableMaps.add(freeMaps[i]);
		}

		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());

		linearLayout = (LinearLayout) findViewById(R.id.buttons_placeholder);
		buyButtonsLayout = (LinearLayout) findViewById(R.id.buy_buttons_placeholder);
		mapNamePrefix = getString(R.string.introduction_map);

		font = FontChooser.getCustomFontOnlyForEnglish(this);

		applyFont(R.id.introduction, font);

		Spinner spinner = (Spinner) findViewById(R.id.difficulty);

		spinner.setBackgroundResource(R.drawable.button);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.difficulty_labels, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(new FontSpinnerAdapter(font, adapter));

		// Each selection stores the spinner position as the difficulty setting.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				FilesManagerImpl fileManager = new FilesManagerImpl(
						getBaseContext());
				fileManager.saveSetting("difficulty", String.valueOf(position));
				fileManager.release();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Restores the saved position, with default index 1; the stored value must parse as an
		// integer.
		spinner.setSelection(Integer.valueOf(filesManager.readSetting(
				"difficulty", "1")).intValue());

		// First pass, with only the free maps; buyButton is still null here, which is why
		// updateAvailableMaps checks it.
		updateAvailableMaps();

		ArrayList<String> keys = new ArrayList<String>(mapPackMaps.keySet());
		Collections.sort(keys);

		buyButton = new Button(this);
		buyButton.setText(getResources().getString(R.string.get_more_maps));
		buyButton.setBackgroundResource(R.drawable.button);

		buyButton.setTypeface(font);

		buyButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Opens the get-maps screen only after billing has connected; the chosen action comes back
		// as a result code in onActivityResult.
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (billingConnected) {
					Intent intent = new Intent(BillingIntroductionActivity.this,
								GetMapsActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("ad_points", adsPoints);
					extras.putBoolean("bought_map_pack", boughtMapPack);
					intent.putExtras(extras);
					BillingIntroductionActivity.this.startActivityForResult(intent, DIALOG_REQUEST);
				}
			}
		});
		buyButtonsLayout.addView(buyButton);

		// Saved packs are colon-separated names. An empty setting splits into one empty string,
		// and unknown names are skipped, because only mapPackMaps keys unlock maps.
		String[] availableMapPacks = filesManager.readSetting(
				"available_map_packs", "").split(":");
		for (int i = 0; i < availableMapPacks.length; i++) {
			if (mapPackMaps.containsKey(availableMapPacks[i])) {
				availableMaps.addAll(Arrays
						.asList(mapPackMaps.get(availableMapPacks[i])));
			}
		}

		// A promotional code unlocks the next locked pack; both calls return the same name because
		// availableMaps does not change between them.
		if (GetMapsActivity.hasPromotionalCode(filesManager)
				&& getNextMapPackName() != null) {
			availableMaps.addAll(Arrays.asList(mapPackMaps
					.get(getNextMapPackName())));
		}

		// Adds buttons for the maps just unlocked and hides the buy button when no locked pack
		// remains.
		updateAvailableMaps();

		ImageButton facebookButton = new ImageButton(this);
		facebookButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		facebookButton.setPadding(10, 10, 10, 10);
		facebookButton.setBackgroundResource(R.drawable.go_to_facebook);
		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
				startActivity(myIntent);
			}
		});
		((LinearLayout)findViewById(R.id.info_placeholder2)).addView(facebookButton);
		filesManager.release();

		// Adds every pack's maps, so after this call getNextMapPackName returns null and the buy
		// button is hidden.
		onBillingNotSupported();

	}

	// Collects the SKUs of the given purchases
	private void onReceivedPurchases(List<Purchase> purchases){
		ArrayList<String> skuList = new ArrayList<String> ();
		for(Purchase purchase : purchases){
			skuList.add(purchase.getSku());
		}

		// A fresh list is passed on because onReceivedOwnedItems clears, sorts and extends the
		// list it receives.
		onReceivedOwnedItems(skuList);
	}

	/**
	 * Shows an error dialog whose button opens the store search URI; onActivityResult calls this
	 * when buyItem throws NullPointerException.
	 */
	private void initialiseMarket() {

		final AlertDialog.Builder resetDialogBuilder = new AlertDialog.Builder(this)
		.setTitle(R.string.market_error_title)
		.setNeutralButton(R.string.market_error_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://search"));
						startActivity(myIntent);
					}
				}).setMessage(R.string.market_error_text);
		resetDialogBuilder.show();

	}

	/**
	 * Request code for GetMapsActivity, matched in onActivityResult.
	 */
	private final static int DIALOG_REQUEST = 0;

	/**
	 * Returns the existing button for a level name if there is one; otherwise creates, registers
	 * and appends a new button, enabled only when the level is accessible.
	 */
	private Button addLevelButton(LevelVO level) {
		if (buttons.containsKey(level.getName())) {
			return buttons.get(level.getName());
		}

		Button button = new Button(this);
		button.setText(mapNamePrefix + " " + level.getName());
		button.setTypeface(font);
		button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FilesManagerImpl filesManager = new FilesManagerImpl(
						getBaseContext());

				try {
					((Vibrator) getSystemService(VIBRATOR_SERVICE))
							.vibrate(GS.CLICK_VIBRATE);
				} catch (Exception e) {
					// ignore vibration failures
				}

				// These settings describe a fresh game of the chosen level with no save slot, for
				// the game activity to read.
				filesManager.saveSetting("new_game", "true");
				filesManager.saveSetting("auto_save", "false");
				filesManager.saveSetting("save_slot", "");
				filesManager.saveSetting("level", level.getName());

				{

					// Fade-in on the screen layout while the game starts; onResume plays the
					// fade-out on return.
					Animation anim = AnimationUtils.loadAnimation(
							BillingIntroductionActivity.this, R.anim.fadein);
					anim.reset();
					LinearLayout areaLayout = (LinearLayout) findViewById(R.id.introduction_layout);
					areaLayout.clearAnimation();
					areaLayout.startAnimation(anim);

				}

				// The 300 ms delayed message lets the fade-in run before the game activity starts.
				// The handler opens its own files manager because the outer one is released right
				// after the message is scheduled.
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						FilesManagerImpl filesManager = new FilesManagerImpl(
								getBaseContext());
						// ads are always disabled, regardless of showAds
						filesManager.saveSetting("SHOW_ADS", "0");

						// The game reads the unlocked maps from this colon-joined setting.
						filesManager.saveSetting("AVAILABLE_MAPS", TextUtil
								.join(availableMaps, ":"));
						filesManager.release();
						startActivity(new Intent(
								BillingIntroductionActivity.this,
								TowerGameActivity.class));

					}
				}.sendMessageDelayed(new Message(), 300);

				filesManager.release();

			}
		});

		button.setClickable(level.isAccessible());
		button.setEnabled(level.isAccessible());

		button.setBackgroundResource(R.drawable.button);

		buttons.put(level.getName(), button);
		linearLayout.addView(button);
		return button;
	}
	
	/**
	 * Looks up the product details asynchronously and launches the purchase flow for the first
	 * match; an unknown product returns an empty list and nothing happens. The outcome arrives
	 * through the PurchasesUpdatedListener set in onResume.
	 */
	private void buyItem(String sku) {
		List<String> skuList = new ArrayList<> ();
		skuList.add(sku);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
		    new SkuDetailsResponseListener() {
		        @Override
		        public void onSkuDetailsResponse(int responseCode,
		                                         List<SkuDetails> skuDetailsList) {
		            // Process the result.
		        	if(skuDetailsList.size() > 0){
		        		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
		    		            .setSkuDetails(skuDetailsList.get(0))
		    		            .build();
		    		    billingClient.launchBillingFlow(BillingIntroductionActivity.this, flowParams);
		        	}
		        }
		    });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 buys the next locked pack, 3 buys all maps, and 4 unlocks the next pack
		// locally. Buttons for new maps are added by onResume, which runs after this. Example:
		// with maps 1–20 unlocked, code 4 adds maps 21–30 from map_pack_3.
		if (requestCode== DIALOG_REQUEST) {
			if(resultCode == 1){
				String nextMapPack = getNextMapPackName();

				if (nextMapPack != null) {
					try {
						buyItem(nextMapPack);
					} catch (NullPointerException e) {
						initialiseMarket();
					}
					// Returns before super.onActivityResult once a purchase has been started.
					return;
				}
			} else if (resultCode == 2) {
				if (tapjoyEnabled) {
				}
			} else if (resultCode == 3) {
				try {
					buyItem(ALL_MAPS);
				} catch (NullPointerException e) {
					initialiseMarket();
				}
			} else if (resultCode == 4 && getNextMapPackName() != null) {
				showAds = false;
				availableMaps.addAll(Arrays.asList(mapPackMaps.get(getNextMapPackName())));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		// Fade-out on return from the game, mirroring the fade-in started by a level click.
		Animation anim = AnimationUtils.loadAnimation(
				BillingIntroductionActivity.this, R.anim.fadeout);
		anim.reset();
		LinearLayout areaLayout = (LinearLayout) findViewById(R.id.introduction_layout);
		areaLayout.clearAnimation();
		areaLayout.startAnimation(anim);

		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
		// Re-reads the level list on every resume and reapplies each button's accessible state,
		// adding buttons for maps unlocked since the last pass.
		List<LevelVO> levelVOs = GameControllerImpl.getLevels(filesManager,
				new ArrayList<String>(availableMaps));
		for (LevelVO levelVO : levelVOs) {
			if (levelVO.isAvailable()) {
				Button button = null;
				if (!buttons.containsKey(levelVO.getName())) {
					button = addLevelButton(levelVO);
				} else {
					button = buttons.get(levelVO.getName());
				}

				button.setClickable(levelVO.isAccessible());
				button.setEnabled(levelVO.isAccessible());

				button.setBackgroundResource(R.drawable.button);
				
			}
		}
		filesManager.release();

		new RemoteConfiguration(this);

		super.onResume();

		// A new client is built on each resume; its listener passes successful purchase updates to
		// onReceivedPurchases.
		billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
		    @Override
		    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
		        if (responseCode == BillingResponse.OK
		        		&&  purchases != null) {
		            onReceivedPurchases(purchases);
		          }

		    }
		}).build();
		
		// After a successful setup, the purchase history is queried and each owned product goes
		// through the same path as a new purchase. A disconnect clears billingConnected, so the
		// buy button stops responding.
		billingClient.startConnection(new BillingClientStateListener() {
		    @Override
		    public void onBillingSetupFinished(int billingResponseCode) {
		        if (billingResponseCode == BillingResponse.OK) {
		        	billingConnected = true;
		        	
		    		billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
		    			@Override
		    			public void onPurchaseHistoryResponse(int responseCode, @Nullable List<Purchase> purchasesList) {
		    				if (responseCode == BillingResponse.OK
		    						&& purchasesList != null) {
		    					onReceivedPurchases(purchasesList);
		    				}
		    			}
		    		});
		        
		        }
		    }
		    @Override
		    public void onBillingServiceDisconnected() {
		        billingConnected = false;
		    }
		});
	}

	private void applyFont(int id, Typeface font) {
		((TextView) findViewById(id)).setTypeface(font);
	}

	/**
	 * Loads the saved language code into the base context's resources before super.onCreate and
	 * setContentView, so the layout and strings use it; an empty setting keeps the device locale.
	 */
	private void initialize(Bundle savedInstanceState,
			int contentView) {
		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());

		{
			String language = filesManager.readSetting("language", "");

			if (!"".equals(language)) {
				Locale locale = new Locale(language);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext()
						.getResources()
						.updateConfiguration(
								config,
								getBaseContext().getResources()
										.getDisplayMetrics());
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	/**
	 * Adds a button for each available level that has none yet, since addLevelButton leaves
	 * existing ones untouched. buyButton can be null on the first call from onCreate.
	 */
	private void updateAvailableMaps() {
		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
		List<LevelVO> levelVOs = GameControllerImpl.getLevels(filesManager,
				new ArrayList<String>(availableMaps));
		for (LevelVO levelVO : levelVOs) {
			if (levelVO.isAvailable()) {
				addLevelButton(levelVO);
			}
		}
		filesManager.release();
		if (getNextMapPackName() == null) {
			if (buyButton != null) {
				buyButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the first pack in sorted key order whose first map is not unlocked, or null when
	 * every pack's first map is unlocked. Only the first map is checked: with maps 1–20 unlocked,
	 * map_pack_2 has 11, so map_pack_3 is returned.
	 */
	public String getNextMapPackName() {
		ArrayList<String> keys = new ArrayList<String>(mapPackMaps.keySet());
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (!availableMaps.contains(mapPackMaps.get(key)[0])) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Unlocks the maps of owned packs, first expanding ALL_MAPS to every pack key, then hides the
	 * buy button once the owned count reaches the number of packs.
	 */
	public void onReceivedOwnedItems(List<String> ownedSkus) {
		if (ownedSkus.contains(ALL_MAPS)) {
			ownedSkus.clear();
			ownedSkus.addAll(mapPackMaps.keySet());
		}
		

		// when a map pack is owned, add all of its maps

		Collections.sort(ownedSkus);
		for (int i = 0; i < ownedSkus.size(); i++) {
			if (mapPackMaps.containsKey(ownedSkus.get(i))) {
				availableMaps.addAll(Arrays.asList(mapPackMaps.get(ownedSkus
						.get(i))));
			}
			// Set for every owned entry, known pack or not, so any non-empty list marks a pack as
			// bought.
			showAds = false;
			boughtMapPack = true;
		}

		// map_pack_1 has no entry in mapPackMaps, so it is dropped before the count below.
		if (ownedSkus.contains("map_pack_1")) {
			ownedSkus.remove("map_pack_1");
		}

		// A promotional code counts the next locked pack as owned for the count below.
		if (GetMapsActivity.hasPromotionalCode(new FilesManagerImpl(this))
				&& getNextMapPackName() != null) {
			ownedSkus.add(getNextMapPackName());
		}

		// Compares list entries to the six packs: owning map_pack_2 through map_pack_7 gives six
		// entries and hides the button.
		if (ownedSkus.size() == mapPackMaps.size()
				|| ownedSkus.contains(ALL_MAPS)) {
			if (buyButton != null) {
				buyButton.setVisibility(View.GONE);
			}
		}
		updateAvailableMaps();
	}

	/**
	 * Unlocks every pack's maps without any purchase check, then refreshes the buttons.
	 */
	public void onBillingNotSupported() {
		ArrayList<String> keys = new ArrayList<String>();
		keys.addAll(mapPackMaps.keySet());
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);

			availableMaps.addAll(Arrays.asList(mapPackMaps.get(key)));
		}
		updateAvailableMaps();

	}
}
