/*
 * Starts levels through the Start helpers and checks what a player meets first: the objectives
 * text, the entities and gold loaded from the level, and an enemy that changes within 60 slowed
 * frames. Two further tests cover failures. A level file cut to two bytes must make the game
 * activity finish. A GL proxy whose every error check reports GL_INVALID_OPERATION must get back
 * each texture name taken for a refused upload.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.task.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class LevelStartTest {

	/**
	 * This is the shared body of the per-level tests. The objectives are string ids whose texts,
	 * joined with no separator, must equal the first child of the objectives screen's
	 * buttons_placeholder.
	 */
	private void startsWithItsEntitiesAndGoldAndTheEnemyActs(String level, int... objectives) {
		Start.Game game = new Start.Game(Start.launch(), level);
		ViewGroup texts = game.objectives.findViewById(com.solsadex.android.engine.R.id.buttons_placeholder);
		StringBuilder expected = new StringBuilder();
		for (int id : objectives) {
			expected.append(game.activity.getString(id));
		}
		assertEquals(expected.toString(), ((TextView) texts.getChildAt(0)).getText().toString());

		Scenario scenario = game.play().scenario();
		// Every entity the level lists must exist in the entity manager, and the level's starting
		// gold must become the player's gold.
		assertEquals(scenario.getGameLevel().getEntities().size(), scenario.getEntityManager().getAllEntities().size());
		assertEquals(scenario.getGameLevel().getResource(SpecificGameResource.GOLD).intValue(),
				scenario.getGameResources().getResource(SpecificGameResource.GOLD));
		assertTrue(game.count(EntityTypeDefinitions.UNIT) > 0 && game.count(EntityTypeDefinitions.ENEMY_BUILDING) > 0);

		// describeEnemy gives a text snapshot of the enemy side; after this the game runs at a
		// tenth of its speed.
		String enemy = game.describeEnemy();
		((TaskExecutor) ReflectionHelpers.getField(ReflectionHelpers.getField(game.activity, "gameController"), "taskExecutor")).setSpeed(0.1);
		// The loop stops at the first frame where the snapshot differs, and gives up after 60
		// frames of 33 ms.
		for (int frame = 0; frame < 60 && enemy.equals(game.describeEnemy()); frame++) {
			game.frame(33);
		}
		assertNotEquals(enemy, game.describeEnemy());
	}

	@Test
	public void levelOne() {
		startsWithItsEntitiesAndGoldAndTheEnemyActs("1", R.string.level_1_a, R.string.level_1_b);
	}

	@Test
	public void levelTwo() {
		startsWithItsEntitiesAndGoldAndTheEnemyActs("2", R.string.level_2_a, R.string.level_2_b);
	}

	@Test
	public void aLevelWhoseMapCannotBeReadEndsTheGameScreen() throws Exception {
		// A two-byte 1.level under the files directory's maps folder must make loading level 1
		// fail, which must finish the game activity.
		File maps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "maps");
		maps.mkdirs();
		try (FileOutputStream cut = new FileOutputStream(new File(maps, "1.level"))) { // the level's file cut short
			cut.write(new byte[] {0, 0});
		}
		assertTrue(new Start.Game(Start.launch(), "1").activity.isFinishing());
	}

	/** A new GL context whose every upload fails: the texture name taken for a failed upload is given back. */
	@Test
	public void aTextureTheGpuRefusesGivesItsNameBack() {
		Start.Game game = new Start.Game(Start.launch(), "1").play();
		Set<Integer> names = new HashSet<>();
		int[] next = {0};
		// A dynamic proxy implements GL11, and with it GL10. Only the three calls below have
		// behaviour; every other call returns 0, false, 0f or null according to its return type.
		GL10 failing = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glGenTextures":
				((int[]) args[1])[(Integer) args[2]] = ++next[0];
				names.add(next[0]);
				return null;
			case "glDeleteTextures":
				// Deleting drops the name found at the given offset from the live set.
				names.remove(((int[]) args[1])[(Integer) args[2]]);
				return null;
			case "glGetError":
				// Every error check reports failure, so each upload that checks for errors sees it
				// as refused.
				return GL10.GL_INVALID_OPERATION;
			}
			Class<?> type = method.getReturnType();
			return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
		});
		// The renderer is driven by hand in the order GLSurfaceView uses: surface created, surface
		// changed to the view's size, then frames.
		game.renderer.onSurfaceCreated(failing, null);
		game.renderer.onSurfaceChanged(failing, game.view.getWidth(), game.view.getHeight());
		game.renderer.onDrawFrame(failing);
		int kept = names.size(); // texts, whose upload checks no error
		game.renderer.onDrawFrame(failing);
		game.renderer.onDrawFrame(failing);
		// Two more frames must not leak names: the live count must stay as it was after the first
		// frame.
		assertEquals(kept, names.size());
	}
}
