/*
 * Builds and draws five stage layouts, scene ids 0 to 4, of a bowling game with OpenGL ES 1.x
 * fixed-function calls. The constructor loads three models and builds every mesh that does not
 * depend on the scene, and fills the static hitBoxes table that isInHitBox reads. setScene then
 * deletes the previous textures, loads the new set and picks the per-scene meshes. It needs a
 * current GL context and must run before drawBackdrop, drawScene or drawAimIndicator, because all
 * three index textureIds. Aim state from beginAim feeds drawAimIndicator and getAimOffset, and the
 * sway state moved by updateSway places the scene 4 ball.
 */
package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

import com.xoom.app.bowling.lite.R;

import net.brironix.app.magicbowling.game.graphics.model.Model;
import net.brironix.app.magicbowling.game.graphics.model.ModelLoader;
import net.brironix.app.magicbowling.shape.DomeMesh;
import net.brironix.app.util.Line;

public final class BowlingScene {
	/**
	 * Each row holds centre x, centre z, width and depth of one lane zone, written by
	 * initResources. Because the array is static, isInHitBox needs no instance but sees whatever
	 * the last constructed scene wrote. Before any construction every row is zero, so no point
	 * matches.
	 */
	private static float[][] hitBoxes = new float[4][4];

	/**
	 * Four corners of three floats each, all on the plane z = -109, spanning x -30..30 and y
	 * 3.485..16. Scene 1 wraps them in scoreQuad with the whole 0..1 texture range.
	 */
	private static final float[] fullScreenQuad = { -30.0F, 3.485F, -109.0F, 30.0F, 3.485F, -109.0F, -30.0F, 16.0F, -109.0F, 30.0F, 16.0F, -109.0F };

	private QuadMesh pinDeck;
	private ShapeMesh backdropMesh;
	private QuadMesh[] birdSprites;
	private Model barModel;
	private ArcMesh laneMesh;
	private ShapeMesh sideMesh;
	private QuadMesh leftWall, rightWall;
	private QuadMesh[] cloudSprites;
	private QuadMesh[] scoreSprites;
	private QuadMesh leftPanel;
	private QuadMesh rightPanel;
	private CurveMesh screenRect;
	private QuadMesh scoreBoard;
	private QuadMesh bannerSprite;
	private QuadMesh floorSprite;
	private QuadMesh[] pinSprites;
	private Model rockModel;
	private QuadMesh laneFloor, gutter;
	private QuadMesh backWall;
	private QuadMesh frontPanel;
	private Model ballModel;
	private LaneMesh standMesh;
	private LaneLayout skyModel;
	private WallMeshes ballSprite;
	private float swingSpeed;
	private float[] meterRect;
	private DomeMesh curtainMesh, wallMesh, ceilingMesh;
	private QuadMesh leftEdge, rightEdge;

	private float[] cameraPos;
	/**
	 * Starts at -1 so the first setScene never takes the same-scene early return and always loads
	 * textures.
	 */
	public int sceneId;
	private WaveMesh highlightMesh;
	private QuadMesh scoreQuad;
	private LaneRenderer scoreboardView;
	/**
	 * GL texture names owned by the current scene. setScene deletes them before loading the next
	 * set, and every draw method indexes into them.
	 */
	private int[] textureIds;
	private float aimOffset;
	/**
	 * Advanced once per drawAimIndicator call to pick the icon frame, reset to 0 by beginAim.
	 */
	private int frameIndex;
	float aimDelta;

	private final float pinRadius;
	private final float depthStep;
	private final float epsilon;
	/**
	 * Fractions in 0..1 that drawBackdrop maps onto a 26 by 6.2 area, one entry per bird slot.
	 */
	private final float[][] birdPositions;
	/**
	 * Per slot: 0..2 selects which of the three birdSprites shows this frame, and 3 or more hides
	 * the slot.
	 */
	private final int[] birdTimers;

	private WaveMesh glowMesh;
	/**
	 * Refers to one of the sprite arrays built in initResources, chosen by setScene; drawBackdrop
	 * draws it as the flat layer of scenes 1 to 3.
	 */
	private QuadMesh[] activeSprites;
	private TrackMesh animatorAlt;
	/**
	 * Pairs of (x, z). findNearestPin measures against them and scene 3 places a rock model at
	 * each.
	 */
	final float[][] pinPositions;
	private Line line;

	/**
	 * Holds x, z and the x change per updateSway call; scene 4 draws the ball at x, z.
	 */
	float[] swayState;
	private float[] savedSway;
	/**
	 * Paired by index with pinLanes: while game state is 1 and ball z is below pinThresholds[j],
	 * both columns listed in pinLanes[j] skip their model in scene 0.
	 */
	private final float[] pinThresholds;
	private final float[][] pinLanes;
	private float[] fadeSteps;

	private GameView gameView;
	private BowlingGameScreen game;

	/**
	 * game must be assigned before initResources, which reads game.view and game.random.
	 * birdTimers must already be allocated, because initResources fills it.
	 */
	public BowlingScene(BowlingGameScreen game, GameView view) {
		this.cameraPos = new float[] { 0.0f, 1.5f, -39.0f };
		this.sceneId = -1;
		this.highlightMesh = null;
		this.scoreQuad = null;
		this.scoreboardView = null;
		this.textureIds = null;
		this.aimOffset = 0.0f;
		this.frameIndex = 0;
		this.aimDelta = 0.0f;
		this.pinRadius = 0.6F;
		this.depthStep = 0.1F;
		this.epsilon = 1.5811012f;
		this.birdPositions = new float[][] { { 0.13476562f, 0.6333333f }, { 0.18554688f, 0.25f }, { 0.25195312f, 0.56666666f }, { 0.7480469f, 0.3f }, { 0.82421875f, 0.65f }, { 0.8886719f, 0.35f } };
		this.birdTimers = new int[this.birdPositions.length];
		this.glowMesh = null;
		this.activeSprites = null;
		this.animatorAlt = new TrackMesh();
		this.pinPositions = new float[][] { { -0.53F, -4.5F }, { 0.55F, -5.5F }, { -0.58F, -9.75F }, { 0.52F, -29.25F } };
		this.line = new Line((byte) 0);
		this.swayState = new float[3];
		this.savedSway = new float[3];
		this.pinThresholds = new float[] { -10.0f, -15.0f, -25.0f, -30.0f };
		this.pinLanes = new float[][] { { 2.0f, 11.0f }, { 3.0f, 10.0f }, { 4.0f, 9.0f }, { 5.0f, 8.0f } };
		this.fadeSteps = new float[] { 0.0f, 0.375f, 0.9375f, 1.0f };
		this.gameView = view;
		this.game = game;
		initResources();
	}

