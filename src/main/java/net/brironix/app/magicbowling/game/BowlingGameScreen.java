/*
 * Runs one bowling game: it reads a swipe, or a generated arc for the non-player1 side, and turns
 * it into the ball's starting velocity. projectPath then computes the whole roll up front, up to
 * 240 frames, into ballPath and pinTrails. update() is called once per tick and runs an integer
 * state machine: aiming (0), playback (1), result and turn panels (3, 4, 5, 8), story text (7),
 * dialog (9), intro (10) and the ending screens (11, 12). It writes each roll into two
 * ScoreDisplay boards and saves story progress through GameDatabase. draw() renders the stored
 * frame at simFrame in perspective, then the 2D HUD for the current state. setTouch and the button
 * callbacks only record input, and update() consumes it and clears touchPending at the end of each
 * tick.
 */
package net.brironix.app.magicbowling.game;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.game.graphics.model.ModelLoader;
import net.brironix.app.magicbowling.game.graphics.model.Model;

/**
 * Implements GameCallback so that ButtonSprite.start(1, this, id) reports presses back through
 * onEventAt, with the state current at the press as the id. The constructor stores the newest
 * instance in the static instance field.
 */
public class BowlingGameScreen implements GameCallback {
	ScoreDisplay scoreboardA;
	private ScoreDisplay scoreboardB;
	private net.brironix.app.magicbowling.ui.TextBubble frameDisplayA;
	private net.brironix.app.magicbowling.ui.TextBubble frameDisplayB;
	BowlingScene scene;
	private CameraState camera;
	private static float PI = 3.1415927f;
	/**
	 * Three indices into the pin profile from PinShape.getProfile(). For each index i,
	 * profile[i*2] is used as a probe radius and profile[i*2+1] as a height along the pin axis,
	 * which gives three collision spheres per pin.
	 */
	private static final int[] touchTargets = {3, 13, 17};
	private final float[][] labelPositions = new float[2][2];
	private int stepCounter = 0;
	GL10 gl;
	private int introStep = 0;
	private float pulse = 0, pulseStep = 0.1f;
	private int launched = 0;
	/**
	 * Per-pin state: 0 is standing and untouched, 1 is moving, 2 is hit and come to rest, and 3 is
	 * removed. Removed pins are skipped by collision, drawing and the pin diagram.
	 */
	private int[] pinStates = new int[10];
	/**
	 * Snapshot of pinStates taken at the start of resetPins. The diagram shows it in states 3, 4,
	 * 5 and 9, after the live array has already been reset.
	 */
	private int[] prevPinStates = new int[10];
	private QuadMesh banner;
	/**
	 * Pin indices for each row of the rack, front row first. new byte[1] holds the single head
	 * pin, index 0.
	 */
	private final byte[][] pinRows = {new byte[1],
			{1, 2},
			{3, 4, 5},
			{6, 7, 8, 9}
	};
	/**
	 * Lateral weight for each pin, used only by the generated throw. Pins 1, 3, 6 and 7 are
	 * negative and pins 2, 5, 8 and 9 are positive. Pins 0 and 4 are 0.
	 */
	private final float[] pinBias = {0, -0.3f, 0.3f, -0.6f, 0, 0.6f, -1, -0.5f, 0.5f, 1};
	/**
	 * The pins each pin can knock over in a chain reaction. A pin checks its list only while it is
	 * moving (state 1).
	 */
	private final byte[][] pinNeighbors = {
			{1, 2},
			{3, 4, 2},
			{1, 4, 5},
			{6, 7, 4},
			{3, 7, 8, 5},
			{4, 8, 9},
			{7},
			{6, 8},
			{7, 9},
			{8}
	};
	private int endFrame = 0;
	private float minStep = 0.01f, maxStep = 0.01f;
	private int simFrame = 0;
	private int frameStep = 0;
	private int stopFrame = 0;
	/**
	 * 99999 here and in firstRollFrame means the event has not happened yet. update() plays a
	 * sound once simFrame passes the recorded frame and then puts the sentinel back.
	 */
	private int firstContactFrame = 99999;
	private int firstRollFrame = 99999;
	/**
	 * PI / 900 radians, 0.2 degrees. Pin heading rates are set as 3 or 4 of these steps, and
	 * smaller rates snap to zero.
	 */
	private static final float angleStep = PI / 90 / 10;
	/**
	 * For each frame and each pin: [0] x, [1] y, [2] z, [3] heading about the y axis in radians,
	 * and [4] tilt from upright in radians. Frame 0 holds the rack before the throw.
	 */
	private float[][][] pinTrails = new float[240][10][5];
	/**
	 * For each frame: ball x, y, z, then [3] the roll angle about x and [4] the angle about z,
	 * both in degrees because draw passes them to glRotatef.
	 */
	private float[][] ballPath = new float[240][5];
	private boolean ready = true;
	/**
	 * Working ball velocity during the simulation. [0] is along z (negative is down the lane), [1]
	 * is along x, and [2] is along y. [5] is added to [1] every frame to curve the ball. [4] gets
	 * a small random value on pin contact.
	 */
	private float[] ballVel = new float[6];
	/**
	 * Per-pin velocity: [0] along z, [1] along x, [2] along y, [3] tilt rate (it keeps growing
	 * while positive) and [4] heading rate.
	 */
	private float[][] pinVel = new float[10][5];
	private boolean showExtra = false;
	private boolean overlayOn = false;
	private long waitStart = 0;
	private int activePlayer = 0;
	private int lastPlayer = 0;
	private boolean holdFlag = false;
	private int mode;
	private int bonusRolls = 0;
	/**
	 * Per player, set once the tenth frame is finished. Finishing the tenth frame also puts that
	 * player's frame and roll indexes back to 0.
	 */
	private boolean[] frameClosed = new boolean[2];
	/**
	 * Result of the last roll. 0 is nothing special. 1 means all ten pins fell on a fresh rack. 2
	 * means the second ball finished the rack.
	 */
	private int resultKind = 0;
	private float[][] pinHistory = new float[10][4];
	private int settleTicks = 0;
	Random random = new Random(System.currentTimeMillis());
	/**
	 * Each decay is the tenth root of its base, so ten applications in the pin phase equal the
	 * base once. For example, rollDecay applied ten times gives 0.55.
	 */
	private static final float rollDecay = (float) Math.pow(0.55f, 0.1f);
	private static final float slideDecay = (float) Math.pow(0.94f, 0.1f);
	private static final float spinDecay = (float) Math.pow(0.8f, 0.1f);
	long stateStartTime = 0;
	/**
	 * Current screen state. Set only through onStateEnter, so the setup for each state runs with
	 * it.
	 */
	int state;
	private boolean touchPending = false;
	private float touchX;
	private float touchY;
	private long animStart = 0;
	/**
	 * Index 0 is player1 and index 1 is player2, chosen by currentPlayerIndex.
	 */
	private int[] frameIndexes = new int[2];
	private int[] rollIndexes = new int[2];
	private float[] ballLight = {0, -1, 0};
	private float[] noSpecular = {0, 0, 0, 0};
	private float[] materialSpecular = {1, 1, 1, 0};
	private float[] ambientLight = {1, 1, 1, 1};
	private float[] diffuseLight = {1, 1, 1, 1};
	private float[] ambientDim = {0.6f, 0.6f, 0.6f, 1};
	private float[] ambientMid = {0.5f, 0.5f, 0.5f, 1};
	private float[] diffuseWhite = {1, 1, 1, 1};
	private float[] diffuseMid = {0.5f, 0.5f, 0.5f, 1};
	private float[] lightPosA = {3.0f, 4, -29.25f, 1};
	private float[] lightPosB = {3.0f, 0.5f, -35.1f, 1};
	private float[] lightPosC = {1, 2, -29.25f, 1};
	private float[] highlightPos = {-3, 0, 0, 1};
	private float[] lightPos = {0, 0, 0, 1};
	/**
	 * While inputLocked is set, onTouchFrame ignores swipes. update() counts lockTicks down and
	 * clears the lock when the count runs out.
	 */
	private boolean inputLocked = false;
	private int lockTicks = 0;
	private final int[] buttonActions = {0, 1, 2, 3};
	/**
	 * One row per pause-menu button: texture slot, on-frame and off-frame, as read in pauseGame.
	 */
	private final int[][] levelIds = {
			{16, 4, 5},
			{17, 5, 22},
			{17, 7, 8},
			{1, 1, 0}
	};
	private ButtonSprite[] levelButtons = null;
	private GL2DImage overlay;
	private int[][] textureRects = {
			{2, 187, 106, 102},
			{117, 126, 131, 113},
			{304, 96, 364, 79},
			{3, 205, 409, 201}
	};
	private int[][] pinPositions = {
			{52, 61},
			{43, 46},
			{60, 46},
			{35, 31},
			{52, 31},
			{69, 31},
			{26, 16},
			{43, 16},
			{60, 16},
			{76, 16}
	};
	private static int slotBack = 0, slotFront = 1, slotHud = 2, slotSign = 3;
	private float swayPhase = 0;
	private GL2DImage cachedBackSprite = null;
	private GL2DImage[] cachedPinSprites = new GL2DImage[10];
	private GL2DImage backSlot = new GL2DImage(textureRects[slotBack], 256);
	private GL2DImage frontSlot = new GL2DImage(textureRects[slotFront], 256);
	private QuadMesh hudQuad = new QuadMesh(GlUtil.toTexCoords(textureRects[slotHud], 512, 256),
			new float[]{0, 0.13f, 0.39f, 0.52f, 0.13f, 0.39f, 0, 0.13f, -0.39f, 0.52f, 0.13f, -0.39f});
	/**
	 * A strip 19.5 units long on x. draw turns it 90 degrees about y, so it lies along the lane
	 * ahead of the ball in states 0 and 10.
	 */
	private QuadMesh signQuad = new QuadMesh(GlUtil.toTexCoords(textureRects[slotSign], 512, 256),
			new float[]{0, 0.13f, 0.04875f, 19.5f, 0.13f, 0.04875f, 0, 0.13f, -0.04875f, 19.5f, 0.13f, -0.04875f});
	/**
	 * Threshold on the last touch point's y. Positions past it count as a throw, and positions
	 * short of it move the ball sideways.
	 */
	private final float touchLimit = GameView.designToScreenY(240);
	private final float scaleX = GameView.designToWorldY(217);
	private final float scaleY = GameView.designToWorldX(144);
	private int textIndex = 0;
	private float textScroll = 0;
	private int textTicks = 0;
	private final float[] textRect = new float[4];
	private float[][] markerPositions = new float[2][2];
	private int markerIndex = 0;
	private int rollIndex = 0;
	private int flashTicks = 0;
	private final int pinCount = 10;
	private float[] labelX = new float[2];
	private float[] labelY = new float[2];
	/**
	 * Per player, runs from 0 to 1. It slides that player's score panel up from the screen bottom,
	 * and state 8 animates it.
	 */
	private float[] panelSlide = {0, 0};
	/**
	 * Room for 64 x/y pairs. The generated throw uses 16 to 19 of them.
	 */
	private float[] arcPoints = new float[128];
	/**
	 * Set by the constructor and cleared by clearInstance. getInstance returns it, which may be
	 * null.
	 */
	public static BowlingGameScreen instance = null;
	private int stageIndex;
	private LevelInfo savedInfo = null;
	private int fadeTicks = 0;
	GameView view;
	private ButtonSprite[] dialogButtons = new ButtonSprite[2];
	private int creditTick = 0;
	private long lastTickTime = 0;
	private final float bannerScale = 1.2f;
	private ButtonSprite retryButton;
	private ButtonSprite nextButton;
	private ButtonSprite titleButton;
	private GL2DImage regionM;
	private GL2DImage regionN;
	private GL2DImage regionO;
	private GL2DImage regionP;
	private final float[] highlightAmbient = {0.9f, 0.9f, 0.9f, 1};
	private final float[] highlightDiffuse = {0.9f, 0.9f, 0.9f, 1};
	private net.brironix.app.magicbowling.game.shapes.SphereShape sphereShape;
	private net.brironix.app.magicbowling.game.shapes.PinShape pinShape;
	private Model pinModel;
	private Model ballModel;
	private SoundManager sound;
	private int player1;
	private int player2;

	static {
		frameCounter = 0;
	}

	private static int frameCounter;

	public BowlingGameScreen() {
		instance = this;
	}

	/**
	 * Returns atan of the slope from the second point to the first, in (-PI/2, PI/2]. Equal x
	 * values return PI/2. Callers add PI to negative results to get [0, PI]. For example, (1, 1)
	 * and (0, 0) give PI/4.
	 */
	private static float angleBetween(float x1, float y1, float x2, float y2) {
		float slope = 0;
		if (x1 == x2) {
			return PI / 2;
		} else {
			slope = (y1 - y2) / (x1 - x2);
			if (Float.NaN == slope || slope == Float.POSITIVE_INFINITY || slope == Float.NEGATIVE_INFINITY) {
				return PI / 2;
			} else {
				return (float) Math.atan(slope);
			}
		}
	}

	public static BowlingGameScreen getInstance() {
		return instance;
	}

	/**
	 * Shows dialogue line roll in one of the two bubbles. When enabledFlags for the stage is
	 * false, even lines go to B and odd lines to A; a true flag swaps them. Without reset, the
	 * other bubble keeps its previous line.
	 */
	private void showPage(int roll, boolean reset) {
		rollIndex = roll;
		if (reset) {
			frameDisplayB.setText(null);
			frameDisplayA.setText(null);
		}
		if (roll % 2 == 0 && !GameData.enabledFlags[stageIndex] || roll % 2 == 1 && GameData.enabledFlags[stageIndex]) {
			frameDisplayB.setText(GameData.dialogues[stageIndex][rollIndex]);
		} else {
			frameDisplayA.setText(GameData.dialogues[stageIndex][rollIndex]);
		}
	}

