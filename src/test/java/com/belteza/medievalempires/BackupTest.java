/*
 * Checks, under Robolectric, two things: the manifest names GameBackupAgent as the backup agent,
 * and winning level 1 calls BackupManager.dataChanged exactly once. The win is forced by draining
 * the life of every enemy unit and building. Frames of 33 ms then run until the scenario reports
 * victory.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import com.solsadex.game.PlayableEntity;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	@Test
	public void firstPassOfALevelAsksTheHostForABackup() throws Exception {
		// The agent name is read from the application info, which comes from the manifest.
		assertEquals(GameBackupAgent.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
		Start.Game game = new Start.Game(Start.launch(), "1").play();
		Scenario scenario = game.scenario();
		for (EntityTypeDefinitions enemies : new EntityTypeDefinitions[] { EntityTypeDefinitions.ENEMY_UNIT, EntityTypeDefinitions.ENEMY_BUILDING }) {
			// Walks a copy of the list, because an entity that loses all its life may leave it
			// during the loop.
			for (Entity enemy : new ArrayList<>(scenario.getEntityManager().getEntities(enemies))) {
				((PlayableEntity) enemy).decreaseLife(Integer.MAX_VALUE / 2);
			}
		}
		// Runs at most 30 frames of 33 ms and stops as soon as victory is set.
		for (int frame = 0; frame < 30 && !scenario.isVictory(); frame++) {
			game.frame(33);
		}
		assertTrue(scenario.isVictory());
		// Exactly one dataChanged call must be counted for this single win.
		assertEquals(1, shadowOf(new BackupManager(game.activity)).getDataChangedCount());
	}
}