	/**
	 * The x test is one-sided. For a box centred right of zero it only needs x past the edge
	 * nearer zero, and for a box left of zero only x before that edge, so points farther out still
	 * count; a box centred exactly at x = 0 never matches. z must lie strictly within centre ±
	 * depth/2. Example: box (0.8, -20, 0.4, 2) accepts x 0.7 or 5 with z -19.5, but rejects z
	 * -21.5.
	 */
	public static boolean isInHitBox(float x, float z) {
		for (int i = 0; i < hitBoxes.length; i++) {
			if (((hitBoxes[i][0] > 0 && x > hitBoxes[i][0] - hitBoxes[i][2] / 2) || (hitBoxes[i][0] < 0 && x < hitBoxes[i][0] + hitBoxes[i][2] / 2))
					&& (z > hitBoxes[i][1] - hitBoxes[i][3] / 2) && (z < hitBoxes[i][1] + hitBoxes[i][3] / 2))
				return true;
		}
		return false;
	}

	/**
	 * Only the constructor calls this; setScene later picks among what it builds. Each QuadMesh
	 * takes texture coordinates from GlUtil.toTexCoords against the given atlas size plus twelve
	 * vertex floats, four corners of x, y, z. The model loads need the GameView context to be
	 * available.
	 */
	private void initResources() {
		this.barModel = ModelLoader.load(game.view.getContext(), R.raw.bar_ced, 0.125f, 0.125f, 0.4819193f);
		// Both strips run the lane length from z 0 to -39, just outside pinDeck's x range of
		// -1..1: left covers -1.5..-1 and right 1..1.5, with the outer edge raised by 0.05.
		this.leftWall = new QuadMesh(GlUtil.toTexCoords(new int[] { 5, 511, 89, 0 }, 512, 512), new float[] { -1.5f, 0.05f, 0f, -1f, 0f, 0f, -1.5f, 0.05f, -39f, -1f, 0f, -39f });
		this.rightWall = new QuadMesh(GlUtil.toTexCoords(new int[] { 427, 511, 505, 0 }, 512, 512), new float[] { 1f, 0f, 0f, 1.5f, 0.05f, 0f, 1f, 0f, -39f, 1.5f, 0.05f, -39f });
		// Each entry pairs coordinates in a 512 by 256 atlas with one quad's corners. The loop
		// below turns them into scoreSprites, the flat layer of scene 1.
		float[][][] texCoordsAndVertices = new float[][][] { { GlUtil.toTexCoords(new int[] { 379, 159, 509, 139 }, 512, 256), { 13.75f, 3.4f, -109f, 30f, 3.4f, -109f, 13.75f, 5.7f, -109f, 30f, 5.7f, -109f } },
				{ GlUtil.toTexCoords(new int[] { 435, 186, 498, 164 }, 512, 256), { -7f, 2.2142859f, -109f, 1.75f, 2.2142859f, -109f, -7f, 5.214286f, -109f, 1.75f, 5.214286f, -109f } },
				{ GlUtil.toTexCoords(new int[] { 436, 350, 511, 191 }, 512, 256), { -3.375f, -11f, -107f, 4.875f, -11f, -107f, -3.375f, 13f, -107f, 4.875f, 13f, -107f } },
				{ GlUtil.toTexCoords(new int[] { 502, 186, 508, 174 }, 512, 256), { 2.125f, 2.6f, -98.1f, 3f, 2.6f, -98.1f, 2.125f, 3.6f, -98.1f, 3f, 3.6f, -98.1f } },
				{ GlUtil.toTexCoords(new int[] { 290, 229, 328, 162 }, 512, 256), { 6.6375f, -1.2f, -98.1f, 11.1375f, -1.2f, -98.1f, 6.6375f, 6.8f, -98.1f, 11.1375f, 6.8f, -98.1f } },
				{ GlUtil.toTexCoords(new int[] { 78, 240, 123, 190 }, 512, 256), { 10.355f, -0.8333334f, -72.666664f, 13.775f, -0.8333334f, -72.666664f, 10.355f, 3.1666665f, -72.666664f, 13.775f, 3.1666665f, -72.666664f } },
				{ GlUtil.toTexCoords(new int[] { 353, 245, 406, 162 }, 512, 256), { -11.473623f, -0.64146346f, -69f, -7.754587f, -0.64146346f, -69f, -11.473623f, 4.3585367f, -69f, -7.754587f, 4.3585367f, -69f } },
				{ GlUtil.toTexCoords(new int[] { 13, 253, 60, 190 }, 512, 256), { -20.9f, -0.7083334f, -72.666664f, -16.53f, -0.7083334f, -72.666664f, -20.9f, 4.2916665f, -72.666664f, -16.53f, 4.2916665f, -72.666664f } },
				{ GlUtil.toTexCoords(new int[] { 147, 255, 177, 214 }, 512, 256), { -11.25f, 0.10365854f, -44f, -9.375f, 0.10365854f, -44f, -11.25f, 1.6036586f, -44f, -9.375f, 1.6036586f, -44f } },
				{ GlUtil.toTexCoords(new int[] { 190, 231, 259, 195 }, 512, 256), { -9f, -0.9f, -30f, -7f, -0.9f, -30f, -9f, 0.1f, -30f, -7f, 0.1f, -30f } },
				{ GlUtil.toTexCoords(new int[] { 198, 160, 345, 0 }, 512, 256), { 1.3f, -1.0037501f, -11.700001f, 4.1f, -1.2037501f, -11.700001f, 1.3f, 1.3050001f, -11.700001f, 4.1f, 1.105f, -11.700001f } },
				{ GlUtil.toTexCoords(new int[] { 164, 211, 186, 198 }, 512, 256), { 1.5f, -0.025999999f, -3.5100002f, 1.63f, -0.025999999f, -3.5100002f, 1.5f, 0.103999995f, -3.5100002f, 1.63f, 0.103999995f, -3.5100002f } },
				{ GlUtil.toTexCoords(new int[] { 231, 189, 258, 164 }, 512, 256), { 1.25f, -0.018000001f, -2.73f, 1.4f, -0.018000001f, -2.73f, 1.25f, 0.162f, -2.73f, 1.4f, 0.162f, -2.73f } },
				{ GlUtil.toTexCoords(new int[] { 128, 189, 187, 111 }, 512, 256), { 1.35f, -0.060000002f, -2.34f, 1.6f, -0.060000002f, -2.34f, 1.35f, 0.24000001f, -2.34f, 1.6f, 0.24000001f, -2.34f } },
				{ GlUtil.toTexCoords(new int[] { 358, 111, 410, 18 }, 512, 256), { -1.75f, -0.17333335f, -2.73f, -1.3f, -0.17333335f, -2.73f, -1.75f, 0.4266667f, -2.73f, -1.3f, 0.4266667f, -2.73f } },
				{ GlUtil.toTexCoords(new int[] { 200, 188, 222, 175 }, 512, 256), { -1.5f, -0.010000001f, -2.34f, -1.35f, -0.010000001f, -2.34f, -1.5f, 0.089999996f, -2.34f, -1.35f, 0.089999996f, -2.34f } },
				{ GlUtil.toTexCoords(new int[] { 0, 111, 107, 0 }, 512, 256), { -6.2f, 1f, -20f, -3.5f, 1f, -20f, -6.2f, 3.9f, -20f, -3.5f, 3.9f, -20f } },
				{ GlUtil.toTexCoords(new int[] { 152, 26, 191, 0 }, 512, 256), { -2.8f, 3f, -20f, -1.5f, 3f, -20f, -2.8f, 3.9f, -20f, -1.5f, 3.9f, -20f } },
				{ GlUtil.toTexCoords(new int[] { 411, 130, 511, 0 }, 512, 256), { 3.6f, 0.5f, -20f, 6.2f, 0.5f, -20f, 3.6f, 3.9f, -20f, 6.2f, 3.9f, -20f } } };
		this.scoreSprites = new QuadMesh[texCoordsAndVertices.length];
		for (int i = 0; i < texCoordsAndVertices.length; i++) {
			float[] texCoords = texCoordsAndVertices[i][0];
			float[] vertexCoords = texCoordsAndVertices[i][1];
			this.scoreSprites[i] = new QuadMesh(texCoords, vertexCoords);
		}

		float[] uv = GlUtil.toTexCoords(new int[] { 27, 511, 73, 500 }, 512, 512);
		this.curtainMesh = new DomeMesh(0.0f, 3.1415927f, 39.0f, 6, uv);

		float[] uv2 = GlUtil.toTexCoords(new int[] { 27, 511, 73, 500 }, 512, 512);
		this.wallMesh = new DomeMesh(0.0f, 3.1415927f, 39.0f, 2, uv2);

		float[] uv3 = GlUtil.toTexCoords(new int[] { 27, 511, 73, 500 }, 512, 512);
		this.ceilingMesh = new DomeMesh(-0.7853982f, 3.926991f, 0.6F, 6, uv3);

		this.pinDeck = new QuadMesh(GlUtil.toTexCoords(new int[] { 85, 511, 428, 0 }, 512, 512), new float[] { -1, 0, 0, 1, 0, 0, -1, 0, -39, 1, 0, -39 });

		float[] uv4 = GlUtil.toTexCoords(new int[] { 31, 298, 66, 234 }, 512, 512);
		// Upright quads 0.6 high at x ±0.1 reaching to z -1.5811012, the same value held in
		// epsilon; leftEdge lists its corners with z in the opposite order.
		this.rightEdge = new QuadMesh(uv4, new float[] { 0.1f, 0, 0, 0.1f, 0, -1.5811012f, 0.1f, 0.6f, 0, 0.1f, 0.6f, -1.5811012f });

		float[] uv5 = GlUtil.toTexCoords(new int[] { 31, 298, 66, 234 }, 512, 512);
		this.leftEdge = new QuadMesh(uv5, new float[] { -0.1f, 0, -1.5811012f, -0.1f, 0, 0, -0.1f, 0.6f, -1.5811012f, -0.1f, 0.6f, 0 });

		// Side lengths of the three bird frames. Each quad is centred on the origin at z -37.2189,
		// the depth scene 0 also moves its backdrop to. Example: frame 1 has corners at ±0.25.
		float[] cs = { 1.0f, 0.5f, 0.25f };
		float[][] uvs = GlUtil.toTexCoordsGrid(new int[][] { { 6, 32, 35, 5 }, { 39, 60, 58, 40 }, { 47, 20, 58, 10 } }, 64, 64);
		this.birdSprites = new QuadMesh[3];
		for (int i = 0; i < this.birdSprites.length; i++) {
			this.birdSprites[i] = new QuadMesh(uvs[i], new float[] { -cs[i] / 2.0f, -cs[i] / 2.0f, -37.2189f, cs[i] / 2.0f, -cs[i] / 2.0f, -37.2189f, -cs[i] / 2.0f, cs[i] / 2.0f, -37.2189f, cs[i] / 2.0f, cs[i] / 2.0f, -37.2189f });
		}
		for (int i = 0; i < this.birdTimers.length; i++) {
			// nextInt(3) yields 0..2, so every slot starts visible on a random frame.
			this.birdTimers[i] = this.game.random.nextInt(3);
		}
		if (scoreboardView == null) {
			scoreboardView = new LaneRenderer();
		}
		float[][][] cloudsTextVerts = new float[][][] { { GlUtil.toTexCoords(new int[] { 4, 100, 88, 89 }, 256, 128), { -8.720834f, -0.1f, -39f, -4.170833f, -0.1f, -39f, -8.720834f, 0.4f, -39f, -4.170833f, 0.4f, -39f } },
				{ GlUtil.toTexCoords(new int[] { 4, 100, 88, 89 }, 256, 128), { 4.2791667f, -0.2f, -42f, 12.458333f, -0.2f, -42f, 4.2791667f, 0.2f, -42f, 12.458333f, 0.2f, -42f } },
				{ GlUtil.toTexCoords(new int[] { 0, 126, 91, 105 }, 256, 128), { -7.1500006f, -0.27f, -23.400002f, -3.5425003f, -0.27f, -23.400002f, -7.1500006f, 0.33f, -23.400002f, -3.5425003f, 0.33f, -23.400002f } },
				{ GlUtil.toTexCoords(new int[] { 11, 69, 43, 3 }, 256, 128), { -3.5750003f, -0.096f, -11.700001f, -2.9575002f, -0.096f, -11.700001f, -3.5750003f, 1.1040001f, -11.700001f, -2.9575002f, 1.1040001f, -11.700001f } },
				{ GlUtil.toTexCoords(new int[] { 168, 42, 187, 31 }, 256, 128), { -2.8816667f, -0.016f, -10.92f, -2.5783331f, -0.016f, -10.92f, -2.8816667f, 0.184f, -10.92f, -2.5783331f, 0.184f, -10.92f } },
				{ GlUtil.toTexCoords(new int[] { 202, 66, 255, 44 }, 256, 128), { -2.4916666f, -0.060000002f, -7.8f, -1.625f, -0.060000002f, -7.8f, -2.4916666f, 0.24000001f, -7.8f, -1.625f, 0.24000001f, -7.8f } },
				{ GlUtil.toTexCoords(new int[] { 145, 87, 188, 49 }, 256, 128), { -2.3f, -0.032f, -5f, -1.9f, -0.032f, -5f, -2.3f, 0.368f, -5f, -1.9f, 0.368f, -5f } },
				{ GlUtil.toTexCoords(new int[] { 113, 21, 255, 2 }, 256, 128), { 1.7333335f, -0.040000003f, -15.6f, 5.2000003f, -0.040000003f, -15.6f, 1.7333335f, 0.35999998f, -15.6f, 5.2000003f, 0.35999998f, -15.6f } },
				{ GlUtil.toTexCoords(new int[] { 63, 87, 112, 1 }, 256, 128), { 2.0475001f, -0.055000003f, -7.0200005f, 2.68125f, -0.055000003f, -7.0200005f, 2.0475001f, 1.045f, -7.0200005f, 2.68125f, 1.045f, -7.0200005f } },
				{ GlUtil.toTexCoords(new int[] { 231, 38, 256, 24 }, 256, 128), { 1.7f, -0.016f, -4f, 2f, -0.016f, -4f, 1.7f, 0.184f, -4f, 2f, 0.184f, -4f } } };
		this.cloudSprites = new QuadMesh[cloudsTextVerts.length];
		for (int i = 0; i < cloudsTextVerts.length; i++) {
			float[] texCoords = cloudsTextVerts[i][0];
			float[] vertexCoords = cloudsTextVerts[i][1];
			this.cloudSprites[i] = new QuadMesh(texCoords, vertexCoords);
		}
		// map the zone rectangles from texture space to lane coordinates (x in -1..1, z along the lane)
		float[][] zones = GlUtil.toTexCoordsGrid(new int[][] { { 1, 2564, 77, 2226 }, { 0, 955, 70, 637 }, { 127, 3091, 198, 2662 }, { 124, 1432, 198, 1110 } }, 200, 3900);
		// Example: converted x values 0.25 and 0.75 become -0.5 and 0.5, giving centre 0 and width
		// 1, and a v value of 0.5 becomes z -19.5. Depth is z1 minus z3. The loop runs over zones
		// but writes hitBoxes, so both need four rows.
		for (int i = 0; i < zones.length; i++) {
			zones[i][0] *= 2;
			zones[i][2] *= 2;
			zones[i][0] -= 1;
			zones[i][2] -= 1;
			zones[i][1] *= -39;
			zones[i][3] *= -39;
			hitBoxes[i][0] = (zones[i][0] + (zones[i][2] - zones[i][0]) / 2);
			hitBoxes[i][1] = (zones[i][1] + (zones[i][3] - zones[i][1]) / 2);
			hitBoxes[i][2] = (zones[i][2] - zones[i][0]);
			hitBoxes[i][3] = (zones[i][1] - zones[i][3]);
		}
		this.leftPanel = new QuadMesh(GlUtil.toTexCoords(new int[] { 3, 490, 206, 217 }, 512, 512), new float[] { -12f, -7.5600004f, -39f, -1.1f, -7.5600004f, -39f, -12f, 6.44f, -39f, -1.1f, 6.44f, -39f });
		this.rightPanel = new QuadMesh(GlUtil.toTexCoords(new int[] { 272, 490, 482, 217 }, 512, 512), new float[] { 1f, -7.0699997f, -38.5f, 12f, -8.47f, -38.5f, 1f, 6.2999997f, -38.5f, 12f, 6.2999997f, -38.5f });
		this.bannerSprite = new QuadMesh(GlUtil.toTexCoords(new int[] { 0, 250, 390, 0 }, 512, 512), new float[] { -12.554167f, -7f, -39f, 12.554167f, -7f, -39f, -12.554167f, 7f, -39f, 12.554167f, 7f, -39f });

		float[] uv22 = GlUtil.toTexCoords(new int[] { 22, 511, 200, 257 }, 512, 512);
		this.screenRect = new CurveMesh(uv22[0], uv22[2], uv22[1], uv22[3]);
		this.scoreBoard = new QuadMesh(GlUtil.toTexCoords(new int[] { 85, 127, 434, 0 }, 512, 128), new float[] { -9f, -0.2f, -39.1f, 9f, -0.2f, -39.1f, -9f, 6.3f, -39.1f, 9f, 6.3f, -39.1f });
		this.floorSprite = new QuadMesh(GlUtil.toTexCoords(new int[] { 422, 183, 497, 108 }, 512, 512), new float[] { -1.1f, -0.5f, 0, 1.1f, -0.5f, 0, -1.1f, -0.5f, -39f, 1.1f, -0.5f, -39f });
		// Each entry becomes a pinSprites quad, the flat layer of scene 3. The second and third
		// lie nearly level across a z range, such as y 0 from z -4 to -9, while the rest stand at
		// one z.
		float[][][] sprites = new float[][][] { { GlUtil.toTexCoords(new int[] { 241, 34, 335, 8 }, 512, 512), { -1.5f, -0.18f, -3.9f, -0.5f, -0.18f, -3.9f, -1.5f, 0.18f, -3.9f, -0.5f, 0.18f, -3.9f } },
				{ GlUtil.toTexCoords(new int[] { 236, 75, 320, 40 }, 512, 512), { 0.3f, 0, -4f, 1.5f, 0, -4f, 0.3f, 0, -9f, 1.5f, 0, -9f } },
				{ GlUtil.toTexCoords(new int[] { 361, 95, 431, 40 }, 512, 512), { 0.9f, -0.05f, -1f, 2f, -0.05f, -1f, 0.9f, 0.05f, -2.5f, 2f, 0.05f, -2.5f } },
				{ GlUtil.toTexCoords(new int[] { 0, 133, 95, 0 }, 512, 512), { -2.5f, 0.2f, -4.875f, -1f, 0.2f, -4.875f, -2.5f, 2.2f, -4.875f, -1f, 2.2f, -4.875f } },
				{ GlUtil.toTexCoords(new int[] { 99, 105, 223, 0 }, 512, 512), { 1.1f, 0.8f, -9.75f, 4f, 0.7f, -9.75f, 1.1f, 2.8f, -9.75f, 4f, 2.8f, -9.75f } } };
		this.pinSprites = new QuadMesh[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			float[] texCoords = sprites[i][0];
			float[] vertexCoords = sprites[i][1];
			this.pinSprites[i] = new QuadMesh(texCoords, vertexCoords);
		}
		this.rockModel = ModelLoader.load(GameView.getInstance().getContext(), R.raw.rock_ced, 0.028578822f, 0.028578822f, 0.028578822f);
		// laneFloor spans x ±6.75 from z 0 to -45. gutter is half as wide, ±3.375, so scene 4's
		// shifts of ±10.125 place the gutters over 6.75..13.5 on each side, meeting the floor edge
		// and backWall's ±13.5.
		this.laneFloor = new QuadMesh(new float[] { 0, 0, 1, 1 }, new float[] { -6.75f, -0.1f, 0, 6.75f, -0.1f, 0, -6.75f, -0.1f, -45f, 6.75f, -0.1f, -45f });
		this.gutter = new QuadMesh(new float[] { 0, 0, 0.064453125f, 1 }, new float[] { -3.375f, -0.1f, 0, 3.375f, -0.1f, 0, -3.375f, -0.1f, -45f, 3.375f, -0.1f, -45f });
		this.backWall = new QuadMesh(new float[] { 0, 0, 1, 1 }, new float[] { -13.5f, -0.1f, -45f, 13.5f, -0.1f, -45f, -13.5f, 7.5f, -45f, 13.5f, 7.5f, -45f });
		// An upright quad 4 wide at z 0; scene 4 draws it at z -4.875 and -38.5.
		this.frontPanel = new QuadMesh(GlUtil.toTexCoords(new int[] { 95, 255, 503, 0 }, 512, 256), new float[] { -2f, -0.5f, 0, 2f, -0.5f, 0, -2f, 2f, 0, 2f, 2f, 0 });
		this.ballModel = ModelLoader.load(GameView.getInstance().getContext(), R.raw.space_ced, 0.120000005F, 0.120000005F, 0.120000005F);
		this.highlightMesh = new WaveMesh(0.45490196f, 0.33050847f, 0.54509807f, 0.35762712f, 3.5f, 3.5f);
		this.glowMesh = new WaveMesh(0.42307693f, 0.90697676f, 0.5769231f, 1f, 4, 4);
	}

