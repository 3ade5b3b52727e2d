/*
 * Exercises the level selection screen, BillingIntroductionActivity, and its fetch of remote
 * configuration. The first test checks that level buttons follow the saved passedLevel and that a
 * chosen difficulty changes building life in a started level 2: enemy buildings get stronger and
 * own buildings weaker than their class defaults. The second test serves files from a local HTTP
 * server and lets the screen fetch them. It then resumes once more with the server gone, and
 * checks the stored settings, promo games and downloaded texture, and that the configuration
 * message appeared in exactly one dialog.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsadex.android.engine.Promo;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	/** The configuration server's stand-in: the files under stubs/config on localhost:8765. */
	static HttpServer serveConfig() throws Exception {
		// The port is fixed at 8765, so a second server created before this one is stopped would
		// fail to bind.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", exchange -> {
			// The request path is joined onto stubs/config, so a request for
			// /files/textures/unknown.png is answered from
			// stubs/config/files/textures/unknown.png.
			Path file = Path.of("stubs/config", exchange.getRequestURI().getPath());
			// A missing file gets 404 with length -1, which tells HttpServer that no body follows;
			// an existing file gets 200 with its exact byte size.
			exchange.sendResponseHeaders(Files.isRegularFile(file) ? 200 : 404, Files.isRegularFile(file) ? Files.size(file) : -1);
			if (Files.isRegularFile(file)) Files.copy(file, exchange.getResponseBody());
			// Closing the exchange ends the response, so the client does not wait for more data.
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void levelButtonsFollowProgressAndTheGameUsesTheChosenDifficulty() throws Exception {
		ActivityController<BillingIntroductionActivity> screen = Robolectric.buildActivity(BillingIntroductionActivity.class).setup();
		Activity levels = screen.get();
		ViewGroup buttons = levels.findViewById(R.id.buttons_placeholder);
		// There is one button per .tileset asset under maps, so adding a map file adds a button.
		assertEquals(Stream.of(levels.getAssets().list("maps")).filter(map -> map.endsWith(".tileset")).count(), buttons.getChildCount());
		assertTrue(buttons.getChildAt(0).isEnabled());
		assertFalse(buttons.getChildAt(1).isEnabled()); // past passedLevel + 1
		// The first buy button starts hidden.
		assertEquals(View.GONE, ((ViewGroup) levels.findViewById(R.id.buy_buttons_placeholder)).getChildAt(0).getVisibility());
		Spinner difficulty = levels.findViewById(R.id.difficulty);
		String[] labels = levels.getResources().getStringArray(R.array.difficulty_labels);
		// The spinner starts on the second difficulty label.
		assertEquals(labels[1], ((TextView) difficulty.getSelectedView()).getText().toString());
		difficulty.setSelection(labels.length - 1);
		// Idling the main looper lets the spinner's selection callbacks run before progress is
		// changed and the game is started.
		ShadowLooper.idleMainLooper();
		new FilesManagerImpl(levels).saveSetting("passedLevel", "1"); // level 1 won
		// Pausing and resuming makes the screen read passedLevel again, which must enable the
		// second button.
		screen.pause().resume();
		assertTrue(buttons.getChildAt(1).isEnabled());
		// Level 2 is started after the difficulty change, so its entities must reflect the hardest
		// label.
		Scenario game = new Start.Game(Start.launch(), "2").play().scenario();
		assertEquals("2", game.getGameLevel().getLevelName());
		// The entity manager's private defaultFactors map, read by reflection, gives each entity
		// id's base factors to compare the live buildings against.
		Map<Integer, Map<FactorType, Integer>> lifeOfClass = ReflectionHelpers.getField(game.getEntityManager(), "defaultFactors");
		for (EntityTypeDefinitions type : new EntityTypeDefinitions[] { EntityTypeDefinitions.ENEMY_BUILDING, EntityTypeDefinitions.BUILDING }) {
			PlayableEntity entity = (PlayableEntity) game.getEntityManager().getEntities(type).get(0);
			int life = lifeOfClass.get(entity.getId()).get(FactorType.MAX_LIFE);
			assertEquals(type.isEnemy(), entity.getFactor(FactorType.MAX_LIFE) > life); // enemies stronger, own weaker
		}
	}

	@Test
	public void remoteConfigurationIsStoredAndItsMessageShownOnce() throws Exception {
		// AsyncTasks run inline on the calling thread, so each resume's download has finished
		// before the next line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HttpServer server = serveConfig();
		ActivityController<BillingIntroductionActivity> levels = Robolectric.buildActivity(BillingIntroductionActivity.class).setup();
		// Setup and this resume both run while the server is still up.
		levels.pause().resume();
		server.stop(0);
		levels.pause().resume(); // no server: the screen works on
		ShadowLooper.idleMainLooper();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// A ProgressDialog is the first dialog shown, and none may still be showing at the end.
		assertTrue(shown.get(0) instanceof ProgressDialog);
		assertFalse(shown.stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// Every other shown dialog is an AlertDialog whose view is a TextView; their texts
		// together must be the single configuration message, so the later resumes must not show it
		// again.
		List<String> messages = shown.stream().filter(d -> !(d instanceof ProgressDialog))
				.map(d -> ((TextView) shadowOf((AlertDialog) d).getView()).getText().toString()).collect(Collectors.toList());
		assertEquals(List.of("New maps are coming soon."), messages);
		FilesManagerImpl fm = new FilesManagerImpl(levels.get());
		assertEquals("spring", fm.readSetting("promocode", ""));
		assertEquals("false", fm.readSetting("ads_enabled", ""));
		assertEquals("4000000", fm.readSetting("max_loaded_textures_area", ""));
		// Promo games are parsed back from the same settings store the configuration was written
		// to.
		assertEquals(Set.of("Castles", "Self"), Promo.loadGamesPromo(fm).keySet());
		// Opened as an asset through the files manager, the texture must match the served file
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/config/files/textures/unknown.png")),
				fm.openAssetsInputStream("textures/unknown.png").readAllBytes());
	}
}
