package com.belteza.medievalempires;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solsadex.android.engine.R;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.V2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import gl.GLStandIn;

/**
 * The program's start in its host, Robolectric: launches the manifest's launcher and saves a picture of its screen
 * as target/screen.png. With -Dlevel=N it follows the app's own flow (New game, level N) into the game and does the
 * GL thread's part for -Dframes= frames, printing what the game holds after each game second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp")
public class Start {

	@Test
	public void start() throws Exception {
		Activity menu = launch();
		saveScreen(menu, "target/screen.png");
		String level = System.getProperty("level");
		if (level != null) {
			Game game = new Game(menu, level).play();
			long second = System.currentTimeMillis();
			for (int frame = Integer.getInteger("frames", 300); frame > 0 && !game.activity.isFinishing(); frame--) {
				game.frame(33);
				if (System.currentTimeMillis() - second >= 1000) {
					second += 1000;
					System.out.println(game.describe());
				}
			}
		}
	}

	static Activity launch() {
		return start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	static Activity start(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that the last one asked for. */
	static Activity next(Activity from) {
		idle(500);
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void saveScreen(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved as " + file);
	}

	/** A level running in the game activity, with the host's GL thread part: the renderer and its frames. */
	static class Game {
		final Activity activity;
		final GLSurfaceView view;
		final GLSurfaceView.Renderer renderer;
		final GL10 gl = GLStandIn.create();
		final Dialog objectives;

		/** From the main menu: New game, then the level's button. */
		Game(Activity menu, String level) {
			this(next(levels(menu, level)));
		}

		private static Activity levels(Activity menu, String level) {
			menu.findViewById(com.belteza.medievalempires.R.id.button_new).performClick();
			Activity levels = next(menu);
			ViewGroup buttons = levels.findViewById(com.belteza.medievalempires.R.id.buttons_placeholder);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				Button button = (Button) buttons.getChildAt(i);
				if (button.getText().toString().endsWith(" " + level)) {
					button.performClick();
				}
			}
			return levels;
		}

		/** The game screen just started: the GL thread's first frame, which shows the level's objectives. */
		Game(Activity activity) {
			ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(3600000, 0)); // the host plays every sound, an hour long
			this.activity = activity;
			view = find(activity.getWindow().getDecorView());
			renderer = ReflectionHelpers.getField(view, "mRenderer");
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
			frame(0);
			objectives = ShadowDialog.getLatestDialog();
		}

		/** OK on the level's objectives, which starts the game. */
		Game play() {
			objectives.findViewById(R.id.ButtonOk).performClick();
			frame(0);
			return this;
		}

		private static GLSurfaceView find(View view) {
			if (view instanceof GLSurfaceView) {
				return (GLSurfaceView) view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					GLSurfaceView found = find(((ViewGroup) view).getChildAt(i));
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		/** Lets game time pass, draws a frame, then runs what the UI thread was asked to do. */
		void frame(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			renderer.onDrawFrame(gl);
			idle(millis);
		}

		/** Where a map position shows on the game view, in screen pixels (y down): the renderer's scroll and zoom undone. */
		PointF screenOf(V2d world) {
			Object renderer = ReflectionHelpers.getField(view, "gameRenderer");
			V2d shift = scenario().getTiledBackground().getOffset();
			float right = ReflectionHelpers.getField(renderer, "right"), top = ReflectionHelpers.getField(renderer, "top");
			return new PointF((world.getX() - shift.getX()) * view.getWidth() / right,
					view.getHeight() - (world.getY() - shift.getY()) * view.getHeight() / top);
		}

		/** A touch on the game view, in screen pixels (y down, as Android gives them). */
		void touch(int action, float x, float y, long downTime) {
			MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}

		void tap(float x, float y) {
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, x, y, down);
			touch(MotionEvent.ACTION_UP, x, y, down);
			frame(33);
		}

		/** A finger drawn from one point to another in ten moves, a frame after each. */
		void drag(float x1, float y1, float x2, float y2) {
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, x1, y1, down);
			for (int i = 1; i <= 10; i++) {
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
				frame(33);
			}
			touch(MotionEvent.ACTION_UP, x2, y2, down);
			frame(33);
		}

		Scenario scenario() {
			return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gameController"), "scenario");
		}

		int count(EntityTypeDefinitions type) {
			return scenario().getEntityManager().getEntities(type).size();
		}

		String describe() {
			Scenario scenario = scenario();
			return "level " + scenario.getGameLevel().getLevelName()
					+ ", gold " + scenario.getGameResources().getResource(SpecificGameResource.GOLD)
					+ ", own units " + count(EntityTypeDefinitions.UNIT) + ", own buildings " + count(EntityTypeDefinitions.BUILDING)
					+ ", " + describeEnemy();
		}

		String describeEnemy() {
			return "enemy gold " + scenario().getGameResources().getResource(SpecificGameResource.ENEMY_GOLD)
					+ ", enemy units " + count(EntityTypeDefinitions.ENEMY_UNIT) + ", enemy buildings " + count(EntityTypeDefinitions.ENEMY_BUILDING);
		}
	}
}