	/**
	 * Returns the index of the closest pinPositions entry within 0.95, or -1 if none is that
	 * close. Strict < keeps the earlier index on a tie. Example: (-0.5, -4.6) is about 0.104 from
	 * entry 0 and about 1.38 from entry 1, so the result is 0.
	 */
	public final int findNearestPin(float targetX, float targetZ) {
		int closestIdx = -1;
		float minDist = 9999f;
		for (int i = 0; i < this.pinPositions.length; i++) {
			float d = (float) Math.hypot(targetX - this.pinPositions[i][0], targetZ - this.pinPositions[i][1]);
			if (d <= 0.95F && d < minDist) {
				minDist = d;
				closestIdx = i;
			}
		}
		return closestIdx;
	}

	/**
	 * Copies element by element into a separate array, so later updateSway calls leave the saved
	 * values unchanged; restoreSway copies them back.
	 */
	public final void saveSway() {
		for (int i = 0; i < this.swayState.length; i++) {
			this.savedSway[i] = this.swayState[i];
		}
	}

	/**
	 * Only scenes 1 and 4 change aim state; any other id leaves it as it was. meterRect is built
	 * once from GameView.unitHeight at the first call and kept. aimDelta scales the offset: 2.5
	 * gives 2.5 / 10 * 0.04 = 0.01, and ±3 gives ±0.012.
	 */
	public final void beginAim(int scene) {
		switch (scene) {
		case 1:
		case 4:
			if (this.meterRect == null) {
				this.meterRect = new float[] { -0.15f, GameView.unitHeight / 2 - 0.45f, 0.3f, GameView.unitHeight / 2 - 0.02f };
			}
			this.frameIndex = 0;
			this.aimOffset = this.game.randomFloat(-3, 3);
			this.aimDelta = aimOffset / 10.0f * 0.04F;
			this.swingSpeed = 2.0f;
			break;
		}
	}

