package net.brironix.app.magicbowling.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.ads.AdView;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.xoom.app.bowling.lite.R;

/**
 * @description Main entrance of the game.
 */
public class BaseActivity extends Activity implements AdListener {
	/**
	 * The tag used for logging.
	 */
	static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * The GL surface view.
	 */
	GameView gameView;

	/**
	 * The current activity.
	 */
	public static BaseActivity current;

	/**
	 * Whether it's a lite version.
	 */
	public static boolean liteVersion = false;

	/**
	 * The SDK version.
	 */
	public static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK
			.trim());

	/**
	 * Whether the Korean build is on.
	 */
	public static boolean koreanBuild = false;

	/**
	 * Whether alternative build is on.
	 */
	public static boolean altBuild = false;

	/**
	 * Whether the Amazon build is on.
	 */
	public static boolean amazonBuild = false;

	/**
	 * The handler for UI messages of the lite version.
	 */
	private AdHandler uiHandler;

	/**
	 * Whether we've issued the exit request.
	 */
	private boolean exitStarted = false;

	/**
	 * Resume flag.
	 */
	private boolean resumeFlag = false;

	/**
	 * Pause flag.
	 */
	private boolean pauseFlag = false;

	/**
	 * Wake flag.
	 */
	private boolean wakeFlag = false;

	/**
	 * Label text.
	 */
	private String label = "";

	/**
	 * The view for displaying the ad.
	 */
	AdView adView = null;

	/**
	 * Handler for delayed tasks.
	 */
	private Handler delayHandler = new Handler();

	/**
	 * The Google analytics handler.
	 */
	private GoogleAnalyticsTracker analyticsTracker = null;

	/**
	 * Pauses the game on an incoming call; unregistered in onDestroy.
	 */
	private CallStateListener callStateListener;

	/**
	 * The game database.
	 */
	private GameDatabase gameDatabase;

	/**
	 * The runnable posted when the ad is refreshed.
	 */
	private Runnable refreshAdRunnable = new HideAdTask(
			this);

	/**
	 * The runnable for showing the ad.
	 */
	private Runnable deferredRunnable = new ShowAdTask(
			this);

	/**
	 * The main handler.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Displays a new ad for the lite version.
	 */
	public final void postAdRefresh() {
		// uiHandler is only created for lite builds in onCreate, so this guard also keeps a full
		// build from dereferencing null.
		if (liteVersion) {
			uiHandler.post(refreshAdRunnable);
		}
	}

	/**
	 * Post a message to the UI handler.
	 * 
	 * @param msg
	 *            The message post.
	 */
	public final void sendUiMessage(Message msg) {
		// Same guard as postAdRefresh: uiHandler exists only when liteVersion was set before
		// onCreate ran.
		if (liteVersion) {
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Exits the game.
	 */
	public final void exitGame() {
		try {
			// Dropping the stored GL object and the screen singletons first means a later onCreate
			// sees no game and builds a fresh one.
			if (BowlingGameScreen.getInstance() != null) {
				BowlingGameScreen.getInstance().gl = null;
				BowlingGameScreen.clearInstance();
				GameScreen.release();
			}
			// exitGame can be reached from every frame once exiting is set, so the flag keeps
			// finish and resource release to a single run.
			if (!exitStarted) {
				exitStarted = true;
				GameView.releaseResources();
				this.finish();
			}
		} catch (Exception ex) {
			Log.e(TAG, "", ex);
		}
	}

	/**
	 * Returns the version name of the application.
	 * 
	 * @return The version name of the application.
	 */
	public final String getVersionName() {
		PackageManager pm = getPackageManager();
		String pk = this.getPackageName();
		// Falls back to an empty name when the package lookup fails.
		String verName = "";
		try {
			verName = pm.getPackageInfo(pk, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onDismissScreen()
	 */
	@Override
	public final void onDismissScreen() {
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onFailedToReceiveAd()
	 */
	@Override
	public final void onFailedToReceiveAd() {
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onLeaveApplication()
	 */
	@Override
	public final void onLeaveApplication() {
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onPresentScreen()
	 */
	@Override
	public final void onPresentScreen() {
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onReceiveAd()
	 */
	@Override
	public final void onReceiveAd() {
	}

	/**
	 * Called when the activity is starting.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initiated after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied in onSaveInstanceState(). Otherwise it is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setContentView, because the GameView constructor reads current while
		// the layout inflates.
		current = this;

		TextTextureCache.clearCache();
		// A surviving BowlingGameScreen means a previous activity is still live; this instance
		// then tears it down and finishes instead of building a second game.
		if (BowlingGameScreen.getInstance() == null) {
			int windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getWindow().setFlags(windowFlags, windowFlags);

			gameDatabase = new GameDatabase(this);

			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			callStateListener = new CallStateListener(this);
			tm.listen(callStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);

			// Inflate content view
			if (liteVersion) {
				// Created before postAdRefresh below, which posts to it.
				uiHandler = new AdHandler(this);
				setContentView(R.layout.magicbowling_lite);
			} else {
				setContentView(R.layout.magicbowling_full);
			}

			// gl view
			gameView = (GameView) findViewById(R.id.gameview);

			// The ad view is added after inflation so it is stacked over the game view inside
			// game_root.
			if (liteVersion) {
				// Add ad view
				String ADMOB_AD_UNIT_ID = altBuild ? "YOUR_ALT_ADMOB_PUBLISHER_ID"
						: "YOUR_ADMOB_PUBLISHER_ID";

				adView = new AdView(this, AdSize.BANNER, ADMOB_AD_UNIT_ID);

				((ViewGroup) findViewById(R.id.game_root)).addView(adView);
				AdRequest adRequest = new AdRequest();

				adView.loadAd(adRequest);
				adView.setAdListener(this);
				postAdRefresh();
			}

			// On SDK levels below 8 a restart task is scheduled five seconds after creation.
			if (SDK_VERSION < 8) {
				delayHandler.postDelayed(new RestartPackageTask(this),
						5 * 1000);
			}

			// The channel is picked by exact package name; any package not in the table reports as
			// "/Google".
			String packageName = this.getClass().getPackage().getName();
			String[][] map = { { "net.brironix.app.magicbowling.full", "/Google" },
					{ "net.brironix.app.magicbowling.lite", "/Google" },
					{ "net.brironix.app.magicbowling.full.amazon", "/Amazon" },
					{ "net.brironix.app.magicbowling.lite.amazon", "/Amazon" },
					{ "net.brironix.app.magicbowling.full.vodafone", "/Vodafone" },
					{ "net.brironix.app.magicbowling.lite.vodafone", "/Vodafone" },
					{ "net.brironix.app.magicbowling.full.korean", "/Korea" },
					{ "net.brironix.app.magicbowling.lite.korean", "/Korea" },
					{ "com.xoom.app.bowling.full", "/xoom" },
					{ "com.xoom.app.bowling.lite", "/xoom" } };
			String channel = "/Google";
			for (int i = 0; i < map.length; i++) {
				if (packageName.equals(map[i][0])) {
					channel = map[i][1];
					break;
				}
			}

			// altBuild overrides the tracking id chosen by liteVersion; both flags must be set
			// before onCreate.
			String id = liteVersion ? "UA-00000000-7" : "UA-00000000-8";
			if (altBuild) {
				id = liteVersion ? "UA-00000000-15" : "UA-00000000-16";
			}

			analyticsTracker = GoogleAnalyticsTracker.getInstance();
			analyticsTracker.start(id, this);
			analyticsTracker.trackPageView(channel);
			analyticsTracker.dispatch();
		} else {
			Log.i(TAG, "recreated activity!");
			// Clears the old game before finishing so the next launch starts from the full setup
			// branch.
			BowlingGameScreen.clearInstance();
			if (GameView.getInstance() != null) {
				try {
					GameView.releaseResources();
				} catch (Exception ex) {
				}
			}
			this.finish();
		}
	}

	/**
	 * Called before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// These objects stay null in the recreated branch of onCreate, hence the checks.
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		if (analyticsTracker != null) {
			analyticsTracker.stop();
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Called when a key was pressed down and not handled by any of the views
	 * inside of the activity.
	 * 
	 * @param keyCode
	 *            The value in event.getKeyCode().
	 * @param event
	 *            Description of the key event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackEvent = false;
		boolean onExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// canExit also forwards the back press to the active screen, so it runs once per back
			// key.
			if (!gameView.canExit()) {
				isBackEvent = true;
			} else {
				onExit = true;
			}
		}
		// isBackEvent is only set when canExit returned false; showing the info panel then
		// consumes the key.
		if (isBackEvent) {
			if (GameScreen.getInstance() != null) {
				GameScreen.getInstance().showInfo = true;
				onExit = true;
			}
		}
		// A consumed back key returns true so the framework does not finish the activity itself.
		return onExit || super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when a key was released and not handled by any of the views inside
	 * of the activity.
	 * 
	 * @param keyCode
	 *            The value in event.getKeyCode().
	 * @param event
	 *            Description of the key event.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 */
	@Override
	public void onPause() {
		// Switching to on-demand rendering stops the frame loop while paused; setViewStatus or
		// onSurfaceChanged switches it back to continuous.
		if (gameView != null && BowlingGameScreen.getInstance() != null) {
			gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			BowlingGameScreen.getInstance().pauseGame();
		}
		super.onPause();
	}

	/**
	 * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(),
	 * for your activity to start interacting with the user.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Posted rather than run inline so rendering resumes after onResume has returned.
		mainHandler.post(new ResumeRenderTask(this));
		Log.i(TAG, "activity resume game......");
	}

	/**
	 * Called to retrieve per-instance state from an activity before being
	 * killed so that the state can be restored in onCreate(Bundle) or
	 * onRestoreInstanceState(Bundle) (the Bundle populated by this method will
	 * be passed to both).
	 * 
	 * @param outState
	 *            The data to save the current state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Status 0 is the splash, which is not saved.
		if (gameView.viewStatus != 0) {
			outState.putInt("viewStatus", gameView.viewStatus);
			outState.putInt("lastStatus", gameView.lastStatus);
		}
		try {
			// Closing can fail if the database is already closed; the error is ignored.
			gameDatabase.closeDatabase();
		} catch (Exception ex) {
		}
		Log.w(this.getClass().getName(), "Magic Bowling SIS called");
	}

}
