/*
 * Plays level 1 under Robolectric on an 800 by 480 dp screen and checks what happens without the
 * player's hand: towers and units attacking what enters their range, kills raising damage, the
 * enemy building, training, mining and marching, victory, defeat and notification toasts. play
 * advances 33 ms frames until a condition holds or a frame limit runs out. After each frame it
 * records new toasts and every missile in the foreground layer, and shot later searches those
 * missiles. Both collections are instance fields, so they build up across all phases of one test
 * method. Many checks read private fields through ReflectionHelpers.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EnemyTower;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Missile;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.model.entities.MyTower;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.entities.buildings.Castle;
import com.solsadex.game.model.entities.buildings.EnemyOldTower;
import com.solsadex.game.model.entities.units.BlueKnight;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** What a running level does by itself (issue 7): fights, the enemy AI, the end of a level and notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class GameFlowTest {

	/**
	 * A set, so a missile seen over many frames counts once and is kept after it leaves the layer.
	 */
	private final Set<Missile> missiles = new HashSet<>();
	/**
	 * Toast texts in the order they were recorded; the tests check them with contains.
	 */
	private final List<String> toasts = new ArrayList<>();

	/** Frames until done (at most max), keeping every missile seen in flight and the text of each toast shown. */
	private void play(Start.Game game, int max, BooleanSupplier done) {
		for (int frame = 0; frame < max && !done.getAsBoolean(); frame++) {
			game.frame(33);
			// Compares the number of toasts shown with the number recorded. Only the latest text
			// can be read, so when several toasts appear in one frame, each new entry gets that
			// latest text.
			while (toasts.size() < ShadowToast.shownToastCount()) {
				toasts.add(ShadowToast.getTextOfLatestToast());
			}
			// Only the foreground layer is scanned, so a missile is recorded only if it is in that
			// layer at the end of some frame.
			for (Playable playable : game.scenario().getLayerManager().getForegroundLayer().getContainedPlayables()) {
				if (playable instanceof Missile) {
					missiles.add((Missile) playable);
				}
			}
		}
	}

	/** Whether a missile of a shooter of that class flew at the target. */
	private boolean shot(Class<?> shooter, Entity target) {
		for (Missile missile : missiles) {
			// entity and enemy are the missile's private shooter and target fields. The target is
			// compared by identity and the shooter by class, so a subclass of shooter also
			// matches.
			if (shooter.isInstance(ReflectionHelpers.getField(missile, "entity")) && ReflectionHelpers.getField(missile, "enemy") == target) {
				return true;
			}
		}
		return false;
	}

	/** Every enemy (or own) unit and building loses all its life, as BackupTest wins a level. */
	private static void kill(Scenario scenario, EntityTypeDefinitions... types) {
		for (EntityTypeDefinitions type : types) {
			// Iterates a copy, because a drained entity may leave the entity manager's list during
			// the loop.
			for (Entity entity : new ArrayList<>(scenario.getEntityManager().getEntities(type))) {
				((PlayableEntity) entity).decreaseLife(Integer.MAX_VALUE / 2);
			}
		}
	}

	private static Playable endButton(Start.Game game) {
		// endGameButton is private. The assertion also requires it to be on the user layer at the
		// time of the call.
		Playable button = ReflectionHelpers.getField(game.scenario(), "endGameButton");
		assertTrue(game.scenario().getLayerManager().getUserLayer().getContainedPlayables().contains(button));
		return button;
	}

	private static void tapCentre(Start.Game game) {
		game.tap(game.view.getWidth() / 2f, game.view.getHeight() / 2f);
	}

	private static void ok(Start.Game game, Dialog objectives) {
		// The Ok id comes from the engine's R, not the app's. One frame follows so the game can
		// react to the closed dialog.
		objectives.findViewById(com.solsadex.android.engine.R.id.ButtonOk).performClick();
		game.frame(33);
	}

	private static String toast(Start.Game game, int text) {
		return game.activity.getString(text);
	}

	@Test
	public void towersShootWhatComesInTheirRange() {
		Start.Game game = PlayerEconomyTest.level("1", 0.1);
		BlueKnight knight = PlayerEconomyTest.first(game, BlueKnight.class);
		int life = knight.getLife();
		PlayerEconomyTest.tapAt(game, knight.getSpriteModel().getPosition());
		PlayerEconomyTest.tapCell(game, 29, 15);
		// Runs up to 150 frames and stops as soon as the knight has lost any life.
		play(game, 150, () -> knight.getLife() < life);
		assertTrue(shot(EnemyTower.class, knight));
		assertTrue(knight.getLife() < life);

		// an own tower put up by the enemy's base shoots the enemy's tower already in its range
		PlayerEconomyTest.place(game, 26, 27, 22);
		EnemyTower enemyTower = PlayerEconomyTest.first(game, EnemyOldTower.class);
		int towerLife = enemyTower.getLife();
		// The tower placed by the enemy tower gets 20 frames to hit it.
		play(game, 20, () -> enemyTower.getLife() < towerLife);
		assertTrue(shot(MyTower.class, enemyTower));
		assertTrue(enemyTower.getLife() < towerLife);
		// an orc by a tower on open ground, away from both bases, is that one's first kill there, its tenth
		MyTower tower = PlayerEconomyTest.place(game, 26, 24, 32);
		// KILLED is set to 9, so the entity placed next becomes the tower's tenth kill. The damage
		// before that kill is kept, to check that it rises by one.
		tower.setFactor(SpecificFactors.KILLED, 9);
		int damage = tower.getFactor(FactorType.DAMAGE);
		PlayerEconomyTest.place(game, 51, 26, 32);
		play(game, 200, () -> tower.getFactor(SpecificFactors.KILLED) == 10);
		boolean killed = false;
		for (Missile missile : missiles) {
			// Any missile from this tower whose target has life 0 sets killed, and |= keeps it
			// true once found.
			killed |= ReflectionHelpers.getField(missile, "entity") == tower && ((PlayableEntity) ReflectionHelpers.getField(missile, "enemy")).getLife() == 0;
		}
		assertTrue(killed);
		// The tenth kill must both show the KILLED_BONUS toast and raise DAMAGE from damage to
		// damage + 1.
		assertTrue(toasts.contains(toast(game, R.string.notification_KILLED_BONUS_MSG)));
		assertEquals(damage + 1, tower.getFactor(FactorType.DAMAGE));
		// One more frame runs before the medal is looked for among the tower's sprites.
		game.frame(33);
		assertTrue(PlayerEconomyTest.shows(tower, SpecificPack.UI_ICONS)); // the medal
	}

	@Test
	public void unitsFightWhatComesInTheirFindRangeAndKillsRaiseTheirLevel() {
		Start.Game game = PlayerEconomyTest.level("1", 0.1);
		// the knight goes out, away from towers, and an orc turns up within its find range, as the enemy's soldiers do
		BlueKnight knight = PlayerEconomyTest.first(game, BlueKnight.class);
		PlayerEconomyTest.tapAt(game, knight.getSpriteModel().getPosition());
		PlayerEconomyTest.tapCell(game, 20, 12);
		// Allows up to 60 frames for the knight to reach cell (20, 12). The orc is then created
		// four cells east of it, at (24, 12).
		play(game, 60, () -> knight.getPosition().equals(new V2d(20, 12)));
		Unit orc = (Unit) game.scenario().getEntityManager().createEntity(51, new V2d(24, 12));
		// Fights until the knight's first kill, at most 200 frames, and exactly one kill is
		// expected.
		play(game, 200, () -> knight.getFactor(SpecificFactors.KILLED) > 0);
		assertEquals(1, knight.getFactor(SpecificFactors.KILLED));
		assertTrue(toasts.contains(toast(game, R.string.notification_MY_UNIT_KILLED_BONUS_MSG)));
		assertEquals(game.scenario().getEntityManager().getEntity(knight.getId()).getFactor(FactorType.DAMAGE) + 1, knight.getFactor(FactorType.DAMAGE));
		// graves is read again after later frames, so the checks below rely on this returned list
		// reflecting removals.
		List<Playable> graves = game.scenario().getLayerManager().getGravesLayer().getContainedPlayables();
		assertTrue(graves.contains(orc));
		// The dead orc stays in the graves layer in its DEATH state but is no longer an entity of
		// the manager.
		assertEquals(UnitStateDefinitions.DEATH, orc.getUnitState());
		assertFalse(game.scenario().getEntityManager().getAllEntities().contains(orc));
		game.frame(33);
		assertTrue(PlayerEconomyTest.shows(knight, SpecificPack.POINTS)); // its first star
		assertTrue(PlayerEconomyTest.shows(knight, SpecificPack.UI_ICONS)); // and the medal
		// The orc leaves the graves layer within 30 frames.
		play(game, 30, () -> !graves.contains(orc));
		assertFalse(graves.contains(orc));

		// enemy soldiers go for the workmen too
		List<Entity> workmen = game.scenario().getEntityManager().getEntitiesSubType(EntityTypeDefinitions.UNIT, EntitySubTypeDefinitions.WORKMAN);
		// A workman counts as hit once its life is below its MAX_LIFE factor.
		BooleanSupplier hit = () -> workmen.stream().anyMatch(workman -> workman.getLife() < workman.getFactor(FactorType.MAX_LIFE));
		// Another entity of id 51, like the orc, is created at (11, 11). Play stops as soon as any
		// workman is hit, at most 60 frames.
		game.scenario().getEntityManager().createEntity(51, new V2d(11, 11));
		play(game, 60, hit);
		assertTrue(hit.getAsBoolean());
	}

	@Test
	public void enemyBuildsTrainsMinesAndAttacks() {
		Activity menu = Start.launch();
		Start.Game game = new Start.Game(menu, "1").play();
		PlayerEconomyTest.executor(game.activity).setSpeed(0.01);
		Scenario scenario = game.scenario();
		// The starting entities. Set.add returns true only for an entity not seen before, which is
		// how the enemy's new buildings and units are told apart from those the level placed.
		Set<Entity> entities = new HashSet<>(scenario.getEntityManager().getAllEntities());
		Entity castle = scenario.getEntityManager().getEntitiesSubType(EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.MAIN).get(0);
		Entity ownCastle = scenario.getEntityManager().getEntitiesSubType(EntityTypeDefinitions.BUILDING, EntitySubTypeDefinitions.MAIN).get(0);
		List<Entity> built = new ArrayList<>(), trained = new ArrayList<>(), attacking = new ArrayList<>();
		// gold[0] is the last enemy gold read and gold[1] counts the frames in which it rose. An
		// array lets the lambda update both values.
		int[] gold = { scenario.getGameResources().getResource(SpecificGameResource.ENEMY_GOLD), 0 };
		play(game, 1500, () -> {
			for (Entity entity : scenario.getEntityManager().getAllEntities()) {
				if (entities.add(entity) && entity.getType().isEnemy()) {
					(entity.getType() == EntityTypeDefinitions.ENEMY_BUILDING ? built : trained).add(entity);
				}
				// An enemy unit counts as attacking once its FIND_RANGE is Integer.MAX_VALUE and
				// its x is below 30. The contains check lists each unit once.
				if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT && entity.getFactor(FactorType.FIND_RANGE) == Integer.MAX_VALUE
						&& entity.getPosition().getX() < 30 && !attacking.contains(entity)) {
					attacking.add(entity); // marked for the attack, and on its way to the player's base
				}
			}
			int now = scenario.getGameResources().getResource(SpecificGameResource.ENEMY_GOLD);
			gold[1] += now > gold[0] ? 1 : 0; // only the enemy's workmen add to its gold
			gold[0] = now;
			// The loop ends when a new building, a trained unit, an attacker and one gold rise
			// have all been seen, or after 1500 frames.
			return !built.isEmpty() && !trained.isEmpty() && !attacking.isEmpty() && gold[1] > 0;
		});
		assertFalse(built.isEmpty());
		Entity building = built.get(0);
		// The first new building must be a tower, farm or barracks, and it must lie nearer the
		// enemy castle than the player's castle.
		assertTrue(building.getEntitySubType().contains(EntitySubTypeDefinitions.TOWER) || building.getEntitySubType().contains(EntitySubTypeDefinitions.FARM)
				|| building.getEntitySubType().contains(EntitySubTypeDefinitions.BARRACKS));
		assertTrue(Calculator.calcDistance(building.getPosition(), castle.getPosition()) < Calculator.calcDistance(building.getPosition(), ownCastle.getPosition()));
		assertFalse(trained.isEmpty());
		assertTrue(gold[1] > 0);
		assertFalse(attacking.isEmpty());
	}

	@Test
	public void victoryLeadsToTheNextLevelWhichTheLevelSelectThenOffers() {
		Start.Game game = PlayerEconomyTest.level("1", 0.1);
		// Enemies are counted before they are drained, so the count can be compared with the
		// graves later.
		int enemies = game.count(EntityTypeDefinitions.ENEMY_UNIT) + game.count(EntityTypeDefinitions.ENEMY_BUILDING);
		kill(game.scenario(), EntityTypeDefinitions.ENEMY_UNIT, EntityTypeDefinitions.ENEMY_BUILDING);
		// A single frame is enough for victory and for the VICTORY end button.
		game.frame(33);
		assertTrue(game.scenario().isVictory());
		assertEquals(SpecificPack.VICTORY, endButton(game).getSpriteModel().getTextureInfo().getPack());
		// the fallen stay a while: units as graves, buildings in flames
		List<Playable> graves = game.scenario().getLayerManager().getGravesLayer().getContainedPlayables();
		// Every drained enemy, unit or building, ends up in the graves layer, so the layer's size
		// equals that count.
		assertEquals(enemies, graves.size());
		for (Playable fallen : graves) {
			assertTrue(fallen instanceof Unit ? ((Unit) fallen).getUnitState() == UnitStateDefinitions.DEATH
					: fallen.getSpriteModel().getTextureInfo().getPack() == SpecificPack.FLAMES);
		}
		// The graves layer must empty within 30 frames.
		play(game, 30, graves::isEmpty);
		assertTrue(graves.isEmpty());

		// On the victory screen, a tap in the centre loads level 2 and shows its objectives
		// dialog. passedLevel is saved as 1.
		tapCentre(game);
		Dialog objectives = ShadowDialog.getLatestDialog();
		assertEquals("2", game.scenario().getGameLevel().getLevelName());
		assertEquals("1", new FilesManagerImpl(game.activity).readSetting("passedLevel", "0"));
		// In a freshly built level select, child 1, the second level button, must be enabled.
		ViewGroup levels = Robolectric.buildActivity(BillingIntroductionActivity.class).setup().get().findViewById(R.id.buttons_placeholder);
		assertTrue(levels.getChildAt(1).isEnabled());

		// the last level won, its button closes the game screen
		ok(game, objectives);
		kill(game.scenario(), EntityTypeDefinitions.ENEMY_UNIT, EntityTypeDefinitions.ENEMY_BUILDING);
		// Waits up to 5 frames for the private fullScreenAddLoaded flag. The other end-of-level
		// tests show the end button waiting for this flag too.
		play(game, 5, () -> (boolean) ReflectionHelpers.getField(game.scenario(), "fullScreenAddLoaded"));
		// After a win on level 2, the tap finishes the game activity instead of loading another
		// level.
		tapCentre(game);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void defeatRestartsTheLevel() {
		Start.Game game = PlayerEconomyTest.level("1", 0.1);
		Scenario lost = game.scenario();
		// Draining every own unit and building loses the level.
		kill(lost, EntityTypeDefinitions.UNIT, EntityTypeDefinitions.BUILDING);
		play(game, 5, () -> (boolean) ReflectionHelpers.getField(lost, "fullScreenAddLoaded"));
		assertTrue(lost.isFinished());
		assertFalse(lost.isVictory());
		assertEquals(SpecificPack.DEFEATED, endButton(game).getSpriteModel().getTextureInfo().getPack());
		tapCentre(game);
		// The tap plus Ok restarts level 1 as a new Scenario object.
		ok(game, ShadowDialog.getLatestDialog());
		Scenario again = game.scenario();
		assertNotEquals(lost, again);
		assertEquals("1", again.getGameLevel().getLevelName());
		// The new scenario holds exactly the entities the level definition lists, so nothing of
		// the lost game carries over.
		assertEquals(again.getGameLevel().getEntities().size(), again.getEntityManager().getAllEntities().size());
		assertFalse(again.isFinished());
	}

	@Test
	public void afterTheEndTheWaitIconStaysUntilTheAdvertStepIsDoneAndTheLevelIsNotKeptToContinue() {
		// a level left halfway, so saved, and continued
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(PlayerEconomyTest.level("1", 1.0).activity);
		Activity menu = Start.launch();
		menu.findViewById(R.id.button_load).performClick();
		Start.Game game = new Start.Game(Start.next(menu));
		Scenario ended = game.scenario();
		// Losing every own unit and building ends the continued level.
		kill(ended, EntityTypeDefinitions.UNIT, EntityTypeDefinitions.BUILDING);
		List<Playable> screen = ended.getLayerManager().getUserLayer().getContainedPlayables();
		Playable waitIcon = ReflectionHelpers.getField(ended, "waitIcon");
		assertTrue(screen.contains(waitIcon));
		// The wait icon is on the user layer and the flag is still false right after the loss.
		assertFalse((boolean) ReflectionHelpers.getField(ended, "fullScreenAddLoaded")); // the end button waits too
		game.frame(33); // no advert here, so the step is done at once
		assertFalse(screen.contains(waitIcon));
		assertTrue((boolean) ReflectionHelpers.getField(ended, "fullScreenAddLoaded"));

		// left after its end, Continue brings nothing of it back
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After Back and one frame, the activity is finishing. It is then paused, and Continue
		// from a new menu must bring back no entities.
		game.frame(33);
		assertTrue(game.activity.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(game.activity);
		menu = Start.launch();
		menu.findViewById(R.id.button_load).performClick();
		assertTrue(new Start.Game(Start.next(menu)).scenario().getEntityManager().getAllEntities().isEmpty());
	}

	@Test
	public void notificationsShowTheirTextsAsToasts() {
		Start.Game game = PlayerEconomyTest.level("1", 0.1);
		// After the build button is tapped, towerButtons must hold at least one button. The list
		// is copied before the taps.
		PlayerEconomyTest.tapUi(game, "buildButton");
		List<Button> buttons = new ArrayList<>(ReflectionHelpers.getField(game.scenario(), "towerButtons"));
		assertFalse(buttons.isEmpty());
		for (Button button : buttons) {
			V2d at = button.getSpriteModel().getPosition();
			// The tap's y is height minus the sprite's y, turning the sprite position into one
			// counted from the top of the view.
			game.tap(at.getX(), game.view.getHeight() - at.getY());
			// Each toast must equal the string resource named notification_INFO_ plus the simple
			// class name of the button's building. The key doubles as the assertion message.
			String key = "notification_INFO_" + ReflectionHelpers.getField(button, "building").getClass().getSimpleName();
			assertEquals(key, game.activity.getString(game.activity.getResources().getIdentifier(key, "string", game.activity.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		// a second order while the castle trains
		PlayerEconomyTest.tapCell(game, 6, 16);
		MyBuilding castle = PlayerEconomyTest.first(game, Castle.class);
		PlayerEconomyTest.tapControl(game, castle, 64, -70);
		// slot is the castle controls' position plus the same (64, -70) offset given to
		// tapControl. Tapping it again during training must show WAIT_FOR_SOLDIER_TRAINING.
		V2d slot = V2d.add(castle.getControls().getSpriteModel().getPosition(), new V2d(64, -70));
		PlayerEconomyTest.tapAt(game, slot);
		assertEquals(toast(game, R.string.notification_WAIT_FOR_SOLDIER_TRAINING), ShadowToast.getTextOfLatestToast());
	}
}