	/**
	 * Reads sceneId rather than taking a scene argument, so it draws nothing until setScene picks
	 * scene 1 or 4. A positive aimOffset puts the icon at x 0.3, turned 180° about z; zero or a
	 * negative offset puts it at -0.3 unturned. Scene 1 cycles GameData.tierBases and scene 4
	 * cycles tierSteps, one frame per call, wrapping by modulo.
	 */
	public final void drawAimIndicator(GL10 gl) {
		switch (sceneId) {
		case 1:
		case 4:
			float pinX = (this.aimOffset > 0 ? 0.3f : -0.3f);
			gl.glPushMatrix();
			gl.glTranslatef(pinX, (GameView.unitHeight / 2 - 0.05F), 0.0f);
			if (pinX > 0) {
				gl.glRotatef(180, 0, 0, 1);
			}
			int[] frames = (sceneId == 1 ? GameData.tierBases : GameData.tierSteps);
			GameData.drawIcon(gl, frames[frameIndex++ % frames.length]);
			gl.glPopMatrix();
			if (game.state == 0 || game.state == 1) {
				// substring(0, 4) needs at least four characters. The float text of a value in
				// 0..3 has at least three, such as "2.0", so zeros are appended first: 2.0 shows
				// as "2.00".
				GameData.drawText(gl, ("" + Math.abs(this.aimOffset) + "000").substring(0, 4), -GameData.charSprites[0].width * 2, GameView.unitHeight / 2 - 0.15F);
			}
			break;
		}
	}

