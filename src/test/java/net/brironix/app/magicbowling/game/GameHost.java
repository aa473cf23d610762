package net.brironix.app.magicbowling.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import glstub.StubGL;

/**
 * The host's part, as Android and its GL thread would do it: builds an entry activity, hands
 * GameView the surface at 800x480 with the GL stand-in, runs frames (queued events, then
 * onDrawFrame) and feeds touches, keys, calls and lifecycle changes. Used by Start and the tests.
 */
public final class GameHost {
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;

	private final Class<? extends BaseActivity> entry;
	public final StubGL stub = new StubGL();
	public ActivityController<? extends BaseActivity> controller;
	public BaseActivity activity;

	public GameHost(Class<? extends BaseActivity> entry) {
		this.entry = entry;
		// Every media source reports a 200 ms length and no preparation delay, so sounds play
		// without files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Creates, starts and resumes the activity and gives its view the GL surface. */
	public GameHost start() {
		// setup runs create, start and resume.
		controller = Robolectric.buildActivity(entry).setup();
		activity = controller.get();
		if (activity.gameView != null) {
			// The view's own GL thread is ended first, so that only the host calls into the
			// renderer.
			stopGlThread();
			activity.gameView.onSurfaceCreated(stub.gl, null);
			activity.gameView.onSurfaceChanged(stub.gl, WIDTH, HEIGHT);
		}
		return this;
	}

	/** Runs frames until the main menu shows (view status 1), at most 300. */
	public GameHost toMenu() {
		// The 300-frame cap makes a build that never reaches the menu fail its assertion instead
		// of hanging.
		for (int i = 0; i < 300 && view().viewStatus != 1; i++) {
			frames(1);
		}
		return this;
	}

	public GameView view() {
		return activity.gameView;
	}

	/**
	 * Runs n frames as the GL thread does: the queued events, then one draw. The splash, which
	 * does not pace itself, gets a display refresh of 16 ms a frame.
	 */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Main-thread messages run first, as they would between two GL frames.
			ShadowLooper.idleMainLooper();
			for (Runnable event : takeQueuedEvents()) {
				event.run();
			}
			// A finished activity is not drawn, but its queued events still run.
			if (!activity.isFinishing()) {
				view().onDrawFrame(stub.gl);
			}
			// Status 0 is the splash, which moves on by elapsed time, so each of its frames waits
			// 16 ms.
			if (view().viewStatus == 0) {
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Ends the view's GL thread, which has no surface here: the host does its part. */
	private void stopGlThread() {
		try {
			Thread thread = (Thread) field(GLSurfaceView.class, view(), "mGLThread");
			// Only a live thread is asked to exit. requestExitAndWait returns once the thread has
			// stopped.
			if (thread.isAlive()) {
				Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
				exit.setAccessible(true);
				exit.invoke(thread);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs n frames and returns the characters of the bitmap font that they drew, in order:
	 * each quad whose texture coordinates are a glyph's region of the font sheet.
	 */
	public String glyphsDrawn(int n) {
		char[] chars = (char[]) staticField(GameData.class, "fontChars");
		StringBuilder drawn = new StringBuilder();
		// args follow the GL call's parameters, so args[3] is the pointer buffer.
		stub.listener = (name, args) -> {
			if (name.equals("glTexCoordPointer")) {
				FloatBuffer uv = (FloatBuffer) args[3];
				for (int i = 0; i < chars.length; i++) {
					float[] glyph = GameData.uvCoords[10][i];
					// Four floats pick out a glyph's rectangle: the first corner's u and v, the
					// second's u, and the third's v.
					if (uv.get(0) == glyph[0] && uv.get(1) == glyph[1] && uv.get(2) == glyph[2]
							&& uv.get(5) == glyph[3]) {
						drawn.append(chars[i]);
						break;
					}
				}
			}
		};
		frames(n);
		// The listener is cleared, so later frames append nothing.
		stub.listener = null;
		return drawn.toString();
	}

	/** A static field of the game's own classes, private ones included. */
	public static Object staticField(Class<?> type, String name) {
		try {
			return field(type, null, name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties the GL thread's event queue, which only the host runs. */
	@SuppressWarnings("unchecked")
	private List<Runnable> takeQueuedEvents() {
		try {
			Object thread = field(GLSurfaceView.class, view(), "mGLThread");
			Object manager = field(GLSurfaceView.class, null, "sGLThreadManager");
			// The queue is guarded by the GL thread manager's lock, the same lock GLSurfaceView
			// takes when it queues events.
			synchronized (manager) {
				List<Runnable> queue = (List<Runnable>) field(thread.getClass(), thread, "mEventQueue");
				// The queue is copied and then cleared, so the events run outside the lock.
				// Anything they queue waits for the next frame.
				List<Runnable> events = new ArrayList<Runnable>(queue);
				queue.clear();
				return events;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Plays on until the condition holds, at most max frames: the player throws straight up the
	 * lane on its turns, and taps page the dialogue and move past the intro and result panels.
	 */
	public boolean play(int max, Predicate<BowlingGameScreen> until) {
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		for (int i = 0; i < max && !until.test(game); i++) {
			// The player throws only in state 0, on its own turn, with input unlocked. States 6, 8
			// and 9 get no tap.
			if (game.state == 0 && get(game, "activePlayer").equals(get(game, "player1"))
					&& !(Boolean) get(game, "inputLocked")) {
				// Straight up the middle column, from near the bottom edge toward the top.
				swipe(400, 450, 400, 100);
			} else if (game.state >= 3 && game.state != 6 && game.state != 8 && game.state != 9) {
				tap(400, 240);
			}
			frames(1);
		}
		return until.test(game);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Taps the centre of a button. Every menu state but the root warps touch x (GameScreen.warpX),
	 * so there the tap is placed where the warp puts it on the button.
	 */
	public void tap(ButtonSprite button, boolean warped) {
		float[] bounds = (float[]) get(button, "hitBounds");
		// World x runs from -unitWidth/2 to unitWidth/2 across 800 pixels, so a centre at world 0
		// lands at pixel 400.
		float x = ((bounds[0] + bounds[2]) / 2 + GameView.unitWidth / 2) / GameView.unitWidth * WIDTH;
		// World y points up and screen y points down, so y is flipped. World 0 lands at pixel 240.
		float y = (GameView.unitHeight / 2 - (bounds[1] + bounds[3]) / 2) / GameView.unitHeight * HEIGHT;
		if (warped) {
			// The warp's inverse scales the offset from the centre by 720/800. For example, pixel
			// 600 becomes 400 + 200 * 0.9 = 580.
			x = (x - WIDTH / 2) * (HEIGHT * 1.5f) / WIDTH + WIDTH / 2;
		}
		tap(x, y);
	}

	/** Taps a button and runs the frames its blink takes before its callback. */
	public void press(ButtonSprite button, boolean warped) {
		tap(button, warped);
		frames(4);
	}

	/** A drag from (x1, y1) to (x2, y2) in ten moves. */
	public void swipe(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps, each ending at i tenths of the way.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().onTouchEvent(event);
	}

	/** Back key, through the activity as the system sends it. */
	public boolean back() {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, event);
		// The key-up is sent too, as the system would. Only the key-down's result is returned.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return handled;
	}

	/** An incoming call: the telephony service tells its call-state listeners it rings. */
	public void ring() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		// Idling the looper delivers the call-state change to the listeners.
		ShadowLooper.idleMainLooper();
	}

	public void pause() {
		controller.pause();
	}

	public void resume() {
		controller.resume();
		// Idling runs the work that onResume posted.
		ShadowLooper.idleMainLooper();
	}

	/** Exits the activity as the exit dialog does, and starts the entry again on the same data. */
	public void restart() {
		exit();
		start();
	}

	/** Leaves the game as its exit button does and destroys the activity. */
	public void exit() {
		activity.exitGame();
		Bundle state = new Bundle();
		// The state is saved between pause and stop, in the order Android calls them.
		controller.pause().saveInstanceState(state).stop().destroy();
	}

	/** One line: the view, the menu and the game, the players and both scoreboards. */
	public String status() {
		GameScreen menu = GameScreen.getInstance();
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		StringBuilder line = new StringBuilder();
		// The view of a finished activity is not read.
		line.append("view=").append(activity.isFinishing() ? "finished" : view().viewStatus);
		line.append(" menu=").append(menu == null ? "-" : menu.state + "/" + menu.subMode);
		if (menu != null) {
			line.append(menu.showInfo ? " exit-dialog" : "").append(menu.dialogOpen ? " reset-dialog" : "")
					.append(menu.paused ? " paused" : "");
		}
		if (game != null) {
			int[] frames = (int[]) get(game, "frameIndexes");
			int[] rolls = (int[]) get(game, "rollIndexes");
			line.append(" game=").append(game.state).append(" mode=").append(get(game, "mode"));
			line.append(" stage=").append(get(game, "stageIndex")).append(" player=")
					.append(get(game, "activePlayer"));
			line.append(" A=").append(frames[0]).append('.').append(rolls[0]);
			line.append(" B=").append(frames[1]).append('.').append(rolls[1]);
			line.append(" boardA=").append(board(game.scoreboardA));
			line.append(" boardB=").append(board((ScoreDisplay) get(game, "scoreboardB")));
		}
		return line.toString();
	}

	private static String board(ScoreDisplay board) {
		StringBuilder rolls = new StringBuilder();
		for (int[] frame : board.scores) {
			rolls.append(frame[0]).append(',').append(frame[1]).append(',').append(frame[2]).append(' ');
		}
		// The total is the cumulative score up to frame index 9, the tenth frame.
		return "[" + rolls.toString().trim() + "]=" + board.getCumulativeScore(9);
	}

	/** A field of the game's own objects, private ones included. */
	public static Object get(Object owner, String name) {
		try {
			return field(owner.getClass(), owner, name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		// Private fields become readable. owner is null for a static field.
		f.setAccessible(true);
		return f.get(owner);
	}
}
