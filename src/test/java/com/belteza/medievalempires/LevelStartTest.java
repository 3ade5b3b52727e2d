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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LevelStartTest {

	private void startsWithItsEntitiesAndGoldAndTheEnemyActs(String level, int... objectives) {
		Start.Game game = new Start.Game(Start.launch(), level);
		ViewGroup texts = game.objectives.findViewById(com.solsadex.android.engine.R.id.buttons_placeholder);
		StringBuilder expected = new StringBuilder();
		for (int id : objectives) {
			expected.append(game.activity.getString(id));
		}
		assertEquals(expected.toString(), ((TextView) texts.getChildAt(0)).getText().toString());

		Scenario scenario = game.play().scenario();
		assertEquals(scenario.getGameLevel().getEntities().size(), scenario.getEntityManager().getAllEntities().size());
		assertEquals(scenario.getGameLevel().getResource(SpecificGameResource.GOLD).intValue(),
				scenario.getGameResources().getResource(SpecificGameResource.GOLD));
		assertTrue(game.count(EntityTypeDefinitions.UNIT) > 0 && game.count(EntityTypeDefinitions.ENEMY_BUILDING) > 0);

		String enemy = game.describeEnemy();
		((TaskExecutor) ReflectionHelpers.getField(ReflectionHelpers.getField(game.activity, "gameController"), "taskExecutor")).setSpeed(0.1);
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
}