	/**
	 * Configures LIGHT2 with w = 0 in the position, which fixed-function GL treats as a
	 * directional light along (x, y, z).
	 */
	private void setupLight(GL10 gl, float x, float y, float z) {
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT2);
		gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_AMBIENT, ambientDim, 0);
		gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, diffuseWhite, 0);
		lightPos[0] = x;
		lightPos[1] = y;
		lightPos[2] = z;
		lightPos[3] = 0;
		gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, lightPos, 0);
	}

	/**
	 * Puts the rack and the ball back at frame 0 and clears every velocity. Unless force is set,
	 * pins already marked removed (3) keep that state and their old frame-0 entry.
	 */
	private void resetPins(boolean force) {
		System.arraycopy(pinStates, 0, prevPinStates, 0, prevPinStates.length);
		// simFrame has to be 0 before the loop, because the rack is written into
		// pinTrails[simFrame].
		simFrame = 0;
		settleTicks = 6;
		firstContactFrame = 99999;
		swayPhase = 0;
		int pinIndex = 0;
		for (int row = 0; row < pinRows.length; row++) {
			for (int col = 0; col < pinRows[row].length; col++) {
				float x = random.nextFloat() / 1000 * (random.nextInt(2) == 0 ? -1 : 1);
				// Rows are 0.3202752 apart, and the back row sits at -38. The head pin (row 0)
				// lands at -38 + 3 * 0.3202752 = -37.0391744.
				float depth = -38.0f + (pinRows.length - row - 1) * 0.3202752f;
				switch (row) {
					case 1:
						x = 0.1601376f * (col == 0 ? -1 : 1);
						break;
					case 2:
						x = -0.3202752f + col * 0.3202752f;
						break;
					case 3:
						x = -0.48041278f + col * 0.3202752f;
						break;
				}
				// A pin that is re-placed returns to state 0, upright (tilt 0) with heading 0, at
				// height 0.24.
				if (pinStates[pinIndex] != 3 || force) {
					float[] pin = pinTrails[simFrame][pinIndex];
					pin[4] = 0;
					pin[3] = 0;
					pin[0] = x;
					pin[1] = 0.24f;
					pin[2] = depth;
					pinStates[pinIndex] = 0;
				}
				pinIndex++;
			}
		}
		// The ball restarts at z -1.5 with height 0.13, the same radius the contact test uses.
		ballPath[simFrame][0] = 0;
		ballPath[simFrame][1] = 0.13f;
		ballPath[simFrame][2] = -1.5f;
		ballPath[simFrame][3] = 0;
		ballPath[simFrame][4] = 0;
		for (int i = 0; i < ballVel.length; i++) {
			ballVel[i] = 0;
		}
		for (int i = 0; i < pinVel.length; i++) {
			for (int k = 0; k < pinVel[i].length; k++) {
				pinVel[i][k] = 0;
			}
		}
		launched = 0;
	}

	/**
	 * Applies stop conditions on the approach for scenes 3 and 4; the array passed in is the
	 * ball's frame entry. stopFrame is set only while it still holds the 240 set in projectPath,
	 * so the first stop wins.
	 */
	private void checkBounds(float[] pin, int frame) {
		if (ballVel[0] > 0) {
			ballVel[0] *= 0.8f;
			ballVel[1] *= 0.8f;
			if (firstRollFrame > frame) {
				firstRollFrame = frame;
			}
		}
		// The ball may not come back past its start line at z -1.5. Reaching it stops the ball
		// outright.
		if (pin[2] > -1.5f) {
			pin[2] = -1.5f;
			ballVel[0] = 0;
			ballVel[1] = 0;
			ballVel[2] = 0;
			if (stopFrame == 240) {
				stopFrame = frame;
			}
		}
		// A slow forward ball held at a gutter clamp (x = ±0.74) stops, and playback ends 5 frames
		// later. firstContactFrame is recorded so update's contact branch fires.
		if (ballVel[0] >= -0.13f && ballVel[0] < 0 && (pin[0] == -0.74f || pin[0] == 0.74f)) {
			ballVel[0] = 0;
			ballVel[1] = 0;
			ballVel[2] = 0;
			if (stopFrame == 240) {
				stopFrame = frame + 5;
				if (firstContactFrame == 99999) {
					firstContactFrame = frame;
				}
			}
		}
		// Zero or slight backward speed under 0.01 counts as stopped.
		if (ballVel[0] >= 0 && ballVel[0] < 0.01f) {
			ballVel[0] = 0;
			ballVel[1] = 0;
			ballVel[2] = 0;
			if (stopFrame == 240) {
				stopFrame = frame + 5;
			}
		}
	}

	/**
	 * Turns a swipe (count x/y points) and a power between 0.4 and 0.75 into the starting ball
	 * velocity, then simulates the whole roll and enters state 1. A swipe that is too short or
	 * moves downward leaves everything unchanged, so the caller can try again.
	 */
	private void projectPath(float[] points, int count, float power) {
		for (int i = 0; i < count; i++) {
			// Points are scaled in place to a 480 by 320 design space, which also changes the
			// caller's array.
			points[i * 2] *= 480f / GameView.screenWidth;
			points[i * 2 + 1] *= 320f / GameView.screenHeight;
		}
		float sumDx = 0;
		// The rotation grows with the ball's sideways start offset. At x = 0 it is atan2(0,
		// scaleY) = 0 degrees, which leaves the points as they were.
		float angle = (float) Math.toDegrees(Math.atan2(ballPath[simFrame][0] / 2 * scaleX, scaleY));
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, 0, -0.6666667f);
		matrix.mapPoints(points, 0, points, 0, count);
		float midX = (points[0] + points[(count - 1) * 2]) / 2;
		// Only the first two thirds of the segments feed the direction sums. On stages 1 and 4 the
		// tail sum uses only the last 5 percent of points; elsewhere it uses every point from
		// index 1.
		int flag = this.stageIndex == 1 || this.stageIndex == 4 ? 1 : 0;
		int cut = count * 2 / 3;
		int tailStart = flag != 0 ? count * 95 / 100 : 0;
		float sumDy = 0, tailSum = 0;
		for (int i = 1; i < count; i++) {
			if (i <= cut) {
				float dxStep = points[i * 2] - points[(i - 1) * 2];
				float dyStep = points[i * 2 + 1] - points[(i - 1) * 2 + 1];
				sumDx += dxStep;
				sumDy += dyStep;
			}
			if (i >= tailStart) {
				tailSum += points[i * 2] - midX;
			}
		}
		// The tail sum is divided by the full count, even when only the last 5 percent of points
		// were added.
		float avgTail = tailSum / count;
		// The throw goes ahead only when the swipe moved up the screen (negative summed y) and
		// lift is at least 0.15. With screenHeight 320 that needs dy of about 29.7 units, because
		// 0.15 / (0.95 * 1.7) * 320 ≈ 29.7.
		if (!(sumDy >= 0)) {
			float dy = -sumDy;
			float lift = -0.95f * (dy / GameView.screenHeight) * 1.7f;
			if (!(-lift < 0.15f)) {
				float vel;
				// Narrow screens mix a little of the swipe length with the power. For example,
				// lift -0.3 and power 0.6 give -0.06 - 0.608 = -0.668. Wider screens scale lift by
				// power / 0.75.
				if ((float) GameView.screenWidth / GameView.screenHeight < 1.77f) {
					vel = lift * 0.19999999f + -0.95f * power / 0.75f * 0.8f;
				} else {
					vel = lift * (power / 0.75f);
				}
				// The forward speed is at least 0.55 per frame. On a wide screen, lift -0.3 at
				// power 0.6 gives -0.24, which becomes -0.55.
				if (-vel < 0.55f) {
					vel = -0.55f;
				}
				// The sideways speed is 2 * speed * sumDx / (19.5 * dy). For example, sumDx 10, dy
				// 100 and vel -0.6 give ratio 195 and x speed of about 0.00615. A sumDx of 0 makes
				// ratio infinite in float arithmetic, and the x speed becomes 0.
				float ratio = dy / sumDx * 19.5f;
				launched = 1;
				ballVel[0] = vel;
				ballVel[1] = -ballVel[0] / ratio * 2;
				ballVel[2] = 0;
				int standingCount = 0;
				for (int idx = 0; idx < pinStates.length; idx++) {
					if (pinStates[idx] == 0) {
						standingCount++;
					}
				}
				// The hook force is scaled by the share of untouched pins. A full rack keeps all
				// of it, and five standing pins keep half.
				float force = avgTail / (240.0f / (GameView.screenWidth / 480)) * standingCount / 10;
				float spin;
				if ((float) GameView.screenWidth / GameView.screenHeight > 1.77f) {
					if (activePlayer == player1) {
						spin = force * 2;
					} else {
						spin = force * 1.1f;
					}
				} else {
					spin = force * 1.75f;
				}
				// Estimated approach frames from the ball to z -35.7189, where the pin phase
				// begins. From -1.5 at speed 0.668 that is 34.2189 / 0.668, truncated to 51. The
				// curve rate [5] spreads the spin over those frames.
				int frames = (int) ((ballPath[simFrame][2] - -35.7189f) / Math.abs(vel));
				ballVel[5] = -spin / 0.1f * Math.abs(ballVel[1]) / frames;
				float[] profile = pinShape.getProfile();
				float[][] probes = new float[touchTargets.length][3];
				float[][] probes2 = new float[touchTargets.length][3];
				boolean[] hit = new boolean[10];
				// 240 marks stopFrame as unset for checkBounds. endFrame stays at 239 if the ball
				// never reaches the pin phase.
				stopFrame = 240;
				firstRollFrame = 99999;
				endFrame = 239;
				// The simulation moves scene 4's sway obstacle forward. The state is saved here
				// and restored after the loop, so the live scene is left as it was.
				if (scene.sceneId == 4) {
					this.scene.saveSway();
				}
				// holdTicks stays -1 until the ball hits the back wall. There it becomes 32,
				// counts down once per step, and the loop ends when it reaches 0.
				int holdTicks = -1;
				int sceneHit = 0;
				int stepDone = 0;
				// ballDone 0 is the approach, where each frame moves by the full velocity. Once
				// the ball crosses -35.7189 it becomes 1, and each frame moves by a tenth, which
				// slows the pin action.
				int ballDone = 0;
				// Simulate the whole roll up front, one entry of ballPath and pinTrails per frame.
				for (int step = 1; step < 240; step++) {
					if (!(holdTicks != 0)) {
						break;
					}
					for (int h = 0; h < hit.length; h++) {
						hit[h] = false;
					}
					int prev = step - 1;
					float[] prevBall = ballPath[prev];
					float[] curBall = ballPath[step];
					System.arraycopy(prevBall, 0, curBall, 0, curBall.length);
					// Once the ball's front passes z -39, beyond the rack, its speed and roll
					// shrink by slideDecay each frame, which is 0.94 over ten frames.
					if (curBall[2] - 0.13f < -39) {
						ballVel[0] *= slideDecay;
						ballVel[1] *= slideDecay;
						curBall[3] *= slideDecay;
					}
					// The curve rate is added before moving. Positions advance by velocity / 10,
					// matching the tenth-root decays.
					if (ballDone != 0) {
						ballVel[1] += ballVel[5];
						float dZ = ballVel[0] / 10;
						float dX = ballVel[1] / 10;
						float dY = ballVel[2] / 10;
						curBall[2] = dZ + curBall[2];
						curBall[0] = dX + curBall[0];
						curBall[1] += dY;
						for (int p = 0; p < 10; p++) {
							float[] prevPin = pinTrails[prev][p];
							float[] curPin = pinTrails[step][p];
							System.arraycopy(prevPin, 0, curPin, 0, curPin.length);
							// Speeds below 0.01, and heading rates below one angleStep, snap to 0
							// so that a pin can come to rest and reach state 2.
							if (Math.abs(pinVel[p][0]) < 0.01f) {
								pinVel[p][0] = 0;
							}
							if (Math.abs(pinVel[p][1]) < 0.01f) {
								pinVel[p][1] = 0;
							}
							if (Math.abs(pinVel[p][2]) < 0.01f) {
								pinVel[p][2] = 0;
							}
							// A tipping pin falls faster each frame: its rate grows by 0.0014 per
							// step, from 0.0014 to 0.0028 and on.
							if (pinVel[p][3] > 0) {
								pinVel[p][3] += 0.0014000001f;
							}
							if (Math.abs(pinVel[p][4]) < angleStep) {
								pinVel[p][4] = 0;
							}
							// A moving pin with all five rates at zero is marked as resting (2),
							// so a later ball contact can set it spinning.
							if (pinStates[p] == 1 && pinVel[p][0] == 0 && pinVel[p][1] == 0 && pinVel[p][2] == 0 && pinVel[p][3] == 0 && pinVel[p][4] == 0) {
								pinStates[p] = 2;
							} else if (pinStates[p] == 1) {
								float stepA = pinVel[p][0] / 10;
								float stepB = pinVel[p][1] / 10;
								float stepC = pinVel[p][2] / 10;
								pinVel[p][0] *= rollDecay;
								pinVel[p][1] *= rollDecay;
								pinVel[p][4] *= spinDecay;
								// Velocity slots map to axes: [1] moves x, [2] moves y and [0]
								// moves z.
								curPin[0] = stepB + curPin[0];
								curPin[1] = stepC + curPin[1];
								curPin[2] = stepA + curPin[2];
								curPin[4] += pinVel[p][3];
								curPin[3] += pinVel[p][4] / 10;
								// A pin whose front crosses z -39 in this step starts dropping at
								// -0.03 into the pit.
								if (curPin[2] - 0.076256f <= -39 && prevPin[2] - 0.076256f > -39) {
									pinVel[p][2] = -0.03f;
								}
								// The pit floor: when the pin base falls to -0.1, the pin is held
								// at height 0.14 and stops falling.
								if (curPin[1] - 0.24f <= -0.1f) {
									curPin[1] = 0.13999999f;
									pinVel[p][2] = 0;
								}
								// Deep in the pit, at centre + 0.24 ≤ -41.0189, a pin moving
								// further back reverses along z. Pins bounce off the side walls at
								// x ±1.0 with a 0.24 half-width.
								if (curPin[2] - 0.076256f <= -39 && curPin[2] + 0.24f <= -41.018898f && pinVel[p][0] < 0) {
									pinVel[p][0] = -pinVel[p][0];
								}
								if (curPin[0] - 0.24f < -1.0f && pinVel[p][1] < 0 || curPin[0] + 0.24f > 1.0f && pinVel[p][1] > 0) {
									pinVel[p][1] = -pinVel[p][1];
								}
								// Tilt stops before passing PI / 2, so a falling pin comes to rest
								// lying flat.
								if (curPin[4] + pinVel[p][3] >= PI / 2) {
									pinVel[p][3] = 0;
								}
							}
						}
						// Contact tests cover every pin that is not removed, including resting
						// pins in state 2.
						for (int p = 0; p < 10; p++) {
							if (pinStates[p] != 3) {
								float[] pinPos = pinTrails[step][p];
								computePinTips(profile, probes, pinPos);
								float nearest = 999;
								int nearestIdx = 0;
								for (int q = 0; q < probes.length; q++) {
									float dist = (float) Math.sqrt(Math.pow(curBall[0] - probes[q][0], 2) + Math.pow(curBall[1] - probes[q][1], 2) + Math.pow(curBall[2] - probes[q][2], 2));
									if (dist < nearest) {
										nearest = dist;
										nearestIdx = q;
									}
								}
								// The contact distance is the ball radius plus the probe radius.
								// options[3] scales it by up to plus or minus 7.5%: 0 gives
								// 0.925, 50 gives 1.0 and 100 gives 1.075.
								if ((0.13f + profile[touchTargets[nearestIdx] * 2]) * (1 + (0.15f * GameDatabase.instance.options[3] / 100 - 0.075f) + 0) >= nearest) {
									float angle2 = angleBetween(curBall[0], curBall[2], probes[nearestIdx][0], probes[nearestIdx][2]);
									float sinPart = (float) Math.abs(Math.sin(angle2));
									float cosPart = (float) Math.abs(Math.cos(angle2));
									// The pin is pushed sideways away from the ball and forward at
									// 1.5 times the ball's z speed. randomSpin multiplies the
									// sideways part by a factor between about 0.107 and 6.19.
									pinVel[p][1] = sinPart * Math.abs(ballVel[0]) * (curBall[0] - probes[nearestIdx][0] > 0 ? -1 : 1) * randomSpin();
									pinVel[p][0] = cosPart * ballVel[0] * 1.5f;
									// The ball is deflected 0.02 toward its own side of the pin
									// before the random factor is applied, and the deflection is
									// halved in the pit.
									ballVel[1] = ((curBall[0] - probes[nearestIdx][0] > 0 ? 0.02f : -0.02f) + ballVel[1]) * randomSpin();
									if (curBall[2] - 0.13f < -39) {
										ballVel[1] *= 0.5f;
									}
									ballVel[4] = random.nextInt(3) / 180f / 10 * (random.nextInt(2) == 0 ? 1 : -1);
									// Maps the contact angle into [0, PI] before it is used for a
									// heading.
									if (angle2 < 0) {
										angle2 += PI;
									}
									// An untouched pin starts tipping with its heading set to the
									// contact angle ±45 random degrees. A resting pin gets a
									// heading rate of 4 angleSteps instead.
									switch (pinStates[p]) {
										case 0:
											pinVel[p][3] = 0.0014000001f;
											pinTrails[step][p][3] = angle2 + (float) Math.toRadians(random.nextInt(90) - 45);
											break;
										case 2:
											pinVel[p][4] = (angle2 - PI > 0 ? 1 : -1) * (angleStep * 4);
											break;
									}
									pinStates[p] = 1;
									hit[p] = true;
									if (firstContactFrame == 99999) {
										firstContactFrame = step;
									}
								}
								// Only a moving pin passes its motion on. Removed neighbours and
								// neighbours already hit in this step are skipped.
								if (pinStates[p] == 1) {
									for (int n = 0; n < pinNeighbors[p].length; n++) {
										byte neighbor = pinNeighbors[p][n];
										if (pinStates[neighbor] != 3 && !hit[neighbor]) {
											float[] neighPos = pinTrails[step][neighbor];
											// Pin centres more than 0.48 apart, two 0.24
											// half-widths, cannot touch, so the probe pairs are
											// tested only inside that distance.
											if (!((float) Math.sqrt(Math.pow(neighPos[0] - pinPos[0], 2) + Math.pow(neighPos[1] - pinPos[1], 2) + Math.pow(neighPos[2] - pinPos[2], 2)) > 0.48f)) {
												computePinTips(profile, probes2, pinTrails[step][neighbor]);
												float nearest2 = 999;
												int idxA = 0, idxB = 0;
												// After the loop, idxA indexes the neighbour's
												// probes (probes2) and idxB the moving pin's probes.
												for (int a = 0; a < probes.length; a++) {
													for (int b = 0; b < probes2.length; b++) {
														float dist2 = (float) Math.sqrt(Math.pow(probes2[b][0] - probes[a][0], 2) + Math.pow(probes2[b][1] - probes[a][1], 2) + Math.pow(probes2[b][2] - probes[a][2], 2));
														if (dist2 < nearest2) {
															idxA = b;
															idxB = a;
															nearest2 = dist2;
														}
													}
												}
												// The pin-to-pin contact factor is 1.7 plus or minus
												// 0.2 from options[2]. It gets 0.05 more when both
												// players are the same.
												if (((player1 == player2 ? 0.05f : 0) + (1.7f + (0.4f * GameDatabase.instance.options[2] / 100 - 0.2f))) * (profile[touchTargets[idxB] * 2] + profile[touchTargets[idxA] * 2]) >= nearest2) {
													float angle3 = angleBetween(probes[idxB][0], probes[idxB][2], probes[idxA][0], probes[idxA][2]);
													// An untouched neighbour starts tipping in a random
													// heading from 0 to 359 degrees. One that is already
													// moving gets a heading rate of ±3 angleSteps.
													switch (pinStates[neighbor]) {
														case 0:
															pinTrails[step][neighbor][3] = (float) Math.toRadians(random.nextInt(360));
															pinVel[neighbor][3] = 0.0014000001f;
															break;
														case 1:
															pinVel[neighbor][4] = (angle3 > 0 ? (-angleStep * 3) : (angleStep * 3));
															break;
													}
													// The neighbour is pushed directly away from the
													// hitting pin at fixed speeds: 0.08 on x and 0.1 on
													// z.
													pinVel[neighbor][1] = 0.08f * (pinPos[0] > neighPos[0] ? -1 : 1);
													pinVel[neighbor][0] = (pinPos[2] > neighPos[2] ? -1 : 1) * 0.1f;
													pinStates[neighbor] = 1;
													hit[neighbor] = true;
												}
											}
										}
									}
								}
								// Pins reverse at half speed when going back past -41.0189. Any
								// pin with z + 0.24 above -39 that moves toward the player also
								// reverses, and that includes pins on the deck.
								if (pinPos[2] - 0.24f < -41.018898f && pinVel[p][0] < 0 || pinPos[2] + 0.24f > -39 && pinVel[p][0] > 0) {
									pinVel[p][0] = -pinVel[p][0] * 0.5f;
								}
								if (pinPos[0] - 0.24f <= -1.0f && pinVel[p][1] < 0 || pinPos[0] + 0.24f >= 1.0f && pinVel[p][1] > 0) {
									pinVel[p][1] = -pinVel[p][1] * 0.5f;
								}
								if (pinPos[1] < -0.023744002f) {
									pinVel[p][2] = 0;
								}
							}
						}
						// A ball past -39 that is still at lane height starts dropping at -0.02.
						// This records firstRollFrame only while no pin contact has happened yet.
						if (curBall[2] - 0.13f < -39 && curBall[1] >= 0.12f && ballVel[2] == 0) {
							ballVel[2] = -0.02f;
							if (firstContactFrame == 99999) {
								firstRollFrame = step;
							}
						}
						// The ball bounces back at a quarter of its speed: -0.4 becomes 0.1. Below
						// 0.01 the ball stops and loses its curve. The back-wall case also starts
						// holdTicks.
						if (curBall[2] - 0.13f < -41.018898f && ballVel[0] < 0 || curBall[2] + 0.13f > -39 && ballVel[0] > 0) {
							if (curBall[2] - 0.13f < -41.018898f && ballVel[0] < 0) {
								holdTicks = 32;
							}
							ballVel[0] = -ballVel[0] * 0.5f * 0.5f;
							if (Math.abs(ballVel[0]) < 0.01f) {
								ballVel[0] = 0;
								ballVel[1] = 0;
								ballVel[5] = 0;
							}
						}
						// Each step of the countdown moves stopFrame along, so playback ends at
						// the last simulated step.
						if (holdTicks > 0) {
							stopFrame = step;
							holdTicks--;
						}
						// The roll is 4.5 degrees per frame at speed 0.95 here, against 45 on the
						// approach, which matches the tenth-size steps.
						curBall[3] -= 4.5f * (ballVel[0] > 0 ? -1 : 1) * (Math.abs(ballVel[0]) / 0.95f);
						curBall[4] += ballVel[5] > 0 ? (-5) * spin / 10 : 5 * spin / 10;
					} else {
						// Per-scene rules for the approach. Scene 0 has no case and uses only the
						// shared integration below.
						switch (scene.sceneId) {
							case 1:
								if (stepDone == 0) {
									addSpin();
									stepDone = 1;
								} else {
									ballVel[5] *= 0.981f;
								}
								break;
							case 2:
								// Inside the scene's hit box the ball loses 10 percent of its
								// speed and curve each frame, and its sideways speed varies by ±10
								// percent. Elsewhere there is a light drag of 0.995.
								if (BowlingScene.isInHitBox(curBall[0], curBall[2])) {
									ballVel[0] *= 0.9f;
									spin *= 0.9f;
									ballVel[5] *= 0.9f;
									ballVel[1] *= randomFloat(0.9f, 1.1f);
								} else {
									ballVel[1] *= 0.995f;
									ballVel[0] *= 0.995f;
									ballVel[5] *= 0.99f;
									spin *= 0.99f;
								}
								// When the forward speed drops above -0.04 the ball counts as
								// stopped, and playback ends 5 frames later.
								if (ballVel[0] > -0.04f && firstRollFrame > step) {
									firstRollFrame = step;
									if (stopFrame == 240) {
										stopFrame = step + 5;
									}
								}
								break;
							case 3: {
								// Sweeps this frame's motion in 40 sub-steps toward the nearest
								// scene obstacle and stops at the first point within 0.23 of it.
								int sceneIdx = this.scene.findNearestPin(curBall[0], curBall[2]);
								if (sceneIdx != -1) {
									float sx = curBall[0];
									float sz = curBall[2];
									float[] target = this.scene.pinPositions[sceneIdx];
									for (int t = 0; t < 40; t++) {
										sx += ballVel[1] / 40;
										sz += ballVel[0] / 40;
										if (!(Math.hypot(sx - target[0], sz - target[1]) <= 0.22999998927116394)) {
											continue;
										}
										sceneHit = 1;
										// The velocity is split into parts along and across the
										// line of contact. The reflected x speed is kept at 10
										// percent, and any remaining forward speed grows by 10
										// percent.
										float hitAngle = angleBetween(sx, -sz, target[0], -target[1]);
										if (hitAngle < 0) {
											hitAngle += PI;
										}
										if (hitAngle > PI) {
											ballVel[1] = Math.abs(ballVel[1]) * 0.5f;
										}
										if (hitAngle < PI) {
											ballVel[1] = (-Math.abs(ballVel[1])) * 0.5f;
										}
										float abs = Math.abs((float) Math.sin(hitAngle) * ballVel[0]);
										float partA = (float) Math.cos(PI - hitAngle) * abs;
										float partB = abs * (float) Math.sin(PI - hitAngle);
										float partC = (float) (Math.cos(hitAngle) * Math.cos(hitAngle) * ballVel[0]);
										float partD = (float) (Math.sin(hitAngle) * Math.cos(hitAngle) * ballVel[0]);
										float prevY = ballVel[1];
										ballVel[1] = (partD + partA) * randomFloat(0.4f, 0.5f) + prevY;
										ballVel[1] *= 0.1f;
										ballVel[0] = partB + partC;
										if (ballVel[0] < 0) {
											ballVel[0] *= 1.1f;
										}
										break;
									}
								}
								// sceneHit is never cleared inside the loop, so after the first
								// obstacle hit every later approach frame loses 5 percent of its
								// speed.
								if (sceneHit != 0) {
									ballVel[1] = (float) (ballVel[1] * 0.95);
									ballVel[0] = (float) (ballVel[0] * 0.95);
								}
								checkBounds(curBall, step);
								break;
							}
							case 4: {
								if (stepDone == 0) {
									addSpin();
									stepDone = 1;
								} else {
									ballVel[5] *= 0.981f;
								}
								if (sceneHit == 0) {
									float sx = curBall[0];
									float sz = curBall[2];
									// The sway obstacle is tested only while the ball is within 3
									// units past its z. Because of the sceneHit gate, at most one
									// contact happens per roll.
									if (sz >= this.scene.swayState[1] && sz < this.scene.swayState[1] + 3.0f) {
										for (int t = 0; t < 80; t++) {
											sx += ballVel[1] / 80;
											sz += ballVel[0] / 80;
											if (Math.hypot(sx - this.scene.swayState[0], sz - this.scene.swayState[1]) <= 0.28f) {
												sceneHit = 1;
												float hitAngle = angleBetween(sx, -sz, this.scene.swayState[0], -this.scene.swayState[1]);
												if (hitAngle < 0) {
													hitAngle += PI;
												}
												if (hitAngle > PI) {
													ballVel[1] = Math.abs(ballVel[1]) * 0.5f;
												}
												if (hitAngle < PI) {
													ballVel[1] = (-Math.abs(ballVel[1])) * 0.5f;
												}
												float abs = Math.abs((float) Math.sin(hitAngle) * ballVel[0]);
												float partA = (float) Math.cos(PI - hitAngle) * abs;
												float partB = abs * (float) Math.sin(PI - hitAngle);
												float partC = (float) (Math.cos(hitAngle) * Math.cos(hitAngle) * ballVel[0]);
												float partD = (float) (Math.sin(hitAngle) * Math.cos(hitAngle) * ballVel[0]);
												float prevY = ballVel[1];
												ballVel[1] = (partD + partA) * randomFloat(0.4f, 0.5f) + prevY;
												ballVel[0] = partB + partC;
												break;
											}
											// The sway state moves with each of the 80 sub-steps
											// of the sweep, or once outside the window.
											this.scene.updateSway(80);
										}
									} else {
										this.scene.updateSway(1);
									}
								}
								checkBounds(curBall, step);
								break;
							}
						}
						// Approach integration applies the full velocity each frame. The curve is
						// added after the move, unlike the pin phase.
						curBall[2] += ballVel[0];
						curBall[1] += ballVel[2];
						curBall[0] += ballVel[1];
						ballVel[1] += ballVel[5];
						curBall[3] -= 45f * (ballVel[0] > 0 ? -1 : 1) * (Math.abs(ballVel[0]) / 0.95f);
						curBall[4] += ballVel[5] > 0 ? (-5) * spin : 5 * spin;
						// Crossing z -35.7189 switches to the pin phase. endFrame marks where
						// update starts skipping frames during playback.
						if (curBall[2] < -35.7189f) {
							ballDone = 1;
							endFrame = step + 1;
						}
						// Pins do not move during the approach; each frame copies the previous
						// one.
						for (int p = 0; p < 10; p++) {
							float[] copyPin;
							System.arraycopy(pinTrails[prev][p], 0, (copyPin = pinTrails[step][p]), 0, copyPin.length);
						}
					}
					// A ball edge within 0.26 of x ±1.0 is clamped to ±0.74 and loses its sideways
					// speed and curve. checkBounds tests for these clamp values.
					if (curBall[0] - 0.26f <= -1.0f || curBall[0] + 0.26f >= 1.0f) {
						ballVel[1] = 0;
						ballVel[5] = 0;
						if (curBall[0] - 0.26f <= -1.0f) {
							curBall[0] = -0.74f;
						} else {
							curBall[0] = 0.74f;
						}
					}
					if (curBall[1] < 0.029999994f) {
						ballVel[2] = 0;
					}
				}
				// Puts back the sway state saved before the simulation.
				if (scene.sceneId == 4) {
					scene.restoreSway();
				}
				// Playback starts only after the whole path is stored. State 1 has no setup in
				// onStateEnter.
				onStateEnter(1);
				return;
			}
		}
	}

	/**
	 * For each probe, finds the point at height probeY along the pin axis, tilted by pin[4] and
	 * turned by pin[3]. For an upright pin (tilt 0), every tip is (x, y + probeY, z).
	 */
	private static void computePinTips(float[] flat, float[][] tips, float[] pin) {
		for (int i = 0; i < touchTargets.length; i++) {
			float probeY = flat[touchTargets[i] * 2 + 1];
			float rad = (float) Math.sin(pin[4]) * probeY;
			tips[i][0] = pin[0] + (float) Math.cos(pin[3]) * rad;
			float[] tip = tips[i];
			float baseY = pin[1];
			tip[1] = probeY * (float) Math.cos(pin[4]) + baseY;
			tips[i][2] = pin[2] - rad * (float) Math.sin(pin[3]);
		}
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Records the new state and runs its one-time setup. States without a case, such as 1, 5 and
	 * 8, only change state.
	 */
	private void onStateEnter(int next) {
		state = next;
		switch (next) {
			case 0:
				this.scene.beginAim(this.scene.sceneId);
				return;
			case 3:
			case 4:
				animStart = System.currentTimeMillis();
				return;
			case 7:
				textIndex = 0;
				textScroll = 0;
				textTicks = 0;
				showPage(0, true);
				return;
			case 9:
				// The second dialog button depends on the final totals. A strict player1 win gets
				// menuButton, which onEventAt uses to start the next stage; a tie or loss gets
				// quitButton, which replays the stage.
				dialogButtons[0] = GameScreen.getInstance().backButton;
				if (scoreboardA.getCumulativeScore(9) > scoreboardB.getCumulativeScore(9)) {
					dialogButtons[1] = GameScreen.getInstance().menuButton;
				} else {
					dialogButtons[1] = GameScreen.getInstance().quitButton;
				}
				return;
			case 10:
				// introStep is only ever increased in this class. After the first intro, entering
				// state 10 moves straight to aiming (mode 0) or to the panel slide (8).
				if (introStep > 1) {
					if (mode == 0) {
						onStateEnter(0);
					} else {
						onStateEnter(8);
					}
				}
				return;
			case 11:
				flashTicks = 0;
				fadeTicks = 0;
				// The ending screens use fixed stage and opponent values. The restart action in
				// onEventAt caps them back at 4 and 5.
				stageIndex = 5;
				player2 = 6;
				showPage(0, true);
				return;
			case 12:
				creditTick = 0;
				stageIndex = 4;
				player2 = 5;
				return;
			default:
		}
	}

	/**
	 * Lights the ball with LIGHT0 placed 0.5 right, 1 above and 1 behind it, with specular
	 * shininess 25, and adds a positional LIGHT1 at z + 1.5.
	 */
	private void setupHighlightLight(GL10 gl, float x, float y, float z) {
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, highlightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, highlightDiffuse, 0);
		highlightPos[0] = x + 0.5f;
		highlightPos[1] = y + 1.0f;
		highlightPos[2] = z + 1.0f;
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, materialSpecular, 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 25);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, highlightPos, 0);
		setLight(gl, 0.8f, 0.4f, 0, 0, z + 1.5f, 1, GL10.GL_LIGHT1);
	}

	/**
	 * Two positional lights at the fixed positions lightPosA and lightPosB.
	 */
	private void setupLights(GL10 gl) {
		gl.glEnable(GL10.GL_LIGHTING);
		setLight(gl, 0.8f, 1, lightPosA[0], lightPosA[1], lightPosA[2], 1, GL10.GL_LIGHT0);
		setLight(gl, 0.8f, 1, lightPosB[0], lightPosB[1], lightPosB[2], 1, GL10.GL_LIGHT1);
	}

	/**
	 * Mode 0 shows only the active board. Other modes draw both boards and their labels, but only
	 * 500 ms after animStart, which is set on entering state 3 or 4.
	 */
	private void drawPanel(GL10 gl) {
		if (mode == 0) {
			currentScoreboard().draw(gl, 0, 0);
		} else if (System.currentTimeMillis() - animStart >= 500) {
			GameScreen.getInstance().scoreDisplay.drawPart(gl, player1, false, -1, GameView.designToScreenY(105) + 0.08f, 0.6f, 5);
			scoreboardA.draw(gl, labelPositions[0][0], labelPositions[0][1] + 0.08f);
			GameScreen.getInstance().scoreDisplay.drawPart(gl, player2, false, GameView.designToScreenX(407), GameView.designToScreenY(240) + 0.13f, 0.6f, 5);
			scoreboardB.draw(gl, labelPositions[1][0], labelPositions[1][1] + 0.13f);
		}
	}

	/**
	 * Draws the dialogue bubbles once the prologue is fully shown or in any other state, and
	 * otherwise the scrolling prologue panel.
	 */
	private void drawScoreText(GL10 gl) {
		if (state != 7 || textIndex >= GameData.prologues[stageIndex].length()) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[18]);
			int ballIndex = currentPlayer();
			if (ballIndex == player1) {
				frameDisplayA.draw(gl);
				GameScreen.getInstance().scoreDisplay.drawPart(gl, ballIndex, true, labelX[0], labelY[0], 1, 5);
				if (!frameDisplayA.isComplete()) {
					frameDisplayA.advance();
				}
			} else {
				frameDisplayB.draw(gl);
				if (player2 == 6) {
					ballIndex = 1;
				}
				if (player2 != 6 || rollIndex < 8) {
					GameScreen.getInstance().scoreDisplay.drawPart(gl, ballIndex, true, labelX[1], labelY[1], 1, 5);
				}
				if (!frameDisplayB.isComplete()) {
					frameDisplayB.advance();
				}
			}
			int markerSide;
			if (GameData.enabledFlags[stageIndex]) {
				markerSide = rollIndex % 2;
			} else {
				markerSide = 1 - rollIndex % 2;
			}
			float markerW = GameData.regionWidth(19, GameData.animFrames[markerIndex], 720);
			float markerH = GameData.regionHeight(19, GameData.animFrames[markerIndex], 360);
			GL2DImage.drawFrameAt(gl, GameData.textureHandles[19], GameData.uvCoords[19][GameData.animFrames[markerIndex]], markerPositions[markerSide][0], markerPositions[markerSide][1], markerW, markerH, 20);
			// The speaker marker moves one animation frame per draw call and wraps at the end of
			// animFrames.
			markerIndex = ++markerIndex % GameData.animFrames.length;
			if (state != 11) {
				retryButton.draw(gl);
			}
		} else {
			GameScreen.drawBackground(gl);
			float top = GameView.unitHeight / 2.0f * 0.95f;
			float width = GameView.unitWidth * 0.94f;
			float height = GameView.unitHeight * 0.84f;
			GL2DImage.drawFrameAt(gl, GameData.textureHandles[19], GameData.getUvCoords(19, 4), 0.0f, top, width, height, 24);
			float textWidth = width * 0.9f;
			float innerHeight = 0.9f * height;
			textRect[0] = 0.0f - textWidth / 2.0f;
			textRect[1] = top - (height - innerHeight) / 2.0f - innerHeight;
			textRect[2] = textWidth / 2.0f + 0.0f;
			textRect[3] = top - (height - innerHeight) / 2.0f;
			if (BaseActivity.koreanBuild) {
				textRect[0] += 0.05f;
				textRect[2] += -0.03f;
				textRect[3] += -0.1f;
				textRect[1] += -0.1f;
			}
			// A strip moves down the text area, through innerHeight over 30 ticks, and repeats.
			GameData.drawTexture(gl, 19, 3, 0.0f, textRect[3] - innerHeight * (textTicks % 30 / 30.0f), textWidth, 0.0125f, 24);
			// Whenever the text call returns false, the text scrolls up by 0.07 on this draw.
			if (BaseActivity.koreanBuild ? !GameData.drawFittedText(gl, GameData.prologues[stageIndex], textIndex + 1, textRect, 1, textScroll, false) : !GameData.drawWrappedText(gl, GameData.prologues[stageIndex], textIndex + 1, textRect, 1, textScroll)) {
				textScroll += 0.07f;
			}
			// While the last character is shown, the prompt appears for the first 200 ms of each
			// 400 ms.
			if (textIndex == GameData.prologues[stageIndex].length() - 1 && lastTickTime % 400 / 200 == 0) {
				GameData.drawScaledTexture(gl, 21, 2, 0.0f, GameView.scaledYToWorld(296, 320), 48, 1.5f);
			}
		}
	}

	/**
	 * Only story mode saves. It packs the live and previous pin states into bit masks, which
	 * startGame reads back with getBit, marking pins whose bit is 0 as removed.
	 */
	private void saveScore() {
		if (mode == 2) {
			int flags = 0;
			for (int i = 0; i < pinStates.length; i++) {
				flags = pinStates[i] == 0 ? GlUtil.clearBit(flags, i) : flags;
			}
			int flags2 = 0;
			for (int i = 0; i < prevPinStates.length; i++) {
				flags2 = prevPinStates[i] == 0 ? GlUtil.clearBit(flags2, i) : flags2;
			}
			GameDatabase.instance.saveStoryPlayingInfo(activePlayer, stageIndex, frameIndexes[0], rollIndexes[0], frameClosed[0] ? 1 : 0, frameIndexes[1], rollIndexes[1], frameClosed[1] ? 1 : 0, flags, state, lastPlayer, flags2);
		}
	}

	/**
	 * Scenes 1 and 4 add an eighth of the scene's aim delta to the curve rate.
	 */
	private void addSpin() {
		switch (scene.sceneId) {
			case 1:
			case 4:
				float spinAdd = scene.aimDelta / 8;
				ballVel[5] = spinAdd * 1.0f + ballVel[5];
				return;
			default:
		}
	}

	/**
	 * randomRange(8, 13) gives 8 to 12, so the results are 0.8^10 ≈ 0.107, 0.9^10 ≈ 0.349, 1.0,
	 * 1.1^10 ≈ 2.594 or 1.2^10 ≈ 6.19.
	 */
	private float randomSpin() {
		return (float) Math.pow(randomRange(8, 13) / 10f, 10);
	}

	private int currentPlayerIndex() {
		return activePlayer == player1 ? 0 : 1;
	}

	private ScoreDisplay currentScoreboard() {
		return activePlayer == player1 ? scoreboardA : scoreboardB;
	}

	/**
	 * Picks the speaker for dialogue line rollIndex with the same parity rule as showPage. It is
	 * separate from activePlayer.
	 */
	private int currentPlayer() {
		return (rollIndex % 2 == 0 && !GameData.enabledFlags[stageIndex] || rollIndex % 2 == 1 && GameData.enabledFlags[stageIndex] ? 1 : 0) != 0 ? player2 : player1;
	}

	private static void finishGame() {
		GameDatabase.instance.deleteStoryScore();
		GameScreen.getInstance().hasSave = false;
	}

	/**
	 * Returns low up to high - 1. high must be greater than low, because Random.nextInt rejects a
	 * bound of zero or less.
	 */
	public final int randomRange(int low, int high) {
		return random.nextInt(high - low) + low;
	}

	/**
	 * Keeps only the latest tap. update() reads it on its next tick and clears it at the end of
	 * that tick.
	 */
	public final void setTouch(float x, float y) {
		touchPending = true;
		touchX = x;
		touchY = y;
	}

	@Override
	public final void onEvent(int id) {
	}

	public final void disableLights(GL10 gl) {
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_LIGHT0);
		gl.glDisable(GL10.GL_LIGHT1);
		gl.glDisable(GL10.GL_LIGHT2);
		gl.glDisable(GL10.GL_LIGHT3);
		gl.glDisable(GL10.GL_LIGHT4);
		gl.glDisable(GL10.GL_LIGHT5);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, noSpecular, 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 0);
	}

	/**
	 * alpha becomes the w of the position: 1 makes a positional light and 0 a directional one.
	 * lightPos is shared with setupLight, and glLightfv reads the values during the call.
	 */
	public final void setLight(GL10 gl, float ambient, float diffuse, float px, float py, float pz, int alpha, int light) {
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(light);
		ambientLight[0] = ambient;
		ambientLight[1] = ambient;
		ambientLight[2] = ambient;
		diffuseLight[0] = diffuse;
		diffuseLight[1] = diffuse;
		diffuseLight[2] = diffuse;
		gl.glLightfv(light, GL10.GL_AMBIENT, ambientLight, 0);
		gl.glLightfv(light, GL10.GL_DIFFUSE, diffuseLight, 0);
		lightPos[0] = px;
		lightPos[1] = py;
		lightPos[2] = pz;
		lightPos[3] = alpha;
		gl.glLightfv(light, GL10.GL_POSITION, lightPos, 0);
	}

	/**
	 * Starts a game in mode 0 (player1 alone), 1 (two sides) or 2 (story, resumed from info when
	 * it is not null). It then sets the sound, scene and view status for play and unlocks input.
	 */
	public final void startGame(GL10 gl, int newMode, int first, int second, int stage, LevelInfo info) {
		mode = newMode;
		player1 = first;
		player2 = second;
		stageIndex = stage;
		frameIndexes[0] = 0;
		rollIndexes[0] = 0;
		frameIndexes[1] = 0;
		rollIndexes[1] = 0;
		frameClosed[0] = false;
		frameClosed[1] = false;
		// The rack is fully reset first, so the story masks below can then mark removed pins as 3.
		resetPins(true);
		switch (newMode) {
			case 0:
				activePlayer = first;
				panelSlide[0] = 1;
				scoreboardA.reset();
				onStateEnter(10);
				break;
			// Mode 1 only picks the active side and the panels here; it enters no new state.
			case 1:
				activePlayer = second;
				panelSlide[0] = 0;
				panelSlide[1] = 1;
				break;
			case 2: {
				savedInfo = GameDatabase.instance.createStoryPlayingInfo();
				if (info != null) {
					activePlayer = info.player;
					lastPlayer = info.lastPlayer;
					if (activePlayer == first) {
						panelSlide[0] = 1;
						panelSlide[1] = 0;
					} else {
						panelSlide[0] = 0;
						panelSlide[1] = 1;
					}
					scoreboardA.scores = GameDatabase.instance.loadStoryScores(stage, true);
					scoreboardB.scores = GameDatabase.instance.loadStoryScores(stage, false);
					frameIndexes[0] = info.frameA;
					rollIndexes[0] = info.rollA;
					frameIndexes[1] = info.frameB;
					rollIndexes[1] = info.rollB;
					frameClosed[0] = info.closedA == 1;
					frameClosed[1] = info.closedB == 1;
					for (int i = 0; i < pinStates.length; i++) {
						if (GlUtil.getBit(info.pinMaskA, i) == 0) {
							pinStates[i] = 3;
						}
					}
					for (int i = 0; i < prevPinStates.length; i++) {
						if (GlUtil.getBit(info.pinMaskB, i) == 0) {
							prevPinStates[i] = 3;
						}
					}
					// A save taken in state 9, 4 or 5 resumes in that state. Otherwise a save with
					// no rolls at all replays the story text (7), and any other save resumes
					// through the intro (10).
					if (info.nextState != 9 && info.nextState != 4 && info.nextState != 5) {
						if (info.frameA == 0 && info.rollA == 0 && info.frameB == 0 && info.rollB == 0) {
							onStateEnter(7);
						} else {
							onStateEnter(10);
						}
					} else {
						onStateEnter(info.nextState);
					}
					// Copies the loaded values into savedInfo, so that update's change check in
					// state 0 does not save again at once.
					LevelInfo saved = savedInfo;
					saved.player = info.player;
					saved.stage = info.stage;
					saved.frameA = info.frameA;
					saved.rollA = info.rollA;
					saved.closedA = info.closedA;
					saved.frameB = info.frameB;
					saved.rollB = info.rollB;
					saved.closedB = info.closedB;
					saved.pinMaskA = info.pinMaskA;
					saved.pinMaskB = info.pinMaskB;
					saved.nextState = info.nextState;
					saved.lastPlayer = info.lastPlayer;
				} else {
					// A fresh story game starts with the opponent, clears both boards, stores them
					// and shows the story text.
					activePlayer = second;
					panelSlide[0] = 0;
					panelSlide[1] = 1;
					BaseActivity.current.getClass();
					scoreboardA.reset();
					scoreboardB.reset();
					GameDatabase.instance.saveStoryScores(stage, scoreboardA.scores, true);
					GameDatabase.instance.saveStoryScores(stage, scoreboardA.scores, false);
					onStateEnter(7);
					saveScore();
				}
				break;
			}
		}
		sound.stopAll();
		sound.setBallSound(stageIndex);
		scene.setScene(gl, stageIndex);
		GameView.launchBall();
		sound.play(7, true);
		overlayOn = false;
		view.setViewStatus(2);
		inputLocked = false;
	}

	public final void setView(GameView gameView) {
		view = gameView;
	}

	/**
	 * Acts only when id still equals the current state, so a press that finishes after a state
	 * change is ignored. The id -999 comes from the pause-menu buttons.
	 */
	@Override
	public final void onEventAt(ButtonSprite button, int id) {
		if (id == state) {
			switch (mode) {
				case 0:
					switch (state) {
						case 0:
						case 1:
						case 3:
						case 4:
						case 8:
							if (button == nextButton) {
								pauseGame();
							}
							return;
						case 5:
							if (button == GameScreen.getInstance().backButton) {
								view.setViewStatus(1);
								return;
							}
							if (button == GameScreen.getInstance().quitButton) {
								startGame(gl, mode, player1, player2, stageIndex, null);
							}
							return;
						default:
							return;
					}
				case 2:
					switch (state) {
						case 0:
						case 1:
						case 3:
						case 4:
						case 8:
							if (button == nextButton) {
								pauseGame();
							}
							return;
						case 7:
							if (button == retryButton) {
								onStateEnter(10);
							}
							return;
						case 9:
							if (button == GameScreen.getInstance().leftButton) {
								finishGame();
								view.setViewStatus(1);
								return;
							}
							if (button == GameScreen.getInstance().topButton) {
								Uri uri = Uri.parse(GameData.getStoreUrl());
								Intent intent = new Intent("android.intent.action.VIEW", uri);
								view.activity.startActivity(intent);
								return;
							}
							for (int i = 0; i < dialogButtons.length; i++) {
								if (button == dialogButtons[i]) {
									switch (i) {
										case 0:
											if (BaseActivity.liteVersion && stageIndex == 1) {
												finishGame();
											}
											view.setViewStatus(1);
											break;
										case 1:
											if (dialogButtons[i] == GameScreen.getInstance().menuButton) {
												if (!BaseActivity.liteVersion || stageIndex != 1) {
													// Winning moves on to the next stage and the next
													// opponent id. The lite build on stage 1 shows the
													// extra panel instead.
													startGame(gl, mode, player1, ++player2, stageIndex + 1, null);
												} else {
													showExtra = true;
												}
											} else if (dialogButtons[i] == GameScreen.getInstance().quitButton) {
												startGame(gl, mode, player1, player2, stageIndex, null);
											}
											break;
									}
								}
							}
							return;
						default:
							return;
					}
				default:
					return;
			}
		} else if (id == -999) {
			for (int i = 0; i < levelButtons.length; i++) {
				if (levelButtons[i] == button) {
					switch (buttonActions[i]) {
						case 0:
							resumeGame();
							return;
						case 1:
							// Restart undoes the ending values set in states 11 and 12 (stage 5,
							// opponent 6) before starting the stage again.
							if (this.stageIndex > 4) {
								this.stageIndex = 4;
							}
							if (this.player2 > 5) {
								this.player2 = 5;
							}
							startGame(gl, mode, player1, player2, stageIndex, null);
							return;
						case 2:
							this.view.setViewStatus(1);
							return;
						case 3:
							GameScreen.getInstance().paused = true;
							view.setViewStatus(1);
							return;
						default:
							return;
					}
				}
			}
		}
	}

	/**
	 * Handles a swipe only in state 0 on player1's turn, and only while input is unlocked. The
	 * synchronized block keeps it from running into another synchronized section at the same time.
	 */
	public final void onTouchFrame(float[] points, int count, boolean down, long dt) {
		if (!inputLocked) {
			synchronized (this) {
				if (down) {
					switch (state) {
						case 0:
							if (this.player1 == this.activePlayer) {
								if (GameView.screenToWorldY(points[(count - 1) * 2 + 1]) >= this.touchLimit) {
									// Power is the upward travel divided by dt, clamped to [0.4,
									// 0.75]. For example, 300 units in 500 gives 0.6.
									float f = -(points[(count - 1) * 2 + 1] - points[1]) / dt;
									if (f < 0.4f) {
										f = 0.4f;
									} else if (f > 0.75f) {
										f = 0.75f;
									}
									this.projectPath(points, count, f);
								} else if (GameView.screenToWorldY(points[(count - 1) * 2 + 1]) < this.touchLimit && count > 1 && !overlayOn && state != 6) {
									// A sideways swipe below the throw line moves the ball across the lane.
									for (int i = 2; i <= count; i++) {
										float x1 = GameView.screenToWorldX(points[(i - 2) * 2]);
										float y1 = GameView.screenToWorldY(points[(i - 2) * 2 + 1]);
										float x2 = GameView.screenToWorldX(points[(i - 1) * 2]);
										float y2 = GameView.screenToWorldY(points[(i - 1) * 2 + 1]);
										if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
											// Every segment that is more horizontal than vertical
											// moves the ball by twice its world dx over scaleX.
											// The start position stays within ±0.48.
											float f = (x2 - x1) / this.scaleX * 2.0f;
											float[] row = this.ballPath[this.simFrame];
											row[0] = f + row[0];
											if (this.ballPath[this.simFrame][0] < -0.48000002f) {
												this.ballPath[this.simFrame][0] = -0.48000002f;
											} else if (this.ballPath[this.simFrame][0] > 0.48000002f) {
												this.ballPath[this.simFrame][0] = 0.48000002f;
											}
										}
									}
								}
							}
							return;
						default:
							return;
					}
				}
			}
		}
	}

	public final float randomFloat(float low, float high) {
		return random.nextFloat() * (high - low) + low;
	}

	/**
	 * Text-only states draw in 2D alone. Everything else draws the 3D lane at simFrame first, then
	 * switches to ortho for the HUD.
	 */
	public final void draw(GL10 gl) {
		if (state == 12 || state == 11 && rollIndex >= 8 || state == 7 && textIndex < GameData.prologues[stageIndex].length()) {
			view.setupOrtho(gl);
		} else {
			this.view.setupPerspective(gl);
			this.scene.drawScene(gl);
			if (this.scene.sceneId == 0 || this.scene.sceneId == 3) {
				// In scenes 0 and 3, once the ball is at or past z -39 a dimmer LIGHT0 follows it,
				// 3 above and 2 behind, keeping the x from the last highlight.
				if (this.ballPath[this.simFrame][2] <= -39) {
					float hy = this.ballPath[this.simFrame][1] + 3;
					float hz = this.ballPath[this.simFrame][2] + 2;
					gl.glEnable(GL10.GL_LIGHTING);
					gl.glEnable(GL10.GL_LIGHT0);
					gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, this.ambientMid, 0);
					gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, this.diffuseMid, 0);
					highlightPos[1] = hy;
					highlightPos[2] = hz;
					gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, highlightPos, 0);
				} else {
					this.setupHighlightLight(gl, this.ballPath[this.simFrame][0], this.ballPath[this.simFrame][1], this.ballPath[this.simFrame][2]);
				}
			} else {
				this.setupHighlightLight(gl, this.ballPath[this.simFrame][0], this.ballPath[this.simFrame][1], this.ballPath[this.simFrame][2]);
			}
			gl.glPushMatrix();
			// The ball turns about z first, then about x, using the degrees stored in ballPath.
			gl.glTranslatef(ballPath[simFrame][0], ballPath[simFrame][1], ballPath[simFrame][2]);
			gl.glRotatef(ballPath[simFrame][4], 0, 0, 1);
			gl.glRotatef(ballPath[simFrame][3], 1, 0, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureIds[this.scene.sceneId]);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			this.ballModel.draw(gl);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glPopMatrix();
			this.disableLights(gl);
			// Other scenes light the whole rack once. Scenes 0 and 3 light each pin by whether it
			// is on the deck or in the pit, and turn the lights off after each pin.
			if (this.scene.sceneId != 0 && this.scene.sceneId != 3) {
				this.setupLights(gl);
				this.setupLight(gl, -2, 0, -37.2189f);
			}
			this.pinModel.bindPointers(gl);
			for (int i = 0; i < 10; i++) {
				if (pinStates[i] != 3) {
					float[] pin = pinTrails[simFrame][i];
					if (scene.sceneId == 0 || scene.sceneId == 3) {
						if (pin[2] >= -39) {
							setupLight(gl, 0, 0.5f, -36.2189f);
							if (scene.sceneId == 3) {
								setupLights(gl);
							} else {
								gl.glEnable(GL10.GL_LIGHTING);
								gl.glEnable(GL10.GL_LIGHT0);
								gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambientMid, 0);
								gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuseMid, 0);
								gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosA, 0);
								gl.glEnable(GL10.GL_LIGHT1);
								gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, ambientMid, 0);
								gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuseMid, 0);
								gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosB, 0);
							}
						} else {
							setLight(gl, 0.2f, 0.2f, -0.8f, 1.5f, -38, 1, GL10.GL_LIGHT0);
							setLight(gl, 0.2f, 0.2f, 0, 2.6f, -38, 1, GL10.GL_LIGHT1);
							setLight(gl, 0.2f, 0.2f, 0.8f, 1.5f, -38, 1, GL10.GL_LIGHT2);
						}
					}
					gl.glPushMatrix();
					// The pin is moved by its axis so that it tips about its base. Upright, dx is
					// 0 and the final y equals pin[1]. Lying flat, dx is 0.24 times cos of the
					// heading and dy is 0.076256.
					float dx = 0.24f * (float) (Math.sin(pin[4]) * Math.cos(pin[3]));
					float dy = 0.24f * (float) Math.cos(pin[4]) + 0.076256f * (float) Math.sin(pin[4]);
					gl.glTranslatef(dx + pin[0], dy + (pin[1] - 0.24f), pin[2]);
					gl.glRotatef((float) Math.toDegrees(pin[3]), 0, 1, 0);
					gl.glRotatef(-(float) Math.toDegrees(pin[4]), 0, 0, 1);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[GameData.shiftIndex(scene.sceneId)]);
					gl.glEnable(GL10.GL_TEXTURE_2D);
					pinModel.drawPrimitives(gl);
					gl.glDisable(GL10.GL_TEXTURE_2D);
					gl.glPopMatrix();
					if (scene.sceneId == 0 || scene.sceneId == 3) {
						disableLights(gl);
					}
				}
			}
			// Turns off the client arrays enabled by bindPointers before the quads below are
			// drawn.
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			disableLights(gl);
			// While aiming or in the intro, the lane strip is drawn ahead of the ball, with one
			// side marker 0.156 to each side; the second is turned 180 degrees.
			if (state == 0 || state == 10) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[13]);
				gl.glPushMatrix();
				gl.glTranslatef(ballPath[simFrame][0], 0, ballPath[simFrame][2] - 1.3f);
				gl.glRotatef(90, 0, 1, 0);
				signQuad.draw(gl);
				gl.glPopMatrix();
				gl.glPushMatrix();
				gl.glTranslatef(ballPath[simFrame][0] + 0.156f, 0, ballPath[simFrame][2]);
				hudQuad.draw(gl);
				gl.glPopMatrix();
				gl.glPushMatrix();
				gl.glTranslatef(ballPath[simFrame][0] - 0.156f, 0, ballPath[simFrame][2]);
				gl.glRotatef(180, 0, 1, 0);
				hudQuad.draw(gl);
				gl.glPopMatrix();
			}
			scene.drawBackdrop(gl);
			view.setupOrtho(gl);
			scene.drawAimIndicator(gl);
		}
		switch (state) {
			case 0:
			case 1:
			case 3:
			case 4:
			case 8:
				if (state != 4) {
					// Mode 0 draws only player1's panel.
					for (int i = 0; i < 2 && (mode != 0 || i != 1); i++) {
						if (panelSlide[i] > 0 && state != 1) {
							float value = GameScreen.getInstance().scoreDisplay.getValue(i == 0 ? player1 : player2);
							float baseY = -GameView.unitHeight / 2.0f;
							// A panel rises from the screen bottom as panelSlide goes from 0 to 1.
							// Its label is added once it reaches 0.9.
							float slideY = value * panelSlide[i] + baseY - 0.05f;
							float slideX = mode == 0 || i != 0 ? 0.48333332f : -1;
							GameScreen.getInstance().scoreDisplay.drawPart(gl, i == 0 ? player1 : player2, false, slideX, slideY, 1, 9);
							if (panelSlide[i] >= 0.9f) {
								Size sizeA = GameData.scaledSize(16, i == 0 ? 9 : 8, 720, 360);
								float frameX = mode == 0 || i != 0 ? GameView.scaledXToWorld(417, 480) : GameView.scaledXToWorld(55, 480);
								GL2DImage.drawFrameAt(gl, GameData.textureHandles[16], GameData.getUvCoords(16, i == 0 ? 9 : 8), frameX, GameView.scaledYToWorld(180, 320), sizeA.width, sizeA.height, 20);
							}
						}
					}
				}
				nextButton.draw(gl);
				break;
		}
		switch (state) {
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9: {
				if (BaseActivity.liteVersion) {
					GameView.setLargeDesignSize();
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[13]);
				int offset;
				if (BaseActivity.liteVersion && GameView.screenWidth <= 480) {
					offset = -10;
				} else {
					offset = 0;
				}
				offset += 6;
				// The first draw places the sprites on the grid and keeps copies. Later draws
				// reuse the copies, so the first draw fixes their placement.
				if (cachedBackSprite != null) {
					cachedBackSprite.draw(gl);
				} else {
					backSlot.drawGridAligned(gl, offset, 6, 9);
					cachedBackSprite = backSlot.copy();
				}
				// Result states show the rack as it was before resetPins ran at the end of
				// playback.
				int[] shown2 = state != 4 && state != 3 && state != 5 && state != 9 ? pinStates : prevPinStates;
				for (int i = 0; i < 10; i++) {
					if (shown2[i] != 3) {
						if (cachedPinSprites[i] != null) {
							cachedPinSprites[i].draw(gl);
						} else {
							frontSlot.drawGridAligned(gl, pinPositions[i][0] + offset, pinPositions[i][1] + 6, 48);
							cachedPinSprites[i] = frontSlot.copy();
						}
					}
				}
				if (BaseActivity.liteVersion) {
					GameView.setSmallDesignSize();
				}
				break;
			}
		}
		switch (state) {
			case 3:
				if (resultKind == 1) {
					// For all ten on a fresh rack, the label shrinks from scale 3.0 at stepCounter
					// 1 to 1.5 at 6. For other results it slides in from x -1.1 to 0.
					GameData.drawScaledTexture(gl, 15, 0, 0, 0, 48, 1.5f * (2 - (stepCounter - 1) / 5.0f));
				} else {
					GameData.drawScaledTexture(gl, 15, 1, (5 - (stepCounter - 1)) / 5.0f * -1.1f, 0, 48, 1.5f);
				}
				break;
			case 4:
				drawPanel(gl);
				break;
			case 5:
				switch (mode) {
					case 0:
						scoreboardA.draw(gl, 0, 0);
						GameScreen.getInstance().backButton.draw(gl);
						GameScreen.getInstance().quitButton.draw(gl);
						break;
					default:
						drawPanel(gl);
						int scoreA = scoreboardA.getCumulativeScore(9);
						int scoreB = scoreboardB.getCumulativeScore(9);
						// The result image is drawn from atlas 18 when player1 scored less,
						// otherwise from atlas 22, frame 0 for a player1 win or frame 4 for a tie.
						// Its scale grows from 0 to 1 over five ticks.
						GameData.drawScaledTexture(gl, scoreA < scoreB ? 18 : 22, scoreA > scoreB ? 0 : scoreA == scoreB ? 4 : 5, 0, 0, 48, (stepCounter - 1) / 5.0f);
						break;
				}
				break;
			case 7:
				drawScoreText(gl);
				break;
			case 9:
				drawPanel(gl);
				dialogButtons[0].draw(gl);
				dialogButtons[1].draw(gl);
				if (showExtra) {
					GameScreen.getInstance().drawOverlay(gl);
					GameScreen.getInstance().infoPanel.drawCentered(gl, 0, 0);
					Size sizeE = GameData.scaledSize(14, 0, 720, 480);
					GL2DImage.drawFrame(gl, GameData.textureHandles[14], GameData.getUvCoords(14, 0), 0.0f, 0.1f, sizeE.width, sizeE.height);
					GameScreen.getInstance().leftButton.draw(gl);
					GameScreen.getInstance().topButton.draw(gl);
				}
				break;
			case 10:
				switch (introStep) {
					case 0: {
						Size sizeA = GameData.scaledSize(17, 6, 720, 360);
						GL2DImage.drawFrame(gl, GameData.textureHandles[17], GameData.getUvCoords(17, 6), 0.0f, GameView.scaledYToWorld(255, 320), sizeA.width, sizeA.height);
						Size sizeB = GameData.scaledSize(16, 25, 720, 360);
						GL2DImage.drawFrameAt(gl, GameData.textureHandles[16], GameData.getUvCoords(16, 25), -0.15416664f + 0.2958333f * pulse, GameView.scaledYToWorld(320, 320) + sizeB.height / 2.0f, sizeB.width, sizeB.height, 33);
						break;
					}
					case 1: {
						Size sizeA = GameData.scaledSize(17, 12, 720, 360);
						GL2DImage.drawFrame(gl, GameData.textureHandles[17], GameData.getUvCoords(17, 12), 0.0f, GameView.scaledYToWorld(255, 320), sizeA.width, sizeA.height);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[13]);
						banner.draw(gl);
						Size sizeB = GameData.scaledSize(16, 25, 720, 360);
						float yA = GameView.scaledYToWorld(214, 320);
						float yB = GameView.scaledYToWorld(180, 320);
						GL2DImage.drawFrame(gl, GameData.textureHandles[16], GameData.getUvCoords(16, 25), GameView.scaledXToWorld(385, 480), yA + (yB - yA) * pulse, sizeB.width, sizeB.height);
						break;
					}
				}
				break;
			case 11:
				if (rollIndex >= 8) {
					GameData.drawTexture(gl, 11, 9, 0.0f, 0.0f, GameView.unitWidth, GameView.unitHeight, 48);
					if (currentPlayer() == player2) {
						GameData.drawScaledTexture(gl, 11, 8, GameView.scaledXToWorld(345, 480), frameDisplayB.getY(), 20, 2.0f);
					}
				}
				drawScoreText(gl);
				if (flashTicks > 0) {
					// A full-screen overlay is built from flashTicks (255 at 10, falling) and
					// deleted after drawing. fadeTicks builds a second overlay that rises over 30
					// ticks.
					int fadeTex = GlUtil.loadTextureBitmap(gl, GlUtil.createColorBitmap(flashTicks * 255 / 10, 255, 255, 255));
					GL2DImage.drawTextured(gl, fadeTex, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, GameView.unitWidth, GameView.unitHeight, 48);
					gl.glDeleteTextures(1, new int[]{fadeTex}, 0);
				}
				if (fadeTicks > 0) {
					int fadeTex2 = GlUtil.loadTextureBitmap(gl, GlUtil.createColorBitmap(fadeTicks * 255 / 30, 0, 0, 0));
					GL2DImage.drawTextured(gl, fadeTex2, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, GameView.unitWidth, GameView.unitHeight, 48);
					gl.glDeleteTextures(1, new int[]{fadeTex2}, 0);
				}
				break;
			case 12:
				GameData.drawTexture(gl, 11, 9, 0.0f, 0.0f, GameView.unitWidth, GameView.unitHeight, 48);
				GameData.drawScaledTexture(gl, 18, 6, 0.0f, GameView.scaledYToWorld(61, 320), 48, 1.5f);
				GameData.drawScaledTexture(gl, 21, 4, GameView.scaledXToWorld(27, 480), GameView.scaledYToWorld(118, 320), 48, 1.5f);
				GameData.drawScaledTexture(gl, 21, 4, GameView.scaledXToWorld(453, 480), GameView.scaledYToWorld(118, 320), 48, 1.5f);
				GameData.drawScaledTexture(gl, 22, GameData.tierIds[creditTick++ % 3], 0, GameView.scaledYToWorld(118, 320), 48, 1.5f);
				GameData.drawScaledTexture(gl, 21, 3, 0, GameView.scaledYToWorld(194, 320), 48, 1.5f);
				if (creditTick % 2 == 0) {
					GameData.drawScaledTexture(gl, 21, 2, 0, GameView.scaledYToWorld(296, 320), 48, 1.5f);
				}
				break;
		}
		// The pause overlay appears only after pauseGame has built the menu.
		if (!overlayOn && state != 6) {
			return;
		}
		if (overlay == null || levelButtons == null) {
			return;
		}
		GameScreen.getInstance().drawOverlay(gl);
		overlay.drawAligned(gl, GameView.scaledXToWorld(366, 480), 0, 48);
		for (int i = 0; i < levelButtons.length; i++) {
			if (levelButtons[i] != null) {
				levelButtons[i].draw(gl);
			}
		}
	}

	/**
	 * Needs setView first, because the models and the scene use the view. It must also run before
	 * initTextures, which sets textures on the buttons created here.
	 */
	public final void initGame() {
		camera = CameraState.getInstance();
		pinShape = new net.brironix.app.magicbowling.game.shapes.PinShape();
		sphereShape = new net.brironix.app.magicbowling.game.shapes.SphereShape();
		pinModel = ModelLoader.load(this.view.getContext(), com.xoom.app.bowling.lite.R.raw.spin_ced, 0.18780893f, 0.18780893f, 0.18780893f);
		ballModel = ModelLoader.load(this.view.getContext(), com.xoom.app.bowling.lite.R.raw.ball_ced, 0.0325f, 0.0325f, 0.0325f);
		GameView gameView = this.view;
		scene = new BowlingScene(this, gameView);
		float[] hudTex = GlUtil.toTexCoords(textureRects[slotHud], 512, 256);
		float[] hudVerts = { GameView.scaledXToWorld(391, 480), GameView.scaledYToWorld(264, 320), -1.0f, GameView.scaledXToWorld(391, 480), GameView.scaledYToWorld(50, 320), -1.0f, GameView.scaledXToWorld(352, 480), GameView.scaledYToWorld(264, 320), -1.0f, GameView.scaledXToWorld(352, 480), GameView.scaledYToWorld(50, 320), -1.0f };
		banner = new QuadMesh(hudTex, hudVerts);
		regionN = new GL2DImage(new int[]{0, 160, 318, 0}, 512);
		regionM = new GL2DImage(new int[]{0, 291, 414, 175}, 512);
		regionM.width *= 0.9f;
		regionM.height *= 0.9f;
		regionO = new GL2DImage(new int[]{6, 511, 275, 451}, 512);
		regionP = new GL2DImage(new int[]{0, 451, 292, 384}, 512);
		float ratioX = GameView.ratioWidth(48, 480);
		float ratioY = GameView.ratioHeight(22, 320);
		float[] nextRect = { GameView.unitWidth / 2.0f - ratioX, GameView.unitHeight / 2.0f - ratioY - 0.0f, GameView.unitWidth / 2.0f, GameView.unitHeight / 2.0f - 0.0f };
		float[] nextUvOn = GameData.getUvCoords(16, 17);
		GL2DImage nextOn = new GL2DImage(ratioX, ratioY, nextUvOn);
		float[] nextUvOff = GameData.getUvCoords(16, 18);
		GL2DImage nextOff = new GL2DImage(ratioX, ratioY, nextUvOff);
		float nextX = GameView.designToScreenX(446);
		float nextY = GameView.designToScreenY(16) - 0.0f;
		retryButton = new ButtonSprite(nextX, nextY, nextOff, nextOn, nextRect);
		retryButton.updateHitBounds(1.5f);
		float retryH = 0.079166666f * GameView.unitHeight;
		float[] retryRect = { GameView.unitWidth / 2.0f - 0.12777779f, GameView.unitHeight / 2.0f - retryH - 0.0f, GameView.unitWidth / 2.0f, GameView.unitHeight / 2.0f - 0.0f };
		float[] retryUvOff = GameData.uvCoords[23][1];
		GL2DImage retryImgOff = new GL2DImage(0.12777779f, retryH, retryUvOff);
		float[] retryUvOn = GameData.uvCoords[23][0];
		GL2DImage retryImgOn = new GL2DImage(0.12777779f, retryH, retryUvOn);
		float nextX2 = GameView.designToScreenX(446);
		float nextY2 = GameView.designToScreenY(16) - 0.0f;
		nextButton = new ButtonSprite(nextX2, nextY2, retryImgOn, retryImgOff, retryRect);
		nextButton.updateHitBounds(1.5f);
		sound = SoundManager.getInstance();
		float[] titleRect = GameView.toFloatRect(new int[]{0, 155, 456, 36});
		float[] frameRect = GameView.toFloatRect(new int[]{22, 316, 479, 199});
		GameView.toFloatRect(new int[]{11, 316, 468, 199});
		float lineB = GameView.designToWorldY(291);
		float[] fontUvA = GameData.uvCoords[18][2];
		float yA = GameView.designToWorldY(134);
		frameDisplayA = new net.brironix.app.magicbowling.ui.TextBubble(fontUvA, titleRect, yA, lineB);
		float[] fontUvB = GameData.uvCoords[18][2];
		float yB = GameView.designToWorldY(8);
		frameDisplayB = new net.brironix.app.magicbowling.ui.TextBubble(fontUvB, frameRect, yB, lineB);
		labelX[0] = GameView.designToScreenX(8);
		labelY[0] = GameView.designToScreenY(150);
		labelX[1] = GameView.designToScreenX(353);
		labelY[1] = GameView.designToScreenY(311);
		markerPositions[0][0] = GameView.designToScreenX(426);
		markerPositions[0][1] = GameView.designToScreenY(144);
		markerPositions[1][0] = GameView.designToScreenX(332);
		markerPositions[1][1] = GameView.designToScreenY(302);
		Size titleSize = GameData.scaledSize(14, 0, 720, 480);
		float titleY = 0.1f - titleSize.height / 2 - titleSize.height / 8;
		float[] titleBox = { -titleSize.width / 2, titleY, titleSize.width / 2, titleSize.height * 1.2f + titleY };
		titleButton = new ButtonSprite(0, titleY, null, null, titleBox);
		if (BaseActivity.liteVersion) {
			backSlot.width *= 0.8333333f;
			backSlot.height *= 0.8333333f;
			frontSlot.width *= 0.8333333f;
			frontSlot.height *= 0.8333333f;
		}
	}

	/**
	 * Builds the two score boards and fixes their label positions, then points the retry and next
	 * button sprites at their textures.
	 */
	public final void initTextures() {
		scoreboardA = new ScoreDisplay(GameData.textureHandles[13]);
		scoreboardB = new ScoreDisplay(GameData.textureHandles[13]);
		labelPositions[0][0] = GameView.designToScreenX(224);
		labelPositions[0][1] = GameView.designToScreenY(136);
		labelPositions[1][0] = GameView.designToScreenX(257);
		labelPositions[1][1] = GameView.designToScreenY(268);
		nextButton.getSpriteTopRight().setTexture(GameData.textureHandles[23]);
		nextButton.getSpriteBottomRight().setTexture(GameData.textureHandles[23]);
		retryButton.getSpriteTopRight().setTexture(GameData.textureHandles[16]);
		retryButton.getSpriteBottomRight().setTexture(GameData.textureHandles[16]);
	}

	/**
	 * Shows the pause menu and pauses sounds. The menu buttons are built once, the first time it
	 * runs with view status 2. Any exception is logged and not rethrown.
	 */
	public final void pauseGame() {
		GL2DImage topLeft;
		try {
			if (view != null) {
				overlayOn = true;
				if (sound != null) {
					sound.pauseAll();
				}
				if (view.viewStatus == 2) {
					if (levelButtons == null) {
						GameData.scaledSize(levelIds[0][0], levelIds[0][1], 720, 360);
						topLeft = GameScreen.getInstance().mainButtons[0].getSpriteTopLeft();
						topLeft.setTexture(GameData.textureHandles[1]);
						GL2DImage bottomLeft = GameScreen.getInstance().mainButtons[0].getSpriteBottomLeft();
						bottomLeft.setTexture(GameData.textureHandles[1]);
						levelButtons = new ButtonSprite[levelIds.length];
						float totalW = topLeft.height * levelButtons.length + topLeft.height * (levelButtons.length - 1) * 0.3f;
						float startX = totalW / 2 - topLeft.height / 2 - GameView.ratioHeight(BaseActivity.liteVersion ? 20 : 0, 320);
						float startY = GameView.ratioHeight(BaseActivity.liteVersion ? 10 : 0, 320);
						float spanX = totalW * 1.1f;
						float spanY = topLeft.width * 1.2f;
						// Menu button i sits startX - i * (h * 1.3 - startY) from the centre line,
						// with h being the height of the main button sprite.
						for (int i = 0; i < levelButtons.length; i++) {
							Size sizeOn = GameData.scaledSize(levelIds[i][0], levelIds[i][1], 720, 360);
							GL2DImage cellOn = new GL2DImage(sizeOn.width, sizeOn.height, GameData.getUvCoords(levelIds[i][0], levelIds[i][1]));
							cellOn.setTexture(GameData.textureHandles[levelIds[i][0]]);
							Size sizeOff = GameData.scaledSize(levelIds[i][0], levelIds[i][2], 720, 360);
							GL2DImage cellOff = new GL2DImage(sizeOff.width, sizeOff.height, GameData.getUvCoords(levelIds[i][0], levelIds[i][2]));
							cellOff.setTexture(GameData.textureHandles[levelIds[i][0]]);
							levelButtons[i] = new ButtonSprite(GameView.scaledXToWorld(366, 480), startX - i * (topLeft.height * 1.3f - startY), topLeft, cellOn, bottomLeft, cellOff);
						}
						overlay = new GL2DImage(spanY, spanX, GameData.getUvCoords(16, 0));
						overlay.setTexture(GameData.textureHandles[16]);
					}
					view.postStatusMessage();
				}
			}
		} catch (Exception ex) {
			Log.e(BowlingGameScreen.class.getSimpleName(), "", ex);
		}
	}

	public final boolean isAnimating() {
		return overlayOn;
	}

	/**
	 * While paused, or with view status 1, it only resumes the paused sounds and leaves overlayOn
	 * set. Otherwise it hides the menu and restarts loop sound 7 if that has stopped.
	 */
	public final void resumeGame() {
		if (view != null) {
			GameScreen u1 = GameScreen.getInstance();
			if (u1.paused || view.viewStatus == 1) {
				sound.resumePaused();
			} else {
				overlayOn = false;
				if (sound.players[7] != null && !sound.players[7].isPlaying()) {
					sound.play(7, true);
				}
			}
			if (view.viewStatus != 2 || u1.paused) {
				u1.refreshState();
			} else {
				view.refreshAd();
			}
		}
	}

	/**
	 * Back leaves from state 6, closes an open menu, or opens it, and always reports the key as
	 * handled.
	 */
	public final boolean onBackPressed() {
		if (state == 6) {
			view.setViewStatus(1);
		} else if (overlayOn) {
			resumeGame();
		} else {
			pauseGame();
		}
		return true;
	}

	public final float getBallZ() {
		return ballPath[simFrame][2];
	}

	/**
	 * Runs one game tick. While the menu is shown, only menu taps are checked. Otherwise the
	 * current state advances. Every path clears touchPending at the end, so a tap lasts one tick.
	 */
	public final boolean update() {
		if (overlayOn || state == 6) {
			if (touchPending) {
				touchPending = false;
				if (levelButtons != null) {
					for (int i = 0; i < levelButtons.length; i++) {
						if (levelButtons[i].contains(touchX, touchY)) {
							sound.play(11, false);
							levelButtons[i].start(1, this, -999);
						}
					}
				}
			}
		} else {
			float[] path;
			switch (state) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 8:
					// In play states, a tap on nextButton starts its press. onEventAt receives the
					// state at press time and pauses only if the state is still the same.
					if (touchPending && nextButton.contains(touchX, touchY)) {
						touchPending = false;
						sound.play(11, false);
						nextButton.start(1, this, state);
					}
					break;
			}
			switch (state) {
				case 0:
					// In story mode, the progress is saved whenever any per-player index or the
					// active player differs from the last saved values.
					if (mode == 2 && (savedInfo.player != activePlayer || savedInfo.stage != stageIndex || savedInfo.frameA != frameIndexes[0] || savedInfo.rollA != rollIndexes[0] || savedInfo.closedA != (frameClosed[0] ? 1 : 0) || savedInfo.frameB != frameIndexes[1] || savedInfo.rollB != rollIndexes[1] || savedInfo.closedB != (frameClosed[1] ? 1 : 0))) {
						saveScore();
						savedInfo.player = activePlayer;
						savedInfo.stage = stageIndex;
						savedInfo.frameA = frameIndexes[0];
						savedInfo.rollA = rollIndexes[0];
						savedInfo.closedA = frameClosed[0] ? 1 : 0;
						savedInfo.frameB = frameIndexes[1];
						savedInfo.rollB = rollIndexes[1];
						savedInfo.closedB = frameClosed[1] ? 1 : 0;
					}
					// The phase advances PI / 4 per tick, an 8-tick cycle. The length of the side
					// markers varies between 0.468 and 0.572.
					swayPhase = (float) (swayPhase + 0.7853981633974483);
					float swayAmt = (float) Math.sin(swayPhase);
					float amp = 0.52f;
					float[] hudCoords = hudQuad.getCoords();
					hudCoords[9] = hudCoords[3] = amp + swayAmt * amp * 0.1f;
					hudQuad.uploadCoords();
					// projectPath rejects an arc that is too short, so the generated throw is
					// tried again every tick until one starts playback.
					if (activePlayer != player1) {
						// The computer opponent throws along a generated swipe path.
						int arcCount = randomRange(16, 20);
						float arcW = GameView.screenHeight * randomRange(78, 88) / 100;
						float centerX = GameView.screenWidth / 2;
						float arcH = GameView.screenHeight * randomRange(90, 96) / 100;
						float arcRand = random.nextFloat() / 4;
						float arcAmp = randomRange(0, GameView.screenWidth / 5);
						for (int i = 0; i < arcCount; i++) {
							arcPoints[i * 2] = (float) Math.sin(Math.PI * i / (arcCount - 1)) * arcAmp * arcRand + centerX;
							arcPoints[i * 2 + 1] = arcH - (arcW / arcCount) * i;
						}
						float leftSum = 0;
						int standing = 0;
						float rightSum = 0;
						// Sums the biases of untouched pins on each side. Pins 0 and 4 count
						// toward standing but add no bias.
						for (int i = 0; i < pinStates.length; i++) {
							if (pinStates[i] == 0) {
								if (i == 1 || i == 3 || i == 6 || i == 7) {
									rightSum += pinBias[i];
								} else if (i == 2 || i == 8 || i == 5 || i == 9) {
									leftSum += pinBias[i];
								}
								standing++;
							}
						}
						float tilt;
						// Random tilt in degrees: [-5, 3) when the standing bias is negative, [-3,
						// 5) when positive, and [-4, 4) with a full rack or balanced pins. For
						// example, only pin 7 left gives -0.5 and the first range.
						if (standing != 10 && rightSum + leftSum != 0) {
							if (rightSum + leftSum < 0.0f) {
								tilt = randomFloat(0, 8) - 5;
							} else {
								tilt = randomFloat(0, 8) - 3;
							}
						} else {
							tilt = randomFloat(0, 8) - 4;
						}
						float scaleArc;
						switch (stageIndex) {
							case 1:
							case 4:
								// Stages 1 and 4 also subtract an aim term that grows with the
								// screen aspect and scene.getAimOffset(), and raise scaleArc by up
								// to half of aimOffset / 3.
								tilt -= 26 * (GameView.screenWidth / GameView.screenHeight / 1.5f) * randomFloat(0.92f, 1.08f) * (scene.getAimOffset() / 3.0f);
								float bias = randomFloat(0, scene.getAimOffset() / 3.0f * 0.5f);
								scaleArc = 1 + bias;
								break;
							default:
								scaleArc = 1;
								break;
						}
						Matrix matrix = new Matrix();
						matrix.setRotate(tilt, 0, GameView.screenHeight);
						matrix.mapPoints(arcPoints, 0, arcPoints, 0, arcCount);
						// With scaleArc 1 the power is drawn from [0.575, 0.75); a larger scaleArc
						// raises the lower bound.
						float fRandom = randomFloat(0.4f + 0.175f * scaleArc, 0.75f);
						projectPath(arcPoints, arcCount, fRandom);
					}
					break;
				case 1: {
					// Frame 1 plays the launch sound. Later frames fire the pin and roll sounds
					// once each, when playback passes their recorded frames.
					if (simFrame == 1) {
						if (scene.sceneId == 2) {
							sound.play(4, false);
						} else {
							sound.play(5, false);
						}
					} else if (simFrame > firstContactFrame) {
						int standingNow = 0;
						for (int i = 0; i < pinStates.length; i++) {
							if (pinStates[i] == 1 || pinStates[i] == 2) {
								standingNow++;
							}
						}
						sound.playEvent(standingNow);
						firstContactFrame = 99999;
					} else if (simFrame > firstRollFrame) {
						sound.play(6, false);
						firstRollFrame = 99999;
					}
					// One stored frame per tick until endFrame - 1, then jumps of 9, 8, 7, 6 and
					// then 5 through the slow pin phase. With endFrame 60 the frames run 59, 68,
					// 76, 83, 89, 94.
					if (simFrame < endFrame - 1) {
						simFrame++;
						if (simFrame == endFrame - 1) {
							frameStep = 9;
						}
					} else {
						simFrame += frameStep;
						if (frameStep > 5) {
							frameStep--;
						}
					}
					// The camera follows until the ball passes z -36.7189. t runs from 0 at the
					// start to 1 there, the camera z offset eases from 20 to 15, and the height
					// pulls toward the ball after t = 0.9.
					if (simFrame < 240 && simFrame < stopFrame) {
						path = ballPath[simFrame];
						if (path[2] > -36.7189f) {
							float t = (-path[2] - 1.5f) / 35.2189f;
							float wobble = (float) (Math.sin(2.356194490192345 * t) * 2);
							float lift = (path[2] + 5) + wobble - camera.cameraPos[2];
							float liftAdj;
							if (t >= 0.9f) {
								liftAdj = lift * ((1 - (t - 0.9f) * 10) / 2 + 0.5f);
							} else {
								liftAdj = lift;
							}
							float zOffset = 20 - t * 5;
							camera.setCamera(zOffset, liftAdj + camera.cameraPos[2]);
						}
						break;
					}
					// Counts every knocked pin (state other than 0) in the rack and marks it
					// removed, so it stays off the deck for the next ball unless the rack is
					// reset.
					int standingCount = 0;
					for (int i = 0; i < pinStates.length; i++) {
						if (pinStates[i] != 0) {
							standingCount++;
							pinStates[i] = 3;
						}
					}
					int cleared = 0;
					resultKind = 0;
					// In the tenth frame the rack is refilled after a strike or spare, so the
					// count is used as it is. After an open first ball, the earlier pins are
					// subtracted.
					if (frameIndexes[currentPlayerIndex()] == 9) {
						switch (rollIndexes[currentPlayerIndex()]) {
							case 0:
								if (standingCount == 10) {
									resultKind = 1;
									cleared = standingCount;
								} else {
									cleared = standingCount;
								}
								break;
							case 1:
								if (currentScoreboard().getRoll(9, 0) == 10) {
									if (standingCount == 10) {
										resultKind = 1;
										cleared = standingCount;
									} else {
										cleared = standingCount;
									}
								} else {
									cleared = standingCount - currentScoreboard().getRoll(9, 0);
									if (standingCount == 10) {
										resultKind = 2;
									}
								}
								break;
							case 2: {
								ScoreDisplay board = currentScoreboard();
								int firstRoll;
								if (board.scores[9][0] == -1) {
									firstRoll = 0;
								} else {
									firstRoll = board.scores[9][0];
								}
								firstRoll += 0;
								int total = (board.scores[9][1] == -1 ? 0 : board.scores[9][1]) + firstRoll;
								if (currentScoreboard().getRoll(9, 0) == 10) {
									if (currentScoreboard().getRoll(9, 1) == 10) {
										if (standingCount == 10) {
											resultKind = 1;
											cleared = standingCount;
										} else {
											cleared = standingCount;
										}
									} else {
										cleared = standingCount - currentScoreboard().getRoll(9, 1);
										if (standingCount == 10) {
											resultKind = 2;
										}
									}
								} else if (total == 10) {
									if (standingCount == 10) {
										resultKind = 1;
									}
									cleared = standingCount;
								}
								break;
							}
						}
					} else {
						switch (rollIndexes[currentPlayerIndex()]) {
							case 0:
								if (standingCount == 10) {
									resultKind = 1;
									cleared = standingCount;
								} else {
									cleared = standingCount;
								}
								break;
							case 1:
								// The rack was not refilled, so the first ball's pins are
								// subtracted. For example, 9 down after a first ball of 7 scores
								// 2.
								cleared = standingCount - currentScoreboard().getRoll(frameIndexes[currentPlayerIndex()], 0);
								if (standingCount == 10) {
									resultKind = 2;
								}
								break;
						}
					}
					if (resultKind == 2) {
						sound.play(10, false);
					} else if (resultKind == 1) {
						sound.play(9, false);
					}
					// These transitions use the indexes before they are advanced below. A result
					// label goes to state 3 and locks touch for six ticks. A finished frame goes
					// to 4. Otherwise aiming continues.
					if (resultKind != 0) {
						onStateEnter(3);
						stepCounter = 1;
						inputLocked = true;
						lockTicks = 5;
						waitStart = System.currentTimeMillis();
					} else if ((frameIndexes[currentPlayerIndex()] < 9 && rollIndexes[currentPlayerIndex()] == 1) || (frameIndexes[currentPlayerIndex()] == 9 && (rollIndexes[currentPlayerIndex()] == 2 || (rollIndexes[currentPlayerIndex()] == 1 && currentScoreboard().getRoll(9, 0) != 10)))) {
						onStateEnter(4);
					} else {
						onStateEnter(0);
					}
					ScoreDisplay board = currentScoreboard();
					int frameNow = frameIndexes[currentPlayerIndex()];
					int rollNow = rollIndexes[currentPlayerIndex()];
					// The pins knocked by this ball go into the current frame and roll slot.
					board.scores[frameNow][rollNow] = cleared;
					if (mode == 2) {
						int scoreFrame = frameIndexes[currentPlayerIndex()];
						GameDatabase.instance.saveStoryScore(stageIndex, scoreFrame, currentScoreboard().scores[scoreFrame], activePlayer == player1);
						GameScreen.getInstance().hasSave = true;
					}
					boolean advanced;
					// The tenth frame moves to roll 1, then to roll 2 only after a strike or
					// spare, and then closes. Other frames move on after a strike or after the
					// second ball.
					if (frameIndexes[currentPlayerIndex()] == 9) {
						tenthFrame:
						switch (rollIndexes[currentPlayerIndex()]) {
							case 0:
								rollIndexes[currentPlayerIndex()]++;
								advanced = false;
								break tenthFrame;
							case 1:
								switch (resultKind) {
									case 0:
										if (currentScoreboard().getRoll(9, 0) == 10) {
											rollIndexes[currentPlayerIndex()]++;
											advanced = false;
											break tenthFrame;
										}
										frameIndexes[currentPlayerIndex()] = 0;
										rollIndexes[currentPlayerIndex()] = 0;
										frameClosed[currentPlayerIndex()] = true;
										advanced = true;
										break tenthFrame;
									case 1:
									case 2:
										rollIndexes[currentPlayerIndex()]++;
										break;
								}
								advanced = false;
								break tenthFrame;
							case 2:
								frameIndexes[currentPlayerIndex()] = 0;
								rollIndexes[currentPlayerIndex()] = 0;
								frameClosed[currentPlayerIndex()] = true;
								advanced = true;
								break tenthFrame;
							default:
								advanced = false;
						}
					} else if (rollIndexes[currentPlayerIndex()] == 0) {
						if (resultKind == 1) {
							frameIndexes[currentPlayerIndex()]++;
							advanced = true;
						} else {
							rollIndexes[currentPlayerIndex()]++;
							advanced = false;
						}
					} else if (rollIndexes[currentPlayerIndex()] == 1) {
						rollIndexes[currentPlayerIndex()] = 0;
						frameIndexes[currentPlayerIndex()]++;
						advanced = true;
					} else {
						advanced = false;
					}
					// The rack is kept only mid-frame when pins are left standing. Otherwise every
					// pin returns.
					if (!advanced && resultKind == 0) {
						resetPins(false);
					} else {
						resetPins(true);
					}
					// A side that has closed its tenth frame goes to the turn panel, unless a
					// result label is showing.
					if (frameClosed[currentPlayerIndex()] && resultKind == 0) {
						onStateEnter(4);
					}
					lastPlayer = activePlayer;
					// In modes 1 and 2 the turn passes to the other side only after a whole frame,
					// or the tenth, is done.
					if ((mode == 2 || mode == 1) && advanced) {
						if (activePlayer == player1) {
							activePlayer = player2;
						} else {
							activePlayer = player1;
						}
					}
					saveScore();
					GameView.launchBall();
					break;
				}
				case 3:
					// The label animates for five ticks, then waits for a tap or 1.5 seconds.
					if (stepCounter <= 5) {
						stepCounter++;
						break;
					}
					if (!touchPending && System.currentTimeMillis() - waitStart <= 1500) {
						break;
					}
					touchPending = false;
					if (!(currentScoreboard().getRoll(9, 0) != -1)) {
						onStateEnter(4);
						break;
					}
					if (frameClosed[currentPlayerIndex()]) {
						onStateEnter(4);
					} else {
						onStateEnter(0);
					}
					break;
				case 4:
					// The game ends once player1 has closed the tenth frame and was the last to
					// bowl. Outside mode 0 that happens without waiting for a tap.
					boolean gameFinished = frameClosed[lastPlayer == player1 ? 0 : 1] && lastPlayer == player1 && mode != 0;
					if (!touchPending && !gameFinished) {
						break;
					}
					touchPending = false;
					if (frameClosed[lastPlayer == player1 ? 0 : 1] && lastPlayer == player1) {
						onStateEnter(5);
						if (mode == 2) {
							boolean win = scoreboardA.getCumulativeScore(9) > scoreboardB.getCumulativeScore(9);
							sound.play(win ? 1 : 2, false);
							// A win records stageIndex as the unlocked level while it is below 4,
							// unless a later stage is unlocked already.
							if (win && GameScreen.getInstance().unlockedLevel < 4) {
								GameScreen.getInstance().unlockedLevel = Math.max(GameScreen.getInstance().unlockedLevel, stageIndex);
								GameDatabase.instance.saveUnlockedStage(GameScreen.getInstance().unlockedLevel);
							}
						}
						stepCounter = 1;
						inputLocked = true;
						lockTicks = 20;
						// Stores player1's total and frames under a key built from the current
						// time, then locks input for 21 ticks while the result animates.
						GameDatabase.instance.saveHiscore("name" + System.currentTimeMillis(), scoreboardA.getCumulativeScore(9), scoreboardA.scores);
						saveScore();
					} else if (mode == 2 || mode == 1) {
						onStateEnter(8);
					} else {
						onStateEnter(0);
					}
					break;
				case 5:
					if (stepCounter <= 5) {
						stepCounter++;
					} else if (touchPending) {
						touchPending = false;
						switch (mode) {
							case 0:
							case 1:
								if (GameScreen.getInstance().backButton.contains(touchX, touchY)) {
									sound.play(11, false);
									GameScreen.getInstance().backButton.start(1, this, state);
								} else if (GameScreen.getInstance().quitButton.contains(touchX, touchY)) {
									sound.play(11, false);
									GameScreen.getInstance().quitButton.start(1, this, state);
								}
								break;
							case 2:
								// Story mode: a player1 win on stage 4 deletes the story save and
								// starts the ending. Anything else opens the dialog.
								if (scoreboardA.getCumulativeScore(9) - scoreboardB.getCumulativeScore(9) > 0 && stageIndex == 4) {
									finishGame();
									onStateEnter(11);
								} else {
									showExtra = false;
									onStateEnter(9);
									saveScore();
								}
								break;
						}
					}
					break;
				case 7:
					// The first tap shows the rest of the prologue, and the second finishes it.
					// Later taps either press retry or move through the dialogue lines, and after
					// the last line the intro starts.
					if (touchPending) {
						touchPending = false;
						if (textIndex < GameData.prologues[stageIndex].length() - 1) {
							textIndex = GameData.prologues[stageIndex].length() - 1;
							break;
						}
						if (textIndex == GameData.prologues[stageIndex].length() - 1) {
							textIndex++;
							break;
						}
						if (retryButton.contains(touchX, touchY)) {
							sound.play(11, false);
							retryButton.start(1, this, state);
						} else if (GameData.dialogues[stageIndex].length - 1 > rollIndex) {
							showPage(rollIndex + 1, false);
						} else {
							onStateEnter(10);
						}
						// Reached only on dialogue-page taps, and it gives the first turn to
						// player2.
						activePlayer = player2;
						break;
					}
					if (textIndex < GameData.prologues[stageIndex].length() - 1) {
						textIndex++;
					}
					textTicks++;
					break;
				case 8: {
					int target;
					if (activePlayer == player1) {
						target = 0;
					} else {
						target = 1;
					}
					// The active side's panel rises and the other falls, by 0.1 per tick. After 10
					// ticks aiming begins.
					for (int i = 0; i < 2; i++) {
						if (i == target) {
							panelSlide[i] += 0.1f;
							if (panelSlide[i] >= 1.0f) {
								panelSlide[i] = 1.0f;
							}
						} else {
							panelSlide[i] -= 0.1f;
							if (panelSlide[i] <= 0.0f) {
								panelSlide[i] = 0.0f;
							}
						}
					}
					if (panelSlide[target] >= 1.0f && panelSlide[1 - target] <= 0.0f) {
						onStateEnter(0);
					}
					break;
				}
				case 9:
					if (touchPending) {
						if (showExtra) {
							if (GameScreen.getInstance().leftButton.contains(touchX, touchY)) {
								sound.play(11, false);
								GameScreen.getInstance().leftButton.start(1, this, state);
							} else if (GameScreen.getInstance().topButton.contains(touchX, touchY)) {
								sound.play(11, false);
								GameScreen.getInstance().topButton.start(1, this, state);
							}
						} else {
							for (int i = 0; i < dialogButtons.length; i++) {
								if (dialogButtons[i].contains(touchX, touchY)) {
									sound.play(11, false);
									dialogButtons[i].start(1, this, state);
									break;
								}
							}
						}
					}
					break;
				case 10:
					if (touchPending) {
						touchPending = false;
						// Each tap moves the intro on one page. After the second page it goes to
						// aiming or the panel slide.
						introStep++;
						if (introStep > 1) {
							if (mode == 0) {
								onStateEnter(0);
							} else {
								onStateEnter(8);
							}
						}
					}
					// pulse swings between about 0 and 1, reversing once it passes either end.
					pulse += pulseStep;
					if (pulse > 1) {
						pulseStep = -0.1f;
					} else if (pulse < 0) {
						pulseStep = 0.1f;
					}
					break;
				case 11:
					if (touchPending) {
						touchPending = false;
						if (flashTicks <= 0 && GameData.dialogues[stageIndex].length - 1 > rollIndex) {
							showPage(rollIndex + 1, false);
							if (rollIndex == 8) {
								flashTicks = 10;
							}
						}
					}
					if (flashTicks > 0) {
						flashTicks--;
					}
					// On the last line the fade runs for 30 ticks, then the final screen appears.
					if (GameData.dialogues[stageIndex].length - 1 == rollIndex) {
						fadeTicks++;
						if (fadeTicks > 30) {
							onStateEnter(12);
						}
					}
					break;
				case 12:
					if (touchPending) {
						touchPending = false;
						view.setViewStatus(1);
					}
					break;
			}
		}
		switch (scene.sceneId) {
			case 4:
				if (!overlayOn) {
					scene.updateSway(1);
				}
				break;
		}
		// Counts down after the check. lockTicks 5 keeps input locked for six ticks, counting the
		// tick that set it.
		if (inputLocked && lockTicks-- <= 0) {
			inputLocked = false;
		}
		// Unread taps are dropped here, so a tap never carries over to the next tick.
		touchPending = false;
		lastTickTime = System.currentTimeMillis();
		return true;
	}
}