	/**
	 * beginAim runs before the same-scene check, so picking the current scene again rerolls the
	 * aim and resets frameIndex without reloading textures.
	 */
	public final void setScene(GL10 gl, int scene) {
		beginAim(scene);
		if (this.sceneId == scene) {
			return;
		}
		this.sceneId = scene;
		if (this.textureIds != null) {
			gl.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
			this.textureIds = null;
		}
		// Only these two are cleared, which leaves standMesh null in scene 1 and activeSprites
		// null in scenes 0 and 4; drawBackdrop checks activeSprites for null. backdropMesh,
		// skyModel, laneMesh, ballSprite and sideMesh persist across switches.
		this.standMesh = null;
		this.activeSprites = null;

		// Scenes 0, 1 and 4 get five textures because their draws read index 4, and scenes 2 and 3
		// get four because their highest index is 3. Any other id leaves textureIds null, and
		// every draw method skips it.
		switch (scene) {
		case 0: {
			this.standMesh = new LaneMesh(GlUtil.toTexCoords(new int[] { 85, 511, 428, 0 }, 512, 512));
			this.textureIds = new int[5];
			GameData.loadStageTextures(scene, this.textureIds, gl);
			this.backdropMesh = new ShapeMesh(26.0f, 6.2f, 0.0f, 0.0703125F);
			this.ballSprite = new WallMeshes(new float[] { 0f, 0f, 0.25f, 0f, 0f, 1f, 0.25f, 1f }, new float[] { 0.5f, 0f, 0.75f, 0f, 0.5f, 1f, 0.75f, 1f }, new float[] { 0.25f, 0f, 0.5f, 0f, 0.25f, 1f, 0.5f, 1f });
			break;
		}
		case 1:
			this.textureIds = new int[5];
			GameData.loadStageTextures(scene, this.textureIds, gl);
			if (this.scoreQuad == null) {
				this.scoreQuad = new QuadMesh(0.0f, 0.0f, 1.0f, 1.0f, fullScreenQuad);
			}
			this.activeSprites = this.scoreSprites;
			break;
		case 2:
			this.standMesh = new LaneMesh();
			this.textureIds = new int[4];
			GameData.loadStageTextures(scene, this.textureIds, gl);
			this.skyModel = new LaneLayout();
			this.laneMesh = new ArcMesh();

			this.ballSprite = new WallMeshes(new float[] { 0f, 0f, 0.25f, 0f, 0f, 1f, 0.25f, 1f }, new float[] { 0.5f, 0f, 0.75f, 0f, 0.5f, 1f, 0.75f, 1f }, new float[] { 0.25f, 0f, 0.5f, 0f, 0.25f, 1f, 0.5f, 1f });
			this.sideMesh = new ShapeMesh(5.0f, 2.5f, 1.0f, 0.0f);
			this.activeSprites = this.cloudSprites;
			break;

		case 3:
			this.textureIds = new int[4];
			GameData.loadStageTextures(scene, this.textureIds, gl);
			this.standMesh = new LaneMesh(GlUtil.toTexCoords(new int[] { 85, 511, 428, 0 }, 512, 512));
			this.activeSprites = this.pinSprites;
			break;

		case 4:
			this.textureIds = new int[5];
			GameData.loadStageTextures(scene, this.textureIds, gl);
			this.standMesh = new LaneMesh(GlUtil.toTexCoords(new int[] { 85, 511, 428, 0 }, 512, 512));
			// The ball starts at a random x within updateSway's clamp range, at z -13, moving 0.1
			// per updateSway call before division by steps.
			this.swayState[0] = game.randomFloat(-0.7f, 0.7f);
			this.swayState[1] = -13.0f;
			this.swayState[2] = 0.1f;
			break;
		}
	}

