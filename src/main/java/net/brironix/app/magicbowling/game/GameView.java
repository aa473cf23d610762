package net.brironix.app.magicbowling.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Debug;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.ads.AdListener;

import net.brironix.app.util.ExceptionUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @description The main OpenGL view for the game.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, AdListener {

	/**
	 * The tag used for logging.
	 */
	private static final String TAG = GameView.class.getSimpleName();

	/**
	 * The width of the screen.
	 */
	public static int screenWidth;

	/**
	 * The height of the screen.
	 */
	public static int screenHeight;

	/**
	 * The design width.
	 */
	private static int designWidth = 720;

	/**
	 * The design height.
	 */
	public static int designHeight = 480;

	/**
	 * Represents the world width unit of the design.
	 */
	public static float unitWidth;

	/**
	 * Represents the world height unit of the design.
	 */
	public static float unitHeight;

	/**
	 * Used for synchronizing the action.
	 */
	private static final Object LOCK = new Object();

	/**
	 * The singleton instance.
	 */
	private static GameView instance = null;

	/**
	 * The screen aspect ratio.
	 */
	private static float aspectRatio;

	/**
	 * Whether the GLSurfaceView is exiting.
	 */
	boolean exiting = false;

	/**
	 * The last game state.
	 */
	int lastStatus;

	/**
	 * The view status: 0 splash, 1 main menu, 2 bowling game.
	 */
	int viewStatus = 0;

	/**
	 * The touch limit.
	 */
	private final int touchLimit = 200;

	/**
	 * The recorded touch points.
	 */
	float[] touchPoints = new float[1024];

	/**
	 * The touch count.
	 */
	int touchCount = 0;

	/**
	 * The touch kinds.
	 */
	private int touchKinds[] = new int[512];

	/**
	 * The start time of touch.
	 */
	long touchStartTime = 0;

	/**
	 * The splash frame counter.
	 */
	private int frameIndex = 0;

	/**
	 * The last frame index.
	 */
	private int lastFrame = 0;

	/**
	 * Pending count.
	 */
	private int pendingCount = 0;

	/**
	 * The activity.
	 */
	BaseActivity activity = null;

	/**
	 * Whether the bowling game is restarted on the next frame.
	 */
	private boolean needsRefresh = false;

	/**
	 * Whether the view is on hold.
	 */
	private boolean suspended = false;

	/**
	 * The view to display the loading animation.
	 */
	private LoadingAnimation loadingScreen = null;

	/**
	 * Whether method tracing is running.
	 */
	private boolean tracing = false;

	/**
	 * Ready flag.
	 */
	private boolean ready = true;

	/**
	 * The screen port.
	 */
	private int[] viewport = new int[] { 0, 0, 0, 0 };

	/**
	 * The current frame per second.
	 */
	private int fps = 0;

	/**
	 * The last update time.
	 */
	private long lastFrameTime = 0;

	/**
	 * Never read or written in this class.
	 */
	private float elapsedA = 0.0f;

	private float elapsedB = 0.0f;

	private float averageFps = 0.0f;

	private float sampleCount = 0.0f;

	/**
	 * Converts screen X coordinate to world X coordinate.
	 * 
	 * @param x
	 *            Screen x.
	 * @return World x.
	 */
	public static float screenToWorldX(float x) {
		// World X spans -unitWidth/2 to +unitWidth/2; with unitWidth 2 and an 800 px screen, x 200
		// gives -0.5.
		return x / screenWidth * unitWidth - unitWidth / 2.0f;
	}

	/**
	 * Scales the ratio of a width to a total into world width units.
	 * 
	 * @param w
	 *            The width.
	 * @param t
	 *            The total.
	 * @return World width.
	 */
	public static float ratioWidth(int w, int t) {
		return (float) w / t * unitWidth;
	}

	/**
	 * Returns the GLSurfaceView instance.
	 * 
	 * @return The GLSurfaceView instance.
	 */
	public static GameView getInstance() {
		return instance;
	}

	/**
	 * Converts screen Y coordinate to world Y coordinate.
	 * 
	 * @param y
	 *            Screen y.
	 * @return World y.
	 */
	public static float screenToWorldY(float y) {
		// Y is flipped: screen top maps to +unitHeight/2. With height 480 and unitHeight 1.2, y
		// 120 gives 0.3.
		return unitHeight / 2.0f - y / screenHeight * unitHeight;
	}

	/**
	 * Converts design X coordinate to world X coordinate.
	 * 
	 * @param x
	 *            Design x.
	 * @return World x.
	 */
	public static float designToWorldX(int x) {
		// Yields a width in world units, not a position; no half-width offset is applied.
		float rx = (float) x / designWidth * unitWidth;
		return rx;
	}

	/**
	 * Scales the ratio of a height to a total into world height units.
	 * 
	 * @param h
	 *            The height.
	 * @param t
	 *            The total.
	 * @return World height.
	 */
	public static float ratioHeight(int h, int t) {
		return (float) h / t * unitHeight;
	}

	/**
	 * Converts design Y coordinate to world Y coordinate.
	 * 
	 * @param y
	 *            Design y.
	 * @return World y.
	 */
	public static float designToWorldY(int y) {
		return y / (float) designHeight * unitHeight;
	}

	/**
	 * Converts scaled X coordinate to world X coordinate.
	 * 
	 * @param x
	 *            Scaled x.
	 * @param seed
	 *            The seed.
	 * @return World x.
	 */
	public static float scaledXToWorld(int x, int seed) {
		// seed is the size of the grid x is given in; x equal to seed maps to the right edge.
		return screenToWorldX(x * (float) screenWidth / seed);
	}

	/**
	 * Converts pixeled X coordinate to world X coordinate.
	 * 
	 * @param x
	 *            Pixeld x.
	 * @return World x.
	 */
	public static float pixelXToWorld(int x) {
		return x / (float) screenWidth * unitWidth;
	}

	/**
	 * Converts scaled Y coordinate to world Y coordinate.
	 * 
	 * @param y
	 *            Scaled y.
	 * @param seed
	 *            The seed.
	 * @return World y.
	 */
	public static float scaledYToWorld(int y, int seed) {
		return screenToWorldY(y * (float) screenHeight / seed);
	}

	/**
	 * Converts design X coordinate to world X coordinate.
	 * 
	 * @param x
	 *            The design x.
	 * @return The world x.
	 */
	public static float designToScreenX(int x) {
		return screenToWorldX(x * (float) screenWidth / designWidth);
	}

	/**
	 * Converts design Y coordinate to world Y coordinate.
	 * 
	 * @param y
	 *            The design y.
	 * @return The world y.
	 */
	public static float designToScreenY(int y) {
		return screenToWorldY(y * (float) screenHeight / designHeight);
	}

	/**
	 * Returns the unit size.
	 * 
	 * @return The unit size.
	 */
	public static float getUnitSize() {
		// Converts 256 screen pixels of height into world units.
		return 256.0f / screenHeight * unitHeight;
	}

	/**
	 * Sets the design size.
	 */
	static void setLargeDesignSize() {
		// Design size is global static state; callers switch it around each screen's setup and
		// drawing.
		designWidth = 576;
		designHeight = 384;
	}

	/**
	 * Sets the design size.
	 */
	static void setSmallDesignSize() {
		designWidth = 480;
		designHeight = 320;
	}

	/**
	 * Sets the design size.
	 */
	static void setDefaultDesignSize() {
		designWidth = 720;
		designHeight = 480;
	}

	/**
	 * Updates the camera, if one exists.
	 */
	public static void launchBall() {
		if (CameraState.getInstance() != null) {
			CameraState.getInstance().setCamera(20.0f, 3.5f);
		}
	}

	/**
	 * Converts a design rectangle to world coordinates.
	 * 
	 * @param rt
	 *            The design rectangle.
	 * @return The rectangle in world coordinates.
	 */
	public static float[] toFloatRect(int[] rt) {
		float[] lr = new float[4];
		// Entries are x1, y1, x2, y2 in design pixels, converted to centered world positions.
		lr[0] = designToScreenX(rt[0]);
		lr[1] = designToScreenY(rt[1]);
		lr[2] = designToScreenX(rt[2]);
		lr[3] = designToScreenY(rt[3]);

		return lr;
	}

	/**
	 * Converts design rectangles from int[][] to float[][].
	 * 
	 * @param rts
	 *            The coordinate.
	 * @return The converted result.
	 */
	public static float[][] toFloatRects(int[][] rts) {
		float[][] results = new float[rts.length][];
		for (int i = 0; i < results.length; i++) {
			results[i] = toFloatRect(rts[i]);
		}
		return results;
	}

	/**
	 * Stand-alone constructor.
	 * 
	 * @param context
	 *            The {@link Context} to associate this view with.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "framwork create new GameView");

		this.setRenderer(this);

		// Set the context so resources can be found.
		GlUtil.setContext(context);

		// The view must be focusable in order to handle key events
		this.setFocusable(true);
		// Relies on BaseActivity.onCreate having set current before inflating the layout.
		activity = BaseActivity.current;

		// The newest view always replaces the singleton; earlier views are not cleared.
		instance = this;
	}

	/**
	 * Adds the specified touch.
	 * 
	 * @param x
	 *            The X coordinate.
	 * @param y
	 *            The Y coordinate.
	 */
	void addTouch(float x, float y) {
		// Touches past the buffer length are dropped; touchPoints holds two floats per touch, so
		// its 1024 slots match the 512 kinds.
		if (touchCount < touchKinds.length) {
			touchPoints[touchCount * 2] = x;
			touchPoints[touchCount * 2 + 1] = y;
			touchKinds[touchCount] = 10;

			touchCount++;
		}
	}

	/**
	 * Sets viewport.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param x
	 *            The X coordinate.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	private void setViewport(GL10 gl, int x, int width, int height) {
		gl.glViewport(x, 0, width, height);
		viewport[0] = x;
		viewport[1] = 0;
		viewport[2] = width;
		viewport[3] = height;
	}

	/**
	 * Sets the view status.
	 * 
	 * @param value
	 *            The status.
	 */
	public final void setViewStatus(int value) {
		// Entering the bowling game asks for a new ad, only if the game screen exists.
		if (value == 2
				&& BowlingGameScreen.getInstance() != null) {
			refreshAd();
		}
		// Only status 1 and 2 are remembered, so lastStatus never records the splash.
		if (value == 2 || value == 1)
			lastStatus = value;
		viewStatus = value;
		switch (viewStatus) {
		case 1:
			GameScreen gameScreen = GameScreen.getInstance();

			// A paused game goes back to state 3 instead of a full reset.
			if (gameScreen.paused) {
				gameScreen.setState(3);
			} else {
				gameScreen.reset();
			}
			SoundManager.getInstance().stopAll();
			// Starts sound 0 looping after stopping everything else.
			SoundManager.getInstance().play(0, true);
			break;
		}

		if ((viewStatus == 2 || viewStatus == 1)) {
			if (getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY)
				setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}

	/**
	 * Release the resources used by GLSurfaceView.
	 */
	public static void releaseResources() {
		// Each release step is wrapped separately so one failure does not skip the others.
		try {
			GameDatabase.instance.closeDatabase();
		} catch (Exception e) {
		}
		try {
			SoundManager.getInstance().stopAll();
		} catch (Exception ex) {
		}
		try {
			SoundManager.getInstance().release();
		} catch (Exception ex) {
		}
	}

	/**
	 * Change to orthographic projection.
	 * 
	 * @param gl
	 *            The GL object.
	 */
	protected final void setupOrtho(GL10 gl) {
		setViewport(gl, 0, screenWidth, screenHeight);

		// Set the clipping volume for orthogonal projection, Note that
		// the x/y unit is 1.0 and only the z value is custom.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The X range is fixed at -1..1 and Y shrinks by the aspect ratio, so it matches unitWidth
		// 2 and unitHeight 2*h/w.
		gl.glOrthof(-1.0f, 1.0f, -1.0f / aspectRatio, 1.0f / aspectRatio,
				0.01f, 1000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glLoadIdentity();
	}

	/**
	 * Posts a message to the activity's UI handler.
	 */
	final void postStatusMessage() {
		if (BaseActivity.liteVersion && isShown()) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = RelativeLayout.ALIGN_PARENT_TOP;
			msg.arg1 = RelativeLayout.CENTER_HORIZONTAL;
			BaseActivity.current.sendUiMessage(msg);
		}
	}

	/**
	 * Change to orthographic projection and with black margins.
	 * 
	 * @param gl
	 *            The GL object.
	 */
	protected final void setupLetterboxOrtho(GL10 gl) {
		// Screens wider than 3:2 are pillarboxed: at 854x480, ratio 1.78, width becomes 720 and
		// starts at x 67.
		if ((float) screenWidth / (float) screenHeight > 1.5f) {
			float NewAspectRatio = (float) screenWidth / (float) screenHeight;
			int width = (int) (screenWidth * (1.5f / NewAspectRatio));
			setViewport(gl, (screenWidth - width) / 2, width, screenHeight);
		} else {
			setViewport(gl, 0, screenWidth, screenHeight);
		}

		// Set the clipping volume for orthogonal projection, Note that
		// the x/y unit is 1.0 and only the z value is custom.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-1.0f, 1.0f, -1.0f / aspectRatio, 1.0f / aspectRatio,
				0.01f, 1000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glLoadIdentity();

	}

	/**
	 * Issues a refresh AD request.
	 */
	final void refreshAd() {
		if (BaseActivity.liteVersion && isShown()) {
			BaseActivity.current.postAdRefresh();
		}
	}

	/**
	 * Change to perspective projection.
	 * 
	 * @param gl
	 *            The GL object.
	 */
	protected final void setupPerspective(GL10 gl) {
		CameraState cs = CameraState.getInstance();

		if ((float) screenWidth / (float) screenHeight > 1.5f) {
			float NewAspectRatio = (float) screenWidth / (float) screenHeight;
			// Wider than 3:2 the viewport is made larger than the screen and centered: 854x480
			// gives width 1013 at x -79, cropping the sides.
			int width = (int) (screenWidth * (NewAspectRatio / 1.5f));
			setViewport(gl, -(width - screenWidth) / 2, width, screenHeight);
		} else {
			setViewport(gl, 0, screenWidth, screenHeight);
		}

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Uses the full screen aspect ratio, not the viewport's.
		GLU.gluPerspective(gl, cs.FOV, aspectRatio, 0.01f, 1000.0f);
		GLU.gluLookAt(gl, cs.cameraPos[0], cs.cameraPos[1], cs.cameraPos[2],
				cs.lookAtTarget[0], cs.lookAtTarget[1], cs.lookAtTarget[2],
				0.0f, 1.0f, 0.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glLoadIdentity();
	}

	/**
	 * Passes a back press to the current screen.
	 * 
	 * @return Whether the back key needs no further handling.
	 */
	public final boolean canExit() {
		boolean isExitRequested = false;

		// Holding LOCK keeps the status and screen lookups consistent while the key is handled.
		synchronized (LOCK) {
			GameScreen scn = GameScreen.getInstance();
			BowlingGameScreen game = BowlingGameScreen.getInstance();
			boolean value = true;
			switch (viewStatus) {
			case 0:
				value = true;
				break;
			case 1:
				if (scn != null) {
					value = scn.onBackPressed();
				} else {
					value = true;
				}
				break;
			case 2:
				if (game != null) {
					// In the bowling game the back press always goes to the game and is always
					// reported as handled.
					game.onBackPressed();
				}
				value = true;
				break;
			}
			isExitRequested = value;
		}
		return isExitRequested;
	}

	@Override
	public final void onDismissScreen() {
		Log.d("MagicBowling", "onDismissScreen");
	}

	@Override
	public final void onFailedToReceiveAd() {
		Log.d("MagicBowling", "onFailedToReceiveAd");
	}

	@Override
	public final void onLeaveApplication() {
		Log.d("MagicBowling", "onLeaveApplication");
	}

	@Override
	public final void onPresentScreen() {
		Log.d("MagicBowling", "onPresentScreen");
	}

	@Override
	public final void onReceiveAd() {
		Log.d("MagicBowling", "onReceiveAd");
	}

	/**
	 * Loads all the game assets.
	 * 
	 * @param gl
	 *            The GL object.
	 */
	private void loadGameAssets(GL10 gl) {
		// Design size must match each object as it is built and loaded: small for the bowling
		// screen, default for the menu screen.
		GameView.setDefaultDesignSize();
		new CameraState();
		GameData.init();
		SoundManager.resetInstance();

		GameView.setSmallDesignSize();
		BowlingGameScreen game = new BowlingGameScreen();
		game.setView(this);
		game.initGame();

		GameView.setDefaultDesignSize();
		GameScreen beSc = new GameScreen();

		GameData.loadBallTextures(gl);

		// Repeats until loadTexture reports every texture resource done.
		while (!GameData.loadTexture(gl, GameData.textureResources.length))
			;

		GameView.setSmallDesignSize();
		game.initTextures();

		GameView.setDefaultDesignSize();
		beSc.initResources();

		// Setting the scene here loads its GL data during loading, not on the first game frame.
		game.scene.setScene(gl, 0);

		// Leaves the small size active for the bowling game.
		GameView.setSmallDesignSize();
	}

	/**
	 * Updates and draws the current frame.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		BowlingGameScreen bowlingScreen = BowlingGameScreen.getInstance();

		if (needsRefresh) {
			needsRefresh = false;
			// bowlingScreen is not null-checked here, so needsRefresh must only be set while the
			// game exists.
			bowlingScreen.startGame(gl, 2, 0,
					lastFrame + 1, lastFrame, null);
		}

		// Two frames in the same millisecond divide by zero, giving an infinite float that casts
		// to Integer.MAX_VALUE.
		fps = (int) (1000.0f / (System.currentTimeMillis() - lastFrameTime));
		lastFrameTime = System.currentTimeMillis();

		if (bowlingScreen != null) {
			// A different GL object after 100 ms of a live game means the context was recreated;
			// the game exits rather than draw with stale textures.
			if (bowlingScreen.gl != null && bowlingScreen.gl != gl
					&& (System.currentTimeMillis() - bowlingScreen.stateStartTime) > 100) {
				exiting = true;
				Log.e(TAG, "Not same GL Object, game will exit!"
						+ (bowlingScreen.gl != null) + " && "
						+ (bowlingScreen.gl != gl) + " && "
						+ ((System.currentTimeMillis() - bowlingScreen.stateStartTime) > 100));
			} else {
				bowlingScreen.gl = gl;
				bowlingScreen.stateStartTime = System.currentTimeMillis();
			}
		}

		if (exiting) {
			activity.exitGame();
		} else {
			try {
				long start = System.currentTimeMillis();

				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

				if (!exiting) {
					switch (viewStatus) {
					case 0:
						// Display splash screen
						if (frameIndex < 100) {
							// Frame 0 only builds the loading screen; later frames draw it.
							if (frameIndex == 0) {
								GameView.setDefaultDesignSize();
								loadingScreen = new LoadingAnimation(gl);

								// The alternative build starts with the
								// loading animation
								if (BaseActivity.altBuild) {
									loadingScreen.setState(0);
								}
								frameIndex++;
							}

							TextTextureCache.initCanvas();

							setupOrtho(gl);
							boolean ready = false;

							if (BaseActivity.altBuild) {
								gl.glClearColor(255, 255, 255, 255);
								switch (loadingScreen.getState()) {
								case 0:
									if (loadingScreen.updateFade(gl)) {
										loadingScreen.setState(1);
									}
									break;
								case 1:
									loadGameAssets(gl);
									loadingScreen.updateFade(gl);
									loadingScreen.setState(2);
									break;
								case 2:
									if (loadingScreen.updateFade(gl)) {
										ready = true;
									}
									break;
								}

							} else {
								loadingScreen.draw(gl);

								// The non-alt splash draws once before loading so the loading
								// image shows while loadGameAssets blocks this frame.
								if (frameIndex == 1) {
									frameIndex++;
								} else {
									loadGameAssets(gl);
									ready = true;
								}
							}
							if (ready) {
								loadingScreen.releaseTextures(gl);
								loadingScreen = null;
								// Setting 100 leaves the splash branch; the next frame switches to
								// the main menu.
								frameIndex = 100;
							}
						} else {
							gl.glClearColor(0, 0, 0, 255);
							setViewStatus(1);
						}
						break;
					case 1:
						GameScreen sc = GameScreen.getInstance();
						if (sc != null) {
							if (sc.state != 0) {
								// Running mean of fps over menu frames where the screen state is
								// not 0.
								averageFps = (fps + (averageFps * sampleCount))
										/ ++sampleCount;
							}
							setupOrtho(gl);
							GameScreen.getInstance().updateAndDraw(gl);
						}
						break;
					case 2:
						if (bowlingScreen != null) {
							GameView.setSmallDesignSize();
							bowlingScreen.update();

							gl.glClear(GL10.GL_COLOR_BUFFER_BIT
									| GL10.GL_DEPTH_BUFFER_BIT);

							bowlingScreen.draw(gl);
						}
						break;
					}
				}
				gl.glFinish();
				if (viewStatus != 0) {
					long elapsed = System.currentTimeMillis() - start;
					// Frame budget of 55 ms in the game and 80 ms in the menu; the thread waits
					// out the remainder.
					long delay = 55;
					if (viewStatus == 1) {
						delay = 80;
					}
					try {
						synchronized (this) {
							if (elapsed < delay) {
								// While the game state is 1 the thread sleeps the full remainder;
								// otherwise it waits and a touch's notify can end the wait early.
								if (bowlingScreen != null
										&& bowlingScreen.state == 1) {
									Thread.sleep(delay - elapsed);
								} else
									wait(delay - elapsed);
							} else {
								// Frames over budget still yield 5 ms.
								wait(5);
							}
						}
					} catch (Exception ex) {
					}
				}
			} catch (Exception ex) {
				Log.e(TAG, ExceptionUtil.formatException(ex));
			}
			if (tracing) {
				Debug.stopMethodTracing();
				tracing = false;
			}
		}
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
		return super.onKeyDown(keyCode, event);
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
	 * Called when the surface changed size.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Only landscape sizes are handled
		if (width < height) {
			return;
		}
		GameView.screenWidth = width;
		GameView.screenHeight = height;
		setViewport(gl, 0, screenWidth, screenHeight);
		aspectRatio = (float) screenWidth / (float) screenHeight;
		unitWidth = 2;
		// unitWidth is fixed at 2, so unitHeight at 800x480 is 1.2.
		unitHeight = 2 * (float) GameView.screenHeight / GameView.screenWidth;

		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		Log.i(TAG, "onSurfaceChanged() end");

		// Render continuously in landscape
		if (width > height)
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Called when the surface is created or recreated.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param config
	 *            The GL config.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated()");
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);

		gl.glShadeModel(GL10.GL_SMOOTH);

		// Enable alpha blending since it is disabled by default.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Handles touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean end = true;
		if (BowlingGameScreen.getInstance() != null
				&& GameScreen.getInstance() != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A new press clears the stroke so touchPoints holds one gesture at a time.
				touchCount = 0;
				touchStartTime = System.currentTimeMillis();
			}
			addTouch(event.getX(), event.getY());
			switch (viewStatus) {
			case 2:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The release is run on the GL thread through queueEvent; move events are
					// handled on the UI thread.
					this.queueEvent(new TouchEventTask(this, event));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (BowlingGameScreen.getInstance().state == 0)
						BowlingGameScreen
								.getInstance()
								.onTouchFrame(
										touchPoints,
										touchCount,
										false,
										System.currentTimeMillis()
												- touchStartTime);
				}
				break;
			case 1:
				GameScreen.getInstance().onTouch(event);
				break;
			}
			synchronized (this) {
				// Wakes a render thread waiting out its frame budget so the touch shows sooner.
				this.notify();
			}
		} else {
			// Returns false while either screen is missing, so touches before loading ends are not
			// consumed.
			end = false;
		}

		return end;
	}
}