	public final void restoreSway() {
		for (int i = 0; i < this.swayState.length; i++) {
			this.swayState[i] = this.savedSway[i];
		}
	}

	/**
	 * steps divides the per-call change, so more steps give smaller moves. Reaching either bound
	 * clamps x there and reverses direction. Example: x 0.68, change 0.1, steps 2 gives 0.73,
	 * which is clamped to 0.7, and the change becomes -0.1.
	 */
	public final void updateSway(int steps) {
		this.swayState[0] += this.swayState[2] / steps;
		if (this.swayState[0] < -0.7f) {
			this.swayState[0] = -0.7f;
			this.swayState[2] = -this.swayState[2];
		} else if (this.swayState[0] > 0.7f) {
			this.swayState[0] = 0.7f;
			this.swayState[2] = -this.swayState[2];
		}
	}

	/**
	 * With depth testing off these layers neither test nor write depth, so whatever drawScene
	 * draws afterwards lands over them. Each case turns depth testing back on before it ends.
	 */
	public final void drawBackdrop(GL10 gl) {
		switch (this.sceneId) {
		case 0:
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[3]);
			for (int i = 0; i < this.birdPositions.length; i++) {
				// A visible slot draws sprite birdTimers[i] and advances. After frame 2 the
				// counter reads 3 and the slot hides, with a 1-in-60 chance each later frame of
				// restarting at 0. Example: slot 0 sits at x -13 + 0.1348 * 26 ≈ -9.50 and y 6.8 -
				// 0.6333 * 6.2 ≈ 2.87.
				if (this.birdTimers[i] <= 2) {
					gl.glPushMatrix();
					{
						gl.glTranslatef(-13.0f + this.birdPositions[i][0] * 26.0f, 6.7999997F - this.birdPositions[i][1] * 6.2f, 0.0F);
						this.birdSprites[this.birdTimers[i]].draw(gl);
						this.birdTimers[i]++;
					}
					gl.glPopMatrix();
				} else if (this.game.random.nextInt(60) == 0) {
					this.birdTimers[i] = 0;
				}
			}
			gl.glEnable(GL10.GL_DEPTH_TEST);
			break;
		case 1:
		case 2:
		case 3:
			gl.glDisable(GL10.GL_DEPTH_TEST);
			// 背景
			switch (sceneId) {
			case 1:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
				break;
			case 2:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[3]);
				break;
			case 3:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
				break;
			}
			if (activeSprites != null) {
				for (int i = 0; i < this.activeSprites.length; i++) {
					this.activeSprites[i].draw(gl);
				}
			}
			gl.glEnable(GL10.GL_DEPTH_TEST);
			break;
		}
		// These extras run after depth testing is back on: scene 1 adds highlightMesh at z -40.6
		// and the scoreboardView with texture 4, and scene 2 adds glowMesh at z -41.
		if (this.sceneId == 1) {
			gl.glPushMatrix();
			{
				gl.glTranslatef(0.0f, 0.0f, -40.6F);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
				this.highlightMesh.draw(gl);
			}
			gl.glPopMatrix();
			this.scoreboardView.draw(gl, this.textureIds[4]);
		} else if (this.sceneId == 2) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
			gl.glPushMatrix();
			{
				gl.glTranslatef(0.0F, 0.0F, -41.0F);
				this.glowMesh.draw(gl);
			}
			gl.glPopMatrix();
		}
	}

	public final float getAimOffset() {
		return this.aimOffset;
	}

	/**
	 * Scenes 0 and 1 use the static BowlingGameScreen.instance, while scenes 3 and 4 use the game
	 * passed to the constructor.
	 */
	public final void drawScene(GL10 gl) {
		BowlingGameScreen current = BowlingGameScreen.instance;
		switch (this.sceneId) {
		case 0: {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
			ShapeMesh backdrop = this.backdropMesh;
			gl.glPushMatrix();
			{
				// The backdrop is drawn straight from ShapeMesh's buffers. Client arrays and
				// texturing are switched on only for this call, and the index count comes from
				// indexBuffer.capacity().
				gl.glTranslatef(0, 0.6F, -37.2189F);

				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, backdrop.vertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backdrop.texCoordBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLES, backdrop.indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, backdrop.indexBuffer);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glPopMatrix();

			// The model's pointers are bound once before the loop, so each column only calls
			// barModel.draw. Lights stay off while the lane quads draw.
			this.barModel.bindPointers(gl);
			current.disableLights(gl);
			// Columns 0, 1 and 12 are skipped, leaving ten, each shifted by 2.2 * (i - 6): i = 2
			// sits at -8.8 and i = 11 at 11. Column 6 takes texture 0 and the others texture 1;
			// columns 5 to 8 use standMesh and the rest use pinDeck.
			for (int i = 0; i < 13; i++) {
				if ((i != 0) && (i != 1) && (i != 12)) {
					gl.glPushMatrix();
					{
						if (i == 6) {
							gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
						} else {
							gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[1]);
						}
						gl.glTranslatef(2.2F * (i - 6), 0.0F, 0.0F);
						if ((i == 5) || (i == 6) || (i == 7) || (i == 8)) {
							this.standMesh.draw(gl);
						} else {
							this.pinDeck.draw(gl);
						}
						boolean ambientOn = true;
						// Example: ball z -26 is below -10, -15 and -25, so columns 2, 11, 3, 10,
						// 4 and 9 skip their model; at -12 only columns 2 and 11 do.
						if (current.state == 1) {
							for (int j = 0; j < this.pinThresholds.length; j++) {
								if ((current.getBallZ() < this.pinThresholds[j]) && ((this.pinLanes[j][0] == i) || (this.pinLanes[j][1] == i))) {
									ambientOn = false;
									break;
								}
							}
						}
						if (ambientOn) {
							// Added to the later translate, this puts the model at (-1.1, 0.3,
							// -40) relative to the column. The lights are set inside the push,
							// before that second translate.
							gl.glTranslatef(-1.1f, 0.0f, -19.5f);
							gl.glEnable(GL10.GL_TEXTURE_2D);
							// 光--------------------------------------------------------------------
							gl.glPushMatrix();
							current.setLight(gl, 0.30f, 0.85f, 2.0f, 10.0f, 0.01f, 0, GL10.GL_LIGHT2);
							current.setLight(gl, 0.05f, 0.4f, 1.0f, 0.90000004f, 1.0f, 1, GL10.GL_LIGHT0);
							current.setLight(gl, 0.05f, 0.4f, -1.0f, 0.90000004f, 1.0f, 1, GL10.GL_LIGHT1);
							gl.glTranslatef(0.0f, 0.3F, -20.5f);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[4]);
							this.barModel.draw(gl);
							gl.glPopMatrix();
							gl.glDisable(GL10.GL_TEXTURE_2D);
							current.disableLights(gl);
						}
					}
					gl.glPopMatrix();
				}
			}
		}
			break;
		case 1:
			// Scene 1 draws the full quad with texture 1, then the scoreboardView meshes with
			// texture 0, the lit flaps with texture 3, and finally the lane mesh.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[1]);
			this.scoreQuad.draw(gl);
			LaneRenderer v = this.scoreboardView;
			int texBall = this.textureIds[0];
			int texLogo = this.textureIds[3];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texBall);
			v.pinMesh.draw(gl);
			v.pinShadowMesh.draw(gl);
			v.leftLaneMesh.draw(gl);
			v.rightLaneMesh.draw(gl);
			// glLoadIdentity drops the modelview in effect, so the lights and both flaps after it
			// are placed relative to the identity rather than to any transform set before
			// drawScene.
			gl.glLoadIdentity();
			BowlingGameScreen.instance.setLight(gl, 0.8f, 1.0f, 10.0f, 40.0f, -20.0f, 0, GL10.GL_LIGHT0);
			BowlingGameScreen.instance.setLight(gl, 0.8f, 1.0f, 30.0f, 40.0f, -20.0f, 0, GL10.GL_LIGHT1);
			BowlingGameScreen.instance.setLight(gl, 0.4f, 0.8f, 1.0f, 3.0f, -20.0f, 0, GL10.GL_LIGHT2);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texLogo);
			gl.glPushMatrix();
			gl.glTranslatef(-1.07f, 0.0f, -19.0f);
			v.leftFlap.draw(gl);
			gl.glPopMatrix();
			gl.glPushMatrix();
			gl.glTranslatef(1.07f, 0.0f, -19.0f);
			v.rightFlap.draw(gl);
			gl.glPopMatrix();
			BowlingGameScreen.instance.disableLights(gl);
			LaneRenderer p = this.scoreboardView;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[3]);
			p.laneMesh.draw(gl);
			break;
		case 2:
			// skyModel's two panels use texture 0, its background and the side walls use texture
			// 2, and laneMesh is drawn at z -43 from raw buffers, as in scene 0's backdrop.
			LaneLayout l = this.skyModel;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
			l.leftPanel.draw(gl);
			l.rightPanel.draw(gl);
			l = this.skyModel;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
			l.background.draw(gl);
			this.leftWall.draw(gl);
			this.rightWall.draw(gl);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[1]);
			gl.glPushMatrix();
			{
				gl.glTranslatef(0, 0, -43);
				ArcMesh arc = this.laneMesh;
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, arc.vertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arc.texCoordBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLES, arc.indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, arc.indexBuffer);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glPopMatrix();
			break;
		case 3:
			// The scoreboard, panels, floor, stand and walls draw with depth testing off. It is
			// switched on before the rocks, so the rocks depth-test among themselves.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
			this.scoreBoard.draw(gl);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
			// 左右面板
			this.leftPanel.draw(gl);
			this.rightPanel.draw(gl);
			this.floorSprite.draw(gl);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[1]);

			this.standMesh.draw(gl);
			this.leftWall.draw(gl);
			this.rightWall.draw(gl);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			for (int i = 0; i < this.pinPositions.length; i++) {
				gl.glPushMatrix();
				{
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[3]);
					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glTranslatef(this.pinPositions[i][0], -0.05f, this.pinPositions[i][1]);
					// 光--------------------------------------------------------------------
					this.game.setLight(gl, 0.6f, 1.0f, 1.0f, 2.0f, 1.0f, 0, GL10.GL_LIGHT0);
					this.game.setLight(gl, 0.6f, 1.0f, 1.0f, 2.0f, 2.0f, 0, GL10.GL_LIGHT1);
					// Each rock is turned a further 90° about y: 0, 90, 180 and 270 degrees for
					// indices 0 to 3.
					gl.glRotatef((float) Math.toDegrees(1.5707963267948966 * i), 0, 1, 0);
					this.rockModel.draw(gl);
					this.game.disableLights(gl);
					gl.glDisable(GL10.GL_TEXTURE_2D);
				}
				gl.glPopMatrix();
			}
			break;
		case 4:
			// The back wall, floor, gutters, front panels, stand and walls draw with depth testing
			// off; it comes back on before the ball.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
			this.backWall.draw(gl);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[3]);
			this.laneFloor.draw(gl);

			gl.glPushMatrix();
			{
				gl.glTranslatef(-10.125F, 0.0F, 0.0F);
				this.gutter.draw(gl);
			}
			gl.glPopMatrix();
			gl.glPushMatrix();
			{
				gl.glTranslatef(10.125F, 0.0F, 0.0F);
				this.gutter.draw(gl);
			}
			gl.glPopMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[2]);
			gl.glPushMatrix();
			{
				gl.glTranslatef(0.0F, 0.0F, -4.875F);
				this.frontPanel.draw(gl);
				// Translations add up inside the push, so this second copy sits at -4.875 - 33.625
				// = -38.5.
				gl.glTranslatef(0.0F, 0.0F, -33.625F);
				this.frontPanel.draw(gl);
			}
			gl.glPopMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[1]);

			this.standMesh.draw(gl);
			this.leftWall.draw(gl);
			this.rightWall.draw(gl);
			gl.glEnable(GL10.GL_DEPTH_TEST);

			// 球--------------------------------------------------------------------
			gl.glPushMatrix();
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[4]);
				gl.glEnable(GL10.GL_TEXTURE_2D);

				// The ball sits at the sway position at a fixed height of 0.1820586.
				gl.glTranslatef(this.swayState[0], 0.1820586F, this.swayState[1]);

				// 光--------------------------------------------------------------------
				this.game.setLight(gl, 0.3f, 1.0f, 1.0f, 2.0f, 1.0f, 0, GL10.GL_LIGHT0);
				this.game.setLight(gl, 0.3f, 1.0f, 1.0f, 2.0f, 2.0f, 0, GL10.GL_LIGHT1);
				this.ballModel.draw(gl);

				this.game.disableLights(gl);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glPopMatrix();
			break;
		}
	}
}
