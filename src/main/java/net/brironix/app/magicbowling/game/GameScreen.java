/*
 * Drives the bowling game's menu screens as a small state machine. State 0 is the main menu, 1 a
 * level card picker, 2 a five-slot carousel, 3 the options page with volume sliders, credits and a
 * confirm dialog, 4 a two-button choice, and 5 a falling, scrollable high-score list. onTouch
 * receives raw motion events; it only records the first ACTION_DOWN as a pending tap and appends
 * drag samples to touchXs/touchYs. updateAndDraw runs once per frame with the GL context: it
 * consumes that tap, advances animations and the slider or scroll physics from those samples, then
 * draws the current state. Forward and back navigation walk flowTable rows through flowIndex and
 * flowPos, which startFlow, onEventAt and onBackPressed share. initResources must run before
 * setState or any flow, because setState resets backButton, which initResources creates.
 */
package net.brironix.app.magicbowling.game;

import android.os.Message;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public final class GameScreen implements GameCallback {
   
   /**
    * Texture rectangles for 16 rows of two cells each, filled in initResources as left, top,
    * right, bottom pixel edges and then turned into cellSprites.
    */
   private static int[][][] cellRects;
   
   private static GameScreen instance = null;
   
   /**
    * Each row is the sequence of states one menu flow passes through: flowIndex picks the row and
    * flowPos the position in it. Position 0 is state 0 in every row, so stepping back from
    * position 1 returns to the main menu. Row 1, for example, runs 0, 1, 2: the level picker's
    * forward button raises flowPos to 2 and lands in the carousel.
    */
   static int[][] flowTable = new int[][] {
      {
         0
      },
      {
         0, 1, 2
      },
      {
         0, 3
      },
      {
         0, 5
      }
   };
   
   private static GL2DImage[][] cellSprites = new GL2DImage[16][2];
   
   /**
    * Nine sub-rectangles of a 512 by 512 texture, converted to texture coordinates; initResources
    * gives one to each entry of ballSprites.
    */
   private static final float cellUvs[][] = GlUtil.toTexCoordsGrid(new int[][] {
      {
         0, 352, 31, 321
      },
      {
         32, 352, 63, 321
      },
      {
         64, 352, 95, 321
      },
      {
         111, 359, 147, 321
      },
      {
         149, 359, 186, 321
      },
      {
         189, 359, 227, 321
      },
      {
         0, 393, 36, 354
      },
      {
         37, 393, 72, 354
      },
      {
         74, 393, 109, 354
      }
   }, 512, 512);
   
   /**
    * Amplitude of a particle's sideways swing; a fourteenth of it is also the distance a particle
    * falls per frame in updateAndDraw.
    */
   private static final float particleSpeed = GameView.unitWidth / 40.0f;
   
   private static final int menuSlots[] = new int[] {
      5, 6, 7, 8, 12
   };
   
   private static final int idleSlots[] = new int[] {
      13, 14
   };
   
   private static final float buttonRects[][] = new float[][] {
      GameView.toFloatRect(new int[] {
         151, 152, 331, 119
      }),
      GameView.toFloatRect(new int[] {
         151, 194, 331, 161
      })
   };
   
   /**
    * Carousel geometry: the center slot is drawn centerX wide and centerY high, and the four other
    * slots sideX by sideY, so these four values are slot sizes, not positions.
    */
   private static final float centerX = GameView.ratioWidth(346, 720);
   private static final float centerY = GameView.ratioHeight(242, 480);
   private static final float sideX = GameView.ratioWidth(168, 720);
   private static final float sideY = GameView.ratioHeight(118, 480);
   /**
    * Per carousel slot: [0] x, [1] y, [2] width, [3] height, [4] tilt in degrees and [5] tilt
    * direction, +1 or -1. resetSlots fills it and updateAndDraw animates it.
    */
   private static final float slotPositions[][] = new float[5][6];
   /**
    * Item index shown in each of the five slots. Slot 2 is the center, and resetSlots rotates the
    * order so that a chosen item lands there.
    */
   static final int slotOrder[] = new int[5];
   private static final float rowY = GameView.scaledYToWorld(214, 480);
   /**
    * Scratch copy of creditsRect; its third value is overwritten before the credits text is drawn
    * in the koreanBuild and altBuild builds.
    */
   private static final float textColor[] = new float[4];
   
   private float[] desertRects;
   private float[] biomeRects;
   private float[][] hitAreas;
   private GL2DImage background;
   private ButtonSprite startButton;
   private ButtonSprite shiftedMenuButton;
   private float[] creditsRect;
   private GL2DImage titleBanner;
   private GL2DImage sliderHandle;
   private GL2DImage firstModeLabel;
   private GL2DImage secondModeLabel;
   private GL2DImage firstPlayerLabel;
   private GL2DImage secondPlayerLabel;
   private GL2DImage dialogTitle;
   private GL2DImage dialogBody;
   private float[][] panelFloatRects;
   private SoundManager soundManager;
   Vector scoreList;
   LevelRenderer scoreDisplay;
   GL2DImage infoPanel;
   ButtonSprite backButton;
   ButtonSprite topButton;
   ButtonSprite leftButton;
   ButtonSprite menuButton;
   ButtonSprite quitButton;
   private GL2DImage mainBg;
   /**
    * gameMode and selectedOption are only written in the shown code: startFlow sets gameMode, and
    * the state 4 buttons set selectedOption to 1 or 2.
    */
   int gameMode = 0;
   int selectedOption = 0;
   int currentLevel = 1;
   private int animFrame = 0;
   ButtonSprite[] mainButtons = new ButtonSprite[4];
   private ButtonSprite[] resumeButtons = new ButtonSprite[2];
   /**
    * Current menu state. It stays -1 until initResources calls setState(0).
    */
   int state = -1;
   int subMode = -1;
   /**
    * flowIndex is the flowTable row in use, or -1 outside any flow. flowPos is the position within
    * that row: back steps lower it and forward steps raise it.
    */
   int flowIndex = -1;
   int flowPos = 0;
   private ButtonSprite[] levelButtons = new ButtonSprite[6];
   /**
    * Tilt of the lock sprite over a locked level card. It changes by swayStep on each drawn frame
    * and reverses once past ±30, so it swings between -35 and 35 degrees.
    */
   private int swayAngle = 0;
   private int swayStep = -5;
   public boolean showInfo = false;
   private GL2DImage fullScreenBg = null;
   private GL2DImage dimmer = null;
   private GL2DImage overlay = null;
   private GL2DImage dimmerAlt = null;
   private GL2DImage[] ballSprites = new GL2DImage[9];
   private GL2DImage emptyImage = new GL2DImage();
   /**
    * Both are loaded in initResources. hasSave decides which resume button setState(0) puts first.
    * unlockedLevel is the highest unlocked stage index, and level and carousel items are compared
    * against it.
    */
   boolean hasSave = false;
   int unlockedLevel = -1;
   /**
    * A single pending tap shared by onTouch and updateAndDraw. onTouch fills it only when none is
    * pending, and updateAndDraw clears it after hit-testing, so extra presses between two frames
    * are dropped.
    */
   private boolean touchPending = false;
   private float touchX = -1.0f;
   private float touchY = -1.0f;
   private final float[] bgUV;
   /**
    * 50 particles, each holding [0] x, [1] y, [2] sway phase, [3] a value from randomInt(3), [4] a
    * counter moving between 0 and 2, [5] base x, and [6] the counter's direction flag (1 counting
    * up, 0 down).
    */
   private float[][] particles;
   private final int frameBounds[][];
   private GL2DImage[] frameSprites;
   private final int spriteBounds[][];
   private final int hitRects[][];
   private ButtonSprite[] menuButtons;
   private ButtonSprite[] dialogButtons;
   private final int panelRects[][];
   private final int sliderRects[][];
   private final float scratchRects[][];
   /**
    * Indices into touchXs/touchYs: swipeEnd is the last stored sample and swipeStart the next one
    * still to be consumed. Samples are pending only while swipeStart < swipeEnd, and swipeEnd = -1
    * marks an empty buffer.
    */
   int swipeStart;
   int swipeEnd;
   private int touchCount;
   /**
    * Drag samples in world coordinates, at most 256. Once the buffer is full, further moves are
    * ignored until the next ACTION_DOWN restarts it at index 0.
    */
   private float[] touchXs;
   private float[] touchYs;
   boolean dialogOpen;
   Vector entries;
   /**
    * Per high-score entry: resting position and upper scroll limit, current y, velocity, and
    * acceleration for the fall-in. There are six slots, so the code relies on the loaded list
    * holding no more than six entries.
    */
   float[] minY;
   float[] maxY;
   float[] posY;
   float[] velY;
   float[] accY;
   /**
    * True while the high-score entries are still falling in; touch scrolling of the list is
    * accepted only once it is false.
    */
   boolean settling;
   /**
    * 0 while the carousel is idle, 1 while it slides left and 2 while it slides right. It copies
    * swipeDir when a tap arrives in state 2.
    */
   private int slideState;
   /**
    * Resting x of the five carousel slots. Index 2 is the center, and ±0.72 are the stops a slide
    * runs to.
    */
   private float[] slotOffsets;
   /**
    * Direction of the latest carousel swipe: 0 none, 1 leftward, 2 rightward, as set in onTouch.
    */
   private int swipeDir;
   /**
    * While paused, options buttons 2 and 3 are hidden and ignored, and back or exitPause leaves
    * pause.
    */
   boolean paused;
   private final boolean debugMode;
   /**
    * Horizontal offset of the moving rail piece drawn in the carousel backdrop.
    */
   private float scrollOffset;
   
   public GameScreen() {
      bgUV = GlUtil.toTexCoords(new int[] {
         0, 320, 512, 0
      }, 512, 512);
      particles = new float[50][7];
      frameBounds = new int[][] {
         {
            0, 512, 284, 406
         },
         {
            288, 512, 512, 371
         },
         {
            288, 365, 485, 322
         },
         {
            231, 352, 245, 321
         },
         {
            0, 479, 301, 399
         },
         {
            0, 399, 320, 154
         },
         {
            0, 154, 268, 0
         }
      };
      frameSprites = new GL2DImage[7];
      spriteBounds = new int[][] {
         {
            199, 75
         },
         {
            259, 179
         },
         {
            12, 14
         },
         {
            180, 0
         },
         {
            13, 62
         }
      };
      hitRects = new int[][] {
         {
            223, 125, 480, 81
         },
         {
            247, 175, 480, 130
         },
         {
            278, 226, 480, 182
         },
         {
            311, 273, 480, 233
         },
         {
            336, 319, 480, 279
         }
      };
      menuButtons = new ButtonSprite[5];
      dialogButtons = new ButtonSprite[2];
      panelRects = new int[][] {
         {
            159, 229, 235, 186
         },
         {
            274, 230, 346, 183
         }
      };
      sliderRects = new int[][] {
         {
            88, 183, 312, 134
         },
         {
            88, 314, 312, 266
         }
      };
      scratchRects = new float[2][4];
      swipeStart = 0;
      swipeEnd = 0;
      touchCount = 0;
      touchXs = new float[256];
      touchYs = new float[256];
      dialogOpen = false;
      entries = new Vector();
      minY = new float[6];
      maxY = new float[6];
      posY = new float[6];
      velY = new float[6];
      accY = new float[6];
      settling = true;
      slideState = 0;
      slotOffsets = new float[] {
         -1.25f, -0.72f, 0.0f, 0.72f, 1.25f
      };
      swipeDir = 0;
      paused = false;
      debugMode = false;
      scrollOffset = 0.0f;
      // Registers this object as the one getInstance returns; release clears it again.
      instance = this;
   }
   
   /** Maps a horizontal screen pixel coordinate into the widened touch space. */
   private static float warpX(float x) {
      // warpedWidth works out to 1.5 × screenHeight, so each offset from the horizontal center is
      // scaled by screenWidth / (1.5 × screenHeight). On a 720 by 480 screen the factor is 1 and x
      // is unchanged. On 800 by 480 the factor is 800/720, so x = 800 maps to about 844.4 and x =
      // 0 to about -44.4.
      float warpedWidth = GameView.screenWidth * 1.5f
            / ((float)GameView.screenWidth / GameView.screenHeight);
      float offset = x - GameView.screenWidth / 2;
      return GameView.screenWidth / warpedWidth * offset + GameView.screenWidth / 2;
   }
   
   public static GameScreen getInstance() {
      return instance;
   }
   
   /**
    * Enters menu flow flow, which is a flowTable row, and then sets flowPos to 1, the step after
    * state 0. Flow 0 starts a story game at once through BowlingGameScreen. Flow 1 opens the level
    * picker on level 0, flow 2 opens the options page with an empty sample buffer, and flow 3
    * opens the high-score list with its fall-in prepared.
    */
   static void startFlow(GameScreen screen, GL10 gl, int flow) {
      
      switch (flow) {
      
         case 0: {
            LevelInfo info = GameDatabase.instance.loadStoryPlayingInfo();
            int stage;
            
            // With no saved story the game starts at stage 0. In the lite build the stage is
            // capped at 1, so a save at stage 3 still starts at stage 1.
            if (info != null) {
               stage = info.stage;
            } else {
               stage = 0;
            }
            
            if (BaseActivity.liteVersion) {
               
               if (stage > 1) {
                  stage = 1;
               }
               
               BowlingGameScreen.getInstance().startGame(gl, 2, 0, stage + 1, stage, info);
               break;
            }
            
            BowlingGameScreen.getInstance().startGame(gl, 2, 0, stage + 1, stage, info);
            break;
         }
         
         case 1: {
            screen.gameMode = 0;
            // flowTable[1][1] is 1, so this enters the level picker; selectLevel then lights level
            // button 0.
            screen.setState(flowTable[flow][1]);
            screen.selectedOption = 0;
            screen.currentLevel = 0;
            screen.selectLevel(screen.currentLevel);
            break;
         }
         
         case 2: {
            screen.setState(3);
            screen.subMode = 0;
            screen.swipeStart = 0;
            screen.swipeEnd = 0;
            break;
         }
         
         case 3: {
            screen.setState(5);
            screen.entries.removeAllElements();
            screen.scoreList = GameDatabase.instance.loadHiscores(screen.entries);
            // Entries sit 1.2 board heights apart. top is where entry 0 rests, just inside the
            // upper edge. bottom is the lowest point the last entry may be scrolled to, just
            // inside the lower edge.
            float spacing = BowlingGameScreen.getInstance().scoreboardA.background.height * 1.2f;
            float top = GameView.unitHeight / 2.0f - 0.1f - spacing / 2.0f;
            float bottom = -GameView.unitHeight / 2.0f + 0.1f + spacing / 2.0f;
            
            // Entry i rests at minY = top - i·spacing and starts n·spacing higher, where n is the
            // list size, so the whole list begins above the screen area and falls in. maxY =
            // bottom + (n - i - 1)·spacing is the highest it may scroll, the point where the last
            // entry sits at bottom. With n = 5, entry 4 has minY = top - 4·spacing and maxY =
            // bottom.
            for (int i = 0; i < screen.scoreList.size(); ++i) {
               screen.posY[i] = top - i * spacing + screen.scoreList.size() * spacing;
               screen.minY[i] = top - i * spacing;
               screen.maxY[i] = (screen.scoreList.size() - i - 1) * spacing + bottom;
               // Each entry starts moving down at 0.05 per frame and gains 0.01 per frame until
               // updateAndDraw turns its acceleration around halfway down.
               screen.velY[i] = -0.05f;
               screen.accY[i] = -0.01f;
            }
            
            screen.settling = true;
            screen.swipeStart = 0;
            // Leaves the sample buffer empty, so no earlier drag scrolls the list once it settles.
            screen.swipeEnd = -1;
            break;
         }
         
         default: {
            break;
         }
         
      }
      
      screen.flowIndex = flow;
      screen.flowPos = 1;
   }
   
   public static void release() {
      instance = null;
   }
   
   /**
    * Draws region 0 of texture 2 across the whole world area; updateAndDraw uses it as the
    * backdrop of states 1, 2, 3 and 5.
    */
   public static void drawBackground(GL10 gl) {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[2]);
      float uvCoords[] = GameData.uvCoords[2][0];
      
      GL2DImage.drawTextured(gl, 0, uvCoords[0], uvCoords[1], uvCoords[2],
            uvCoords[3], 0.0f, 0.0f, GameView.unitWidth, GameView.unitHeight,
            48);
   }
   
   /**
    * Puts item topIndex in the center slot and returns all five slots to their resting layout.
    * Slot i shows item (i + 3 + topIndex) mod 5, so topIndex 0 gives the order 3, 4, 0, 1, 2, with
    * slot 2 showing item 0. Sizes go back to center or side size, each slot gets a fresh random
    * tilt and tilt direction, and the slide state and drag samples are cleared.
    */
   private void resetSlots(int topIndex) {
      int i = 0;
      
      for (i = 0; i < slotOrder.length; ++i) {
         slotOrder[i] = (i + 3 + topIndex) % slotOrder.length;
         slotPositions[i][0] = slotOffsets[i];
         slotPositions[i][1] = rowY;
         slotPositions[i][2] = i == 2 ? centerX : sideX;
         slotPositions[i][3] = i == 2 ? centerY : sideY;
         slotPositions[i][4] = BowlingGameScreen.getInstance().randomRange(0, 51) - 25;
         slotPositions[i][5] = BowlingGameScreen.getInstance().randomRange(0, 2) == 0
            ? -1
            : 1;
      }
      
      slideState = 0;
      swipeDir = 0;
      swipeStart = 0;
      swipeEnd = -1;
   }
   
   /**
    * Marks as active only the level button whose index equals level; any value outside 0..5 leaves
    * all six inactive.
    */
   final void selectLevel(int level) {
      
      for (int i = 0; i < levelButtons.length; ++i) {
      
         if (level == i) {
            levelButtons[i].active = true;
         } else {
            levelButtons[i].active = false;
         }
         
      }
      
   }
   
   /**
    * Does anything only in the lite build. Entering state 0 calls postAdRefresh. States 1, 2, 3
    * and 5 send a message with what = 1, carrying the bottom and horizontal-center layout rules in
    * arg2 and arg1. State 4 and any other value send nothing.
    */
   private static void notifyState(int state) {
      if (BaseActivity.liteVersion) {
         Message message = new Message();
         message.what = 1;
         message.arg2 = -1;
         message.arg1 = -1;
         
         switch (state) {
         
            case 0: {
               BaseActivity.current.postAdRefresh();
               break;
            }
            
            case 1:
            case 2:
            case 3:
            case 5: {
               message.arg2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
               message.arg1 = RelativeLayout.CENTER_HORIZONTAL;
               BaseActivity.current.sendUiMessage(message);
               break;
            }
            
            default: {
               break;
            }
            
         }
         
      }
      
   }
   
   /**
    * Clears pause, sets the view status to 2 and stops all sounds.
    */
   final void exitPause() {
      paused = false;
      GameView.getInstance().setViewStatus(2);
      SoundManager.getInstance().stopAll();
   }
   
   /**
    * True when currentLevel lies past the unlocked range. With unlockedLevel 2, currentLevel 4
    * gives 3 > 2, so true, while currentLevel 3 gives false. In the level picker a true result
    * blocks the forward button and draws the swaying lock.
    */
   private boolean hasNextLevel() {
      return currentLevel - 1 > unlockedLevel;
   }
   
   @Override
   public final void onEvent(int eventId) {
   }
   
   /**
    * Runs for each motion event. The first ACTION_DOWN while no tap is pending becomes the tap
    * that updateAndDraw hit-tests on its next frame. Its X is warped everywhere except on the main
    * menu, where updateAndDraw warps it itself only for the info panel.
    */
   public final void onTouch(MotionEvent event) {

      if (!touchPending && event.getAction() == MotionEvent.ACTION_DOWN) {
         touchX = event.getX();
         touchY = event.getY();
         
         if (state != 0) {
            touchX = warpX(touchX);
         }
         
         touchPending = true;
      }
         
      // By operator precedence this is three cases: the options sliders (state 3, no dialog,
      // subMode 0 or 1, down or move events only), the settled high-score list (state 5, any
      // action) and the carousel (state 2, any action). Drag samples are recorded only in these
      // cases.
      if (state == 3 && !dialogOpen && (subMode == 0 || subMode == 1)
            && (event.getAction() == MotionEvent.ACTION_MOVE
               || event.getAction() == MotionEvent.ACTION_DOWN)
         || state == 5 && !settling
         || state == 2) {
         
         // A new press empties the buffer, so every gesture's samples start at index 0.
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
            swipeStart = 0;
            swipeEnd = -1;
         }
         
         // Stops storing once index 255 is filled. Each sample gets the same horizontal warp as
         // taps and is then converted to world coordinates.
         if (swipeEnd < touchXs.length - 1) {
            touchXs[++swipeEnd] = GameView.screenToWorldX(warpX(event.getX()));
            touchYs[swipeEnd] = GameView.screenToWorldY(event.getY());
         }
            
         // Carousel swipe direction, taken from the gesture's first and latest samples. It is 0
         // when the first sample's y is less than the world y of the point three quarters down the
         // screen. Otherwise it is 2 if the latest sample lies to the right of the first, 1 if it
         // lies to the left, and 0 with no horizontal change.
         if (state == 2 && swipeStart < swipeEnd) {
            int j;
            
            if (touchYs[swipeStart] <
               GameView.screenToWorldY(0.75f * GameView.screenHeight)) {
               j = 0;
            } else if (swipeStart < swipeEnd) {
               
               if (touchXs[swipeEnd] > touchXs[swipeStart]) {
                  j = 2;
               } else if (touchXs[swipeEnd] < touchXs[swipeStart]) {
                  j = 1;
               } else {
                  j = 0;
               }
               
            } else {
               j = 0;
            }
            
            swipeDir = j;
         }
         
         // On the options page, wakes any thread waiting on the GameView instance's monitor and
         // yields the current thread; any exception from this is ignored.
         if (state == 3) {
         
            try {
            
               synchronized (GameView.getInstance()) {
                  GameView.getInstance().notify();
               }
               
               Thread.yield();
            } catch (Exception e) {
            }
            
         }
         
      }
      
   }
   
   public final void drawOverlay(GL10 gl) {
      overlay.setTexture(GameData.backdropTexture);
      overlay.drawCentered(gl, 0.0f, 0.0f);
   }
   
   /**
    * Handles presses of buttons started with this object as their listener. stateId is the state
    * that was handed to start, so a press started in another state does nothing here.
    */
   @Override
   public final void onEventAt(ButtonSprite button, int stateId) {
      if (state == stateId) {
      
         // In states 1, 2, 4 and 5, the back button steps one position back along the current
         // flowTable row, for example from flowPos 1 to state 0. On the options page, button 3
         // opens the credits (subMode 2), and button 4 on the credits returns to a fresh options
         // page, since setState(3) resets subMode to 0.
         switch (state) {
         
            case 1:
            case 2:
            case 4:
            case 5: {
               if (button == backButton) {
                  setState(flowTable[flowIndex][--flowPos]);
                  backButton.active = false;
               }
               
               break;
            }
            
            case 3: {
               if (button == menuButtons[3]) {
                  subMode = 2;
                  break;
               }
               
               if (button == menuButtons[4] && subMode == 2) {
                  setState(3);
               }
               
               break;
            }
            
            default: {
               break;
            }
            
         }

         // This switch sees any state change made by the first one, so a back press from state 1
         // has already left state 1 and never reaches the forward check.
         switch (state) {
         
            case 1: {
               // Moves forward from the level picker only when the chosen level is unlocked, that
               // is when currentLevel - 1 <= unlockedLevel. Entering the carousel recenters it on
               // item 0.
               if (button == shiftedMenuButton && !hasNextLevel()
                  && currentLevel - 1 <= unlockedLevel) {
                  ++flowPos;
                  setState(flowTable[flowIndex][flowPos]);
                  
                  if (state == 2) {
                     resetSlots(0);
                  }
               }
               
               break;
            }
            
            default: {
               break;
            }

         }

      }
      
   }
   
   /**
    * Switches to newState and prepares it. The back button is reset every time. State 0 closes the
    * info panel, picks the first main button by hasSave and resets all four main buttons. State 3
    * highlights options tab 0 and returns to subMode 0. Each change is passed to notifyState.
    */
   public final void setState(int newState) {
      state = newState;
      backButton.reset();
      
      switch (newState) {
      
         case 0: {
            showInfo = false;
            // resumeButtons[0] is the original first main button and resumeButtons[1] the resume
            // button built in initResources, so hasSave swaps the top entry between the two.
            mainButtons[0] = resumeButtons[hasSave ? 1 : 0];
            
            for (int i = 0; i < mainButtons.length; ++i) {
               mainButtons[i].reset();
            }
            
            break;
         }
         
         case 3: {
            highlightButton(0);
            subMode = 0;
            break;
         }
         
         default: {
            break;
         }
         
      }
      
      notifyState(newState);
   }

   /**
    * Called once per frame. It first consumes the pending tap for the current state. It then
    * updates particles in states 3 and 5, the scoreboard, carousel or slider physics, and draws
    * the backdrop under setupOrtho and the state's own content under setupLetterboxOrtho.
    */
   public final void updateAndDraw(GL10 gl) {
      
      if (touchPending) {
         
         switch (state) {
         
            case 0: {
               
               // While the info panel is open, only its two buttons react. onTouch stored this
               // tap's X unwarped in state 0, so it is warped here for the panel but used raw for
               // the main buttons. The first button hit wins.
               if (showInfo) {
                  
                  for (int i = 0; i < dialogButtons.length; ++i) {
                  
                     if (dialogButtons[i].contains(warpX(touchX), touchY)) {
                        soundManager.play(11, false);
                        dialogButtons[i].start(1,
                           new RetryListener(this, i), state);
                        break;
                     }
                     
                  }
                  
                  break;
               }
               
               for (int i = 0; i < mainButtons.length; ++i) {
               
                  if (mainButtons[i].contains(touchX, touchY)) {
                     soundManager.play(11, false);
                     mainButtons[i].start(2,
                        new TextureReloader(this, gl, i), state);
                     break;
                  }
                  
               }
               
               break;
            }
            
            case 1:
            case 2:
            case 4:
            case 5: {
               
               // In the sub-screens the back button is checked first and takes the tap.
               if (backButton.contains(touchX, touchY)) {
                  soundManager.play(3, false);
                  backButton.start(1, this, state);
                  break;
               }
               
               switch (state) {
               
                  case 1: {

                     if (shiftedMenuButton.contains(touchX, touchY)) {
                        soundManager.play(11, false);
                        shiftedMenuButton.start(1, this, state);
                        break;
                     }

                     // A level button sets currentLevel to LevelRenderer.ids[i]; selectLevel then
                     // lights the button whose index equals that id.
                     for (int i = 0; i < levelButtons.length; ++i) {
                        
                        if (levelButtons[i].contains(touchX, touchY)) {
                           currentLevel = LevelRenderer.ids[i];
                           selectLevel(currentLevel);
                           break;
                        }
                        
                     }
                     
                     break;
                  }
                  
                  case 2: {
                     
                     // A tap that ends a swipe starts the slide instead of pressing Start:
                     // slideState takes swipeDir, and the state 2 physics below moves the slots.
                     if (slideState == 0 && swipeDir != 0) {
                        slideState = swipeDir;
                        break;
                     }

                     if (startButton.contains(touchX, touchY)) {
                        soundManager.play(11, false);

                        // challenge is true when the centered item is unlocked; in the lite build
                        // it also needs unlockedLevel to be at most 1. With unlockedLevel 2 and
                        // item 1 centered, it is true in the full build and false in lite.
                        boolean challenge = BaseActivity.liteVersion
                              ? (unlockedLevel <= 1 && slotOrder[2] <= unlockedLevel)
                              : slotOrder[2] <= unlockedLevel;

                        startButton.start(3,
                           new ShotListener(this, challenge, gl), state);
                        
                     }
                     
                     break;
                  }
                  
                  case 4: {
                     
                     // The two rectangles are in world coordinates, so the tap is converted before
                     // the test. A hit advances the flow and records option 1 for the first
                     // rectangle and 2 for the second.
                     for (int i = 0; i < buttonRects.length; ++i) {
                        float[] rect = buttonRects[i];
                        float worldX = GameView.screenToWorldX(touchX);
                        float worldY = GameView.screenToWorldY(touchY);
                     
                        if (worldX >= rect[0] && worldX <= rect[2]
                           && worldY >= rect[1] && worldY <= rect[3]) {
                           ++flowPos;
                           setState(flowTable[flowIndex][flowPos]);
                           
                           if (i == 0) {
                              selectedOption = 1;
                              break;
                           }
                           
                           selectedOption = 2;
                           break;
                        }
                        
                     }
                     
                     break;
                  }
                  
                  default: {
                     break;
                  }
                  
               }
               
               break;
            }
            
            case 3: {
               
               // An open dialog takes every tap; its buttons run ResetListener with their index.
               if (dialogOpen) {
               
                  for (int i = 0; i < dialogButtons.length; ++i) {

                     if (dialogButtons[i].contains(touchX, touchY)) {
                        soundManager.play(11, false);
                        dialogButtons[i].start(2,
                           new ResetListener(this, i), state);
                        break;
                     }
                     
                  }
                  
                  break;
               }

               for (int i = 0; i < menuButtons.length; ++i) {
                  
                  // On the credits page (subMode 2) only button 4 responds, and it plays sound 3
                  // while the others play 11. While paused, buttons 2 and 3 are neither
                  // highlighted nor acted on.
                  if ((subMode != 2 || 4 == i)
                     && menuButtons[i].contains(touchX, touchY)) {
                     soundManager.play(i != 4 ? 11 : 3, false);
                     
                     if (!paused || i < 2) {
                        highlightButton(i);
                     }
                     
                     switch (i) {
                     
                        // Buttons 0 and 1 switch the sliders between option pairs 0 and 1 and 2
                        // and 3. They drop any pending drag samples so those cannot move the newly
                        // shown sliders.
                        case 0: {
                           subMode = 0;
                           swipeEnd = 0;
                           swipeStart = 0;
                           break;
                        }
                        
                        case 1: {
                           swipeEnd = 0;
                           swipeStart = 0;
                           subMode = 1;
                           break;
                        }
                        
                        case 2: {

                           // Opens the confirm dialog with both answer buttons unpressed.
                           if (!paused) {
                              dialogOpen = true;
                              dialogButtons[0].pressed = false;
                              dialogButtons[1].pressed = false;
                           }
                           
                           break;
                        }
                        
                        case 3: {

                           // Button 3's press ends in onEventAt, which switches to the credits
                           // page.
                           if (!paused) {
                              menuButtons[i].start(1, this, state);
                           }

                           break;
                        }
                        
                        case 4: {

                           // On the credits page back returns to the options; otherwise it runs
                           // RestartListener.
                           if (subMode == 2) {
                              menuButtons[i].start(1, this, state);
                              break;
                           }
                           
                           menuButtons[i].start(1,
                              new RestartListener(this), state);
                           break;
                        }
                        
                        default: {
                           break;
                        }
                        
                     }
                     
                     break;
                  }
                  
               }
               
               break;
            }
            
            default: {
               break;
            }
            
         }
         
         // The tap is consumed in every state, whether or not anything was hit, so onTouch can
         // record the next ACTION_DOWN.
         touchPending = false;
         touchX = -2.0f;
         touchY = -2.0f;
      }
      
      // Each particle falls by particleSpeed/14 per frame while its x swings around its base by
      // sin(phase)·particleSpeed. The phase advances π/16 per frame, so one swing lasts 32 frames.
      // A particle that has dropped 0.2 below the lower edge is respawned with a new height,
      // phase, base x and counter values.
      if (state == 3 || state == 5) {
         
         for (int p = 0; p < 50; ++p) {
            
            if (particles[p][1] < -GameView.unitHeight / 2.0f - 0.2f) {
               particles[p][1] = 1.0f * GlUtil.randomScale();
               particles[p][2] = (float)Math.toRadians(GlUtil.randomInt(360));
               particles[p][3] = GlUtil.randomInt(3);
               particles[p][4] = GlUtil.randomInt(3);
               particles[p][6] = 1.0f;
               particles[p][5] = (float)(GlUtil.randomInt(200) - 100) / 100.0f;
               particles[p][0] = particles[p][5] + (float)Math.sin(particles[p][2])
                     * particleSpeed;
            } else {
               particles[p][2] += Math.PI / 16.0;
               particles[p][0] = particles[p][5] + (float)Math.sin(particles[p][2])
                     * particleSpeed;
               particles[p][1] -=
                  particleSpeed / 14.0f;
               
               // Field 4 counts up and down between 0 and 2 under field 6. Each end is held one
               // extra frame when the direction flips, so from 0 it runs 1, 2, 2, 1, 0, 0, 1, and
               // so on.
               if (particles[p][6] == 1.0f) {
                  particles[p][4] += 1.0f;
                  
                  if (particles[p][4] > 2.0f) {
                     particles[p][4] = 2.0f;
                     particles[p][6] = 0.0f;
                  }
                  
               } else {
                  particles[p][4] -= 1.0f;
                  
                  if (particles[p][4] < 0.0f) {
                     particles[p][4] = 0.0f;
                     particles[p][6] = 1.0f;
                  }
                  
               }
               
            }
            
         }
         
      }

      switch (state) {
      
         case 5: {
            
            // The fall-in and scrolling apply only with four or more entries; fewer entries are
            // drawn at fixed rows.
            if (entries.size() >= 4) {
               float distApart =
                  BowlingGameScreen.getInstance().scoreboardA.background.height
                     * 1.2f;
               
               // An entry accelerates downward until it passes minY plus half the list height.
               // There its acceleration turns upward and brakes it. Once it moves up again past
               // minY it is snapped to minY and settling is cleared, which hands the list over to
               // touch scrolling.
               if (settling) {
                  
                  for (int i = 0; i < entries.size(); ++i) {
                     
                     if (posY[i]
                           < minY[i] + entries.size() * distApart / 2.0f
                        && accY[i] < 0.0f) {
                        accY[i] = -accY[i];
                     }
                     
                     velY[i] += accY[i];
                     posY[i] += velY[i];
                     
                     if (velY[i] > 0.0f && posY[i] > minY[i]) {
                        accY[i] = 0.0f;
                        velY[i] = 0.0f;
                        posY[i] = minY[i];
                        settling = false;
                     }
                     
                  }
                  
               } else if (swipeStart < swipeEnd) {
                  // Consumes drag samples up to four at a time. The change in y between the oldest
                  // unread sample and the one readPtr later moves every entry by the same amount,
                  // clamped to maxY going up and to minY going down. With samples 0 to 5 pending,
                  // the first frame applies y[4] - y[0] and moves swipeStart to 4, and the next
                  // applies y[5] - y[4].
                  int readPtr = 1;
                  
                  if (swipeStart + 4 <= swipeEnd) {
                     readPtr = 4;
                  }
                  
                  float swipeDelta = touchYs[swipeStart + readPtr]
                     - touchYs[swipeStart];
                     
                  for (int s = 0; s < entries.size(); ++s) {

                     if (swipeDelta > 0.0f) {
                        posY[s] += swipeDelta;
                        
                        if (posY[s] > maxY[s]) {
                           posY[s] = maxY[s];
                        }

                     } else {
                        posY[s] += swipeDelta;
                        
                        if (posY[s] < minY[s]) {
                           posY[s] = minY[s];
                        }
                     }
                     
                  }

                  swipeStart += readPtr;
               }
               
            }
            
            break;
         }

         case 2: {
            
            // The carousel math runs under the default design size, and the small size is restored
            // at the end of the branch.
            GameView.setDefaultDesignSize();

            // r and v are how much wider and taller the center slot is than a side slot. sum
            // becomes 1 on the frame a slide ends, so the resize below is skipped after resetSlots
            // has already restored the sizes.
            if (slideState != 0) {
               float r = centerX - sideX;
               float v = centerY - sideY;
               int[] slotsToAdjust = new int[2];
               int sum = 0;
               
               // Slide left: every slot moves 0.25 per frame, and slots 2 to 4 are clamped at the
               // next resting x to their left. Slot 2 goes 0, -0.25, -0.5, then -0.75, which is
               // clamped to -0.72. On the following frame the slide ends, and resetSlots recenters
               // on the item that was in slot 3, advancing the carousel by one item.
               if (slideState == 1) {
                  
                  if (slotPositions[2][0] > slotOffsets[1]) {
                     
                     for (int s = 0; s < slotPositions.length; ++s) {
                        slotPositions[s][0] -= 0.25f;

                        if (s == 4 && slotPositions[s][0] < slotOffsets[3]) {
                           slotPositions[s][0] = slotOffsets[3];
                        }

                        if (s == 3 && slotPositions[s][0] < slotOffsets[2]) {
                           slotPositions[s][0] = slotOffsets[2];
                        }

                        if (s == 2 && slotPositions[s][0] < slotOffsets[1]) {
                           slotPositions[s][0] = slotOffsets[1];
                        }
                        
                     }
                     
                  } else {
                     slideState = 0;
                     sum = 1;
                     resetSlots(slotOrder[3]);
                  }
                  
                  // Slots 2 and 3 are the ones crossing between center size and side size during
                  // this slide.
                  slotsToAdjust[0] = 2;
                  slotsToAdjust[1] = 3;
                  
               } else if (slideState == 2) {
                  
                  // Slide right mirrors the left slide: slots 0 to 2 are clamped at the next
                  // resting x to their right. The slide ends by recentering on the item from slot
                  // 1, moving back by one.
                  if (slotPositions[2][0] < slotOffsets[3]) {
                     
                     for (int s = 0; s < slotPositions.length; ++s) {
                        slotPositions[s][0] += 0.25f;
                        
                        if (s == 0 && slotPositions[s][0] > slotOffsets[1]) {
                           slotPositions[s][0] = slotOffsets[1];
                        }
                        
                        if (s == 1 && slotPositions[s][0] > slotOffsets[2]) {
                           slotPositions[s][0] = slotOffsets[2];
                        }
                        
                        if (s == 2 && slotPositions[s][0] > slotOffsets[3]) {
                           slotPositions[s][0] = slotOffsets[3];
                        }
                        
                     }
                     
                  } else {
                     slideState = 0;
                     sum = 1;
                     resetSlots(slotOrder[1]);
                  }
                  
                  slotsToAdjust[0] = 1;
                  slotsToAdjust[1] = 2;
               }
               
               if (sum == 0) {
                  
                  // A moving slot's size is eased by f = sin((1 - |x / 0.72|) · π/2), which is 1
                  // at the center and 0 at ±0.72. At x = -0.36, f = sin(π/4) ≈ 0.707, so the width
                  // is sideX + 0.707 · (centerX - sideX).
                  for (int s = 0; s < slotsToAdjust.length; ++s) {
                     int j = slotsToAdjust[s];
                     
                     float degrees =
                        (float)Math.sin(
                           (1.0f - Math.abs(
                              slotPositions[j][0] / slotOffsets[1]))
                                 * (Math.PI / 2.0));
                                 
                     slotPositions[j][2] = sideX + r * degrees;
                     slotPositions[j][3] = degrees * v + sideY;
                  }
                  
               }
               
            }
            
            // Every slot's tilt moves 5 degrees per frame in its direction and reverses once past
            // ±30, so a tilt swings between -35 and 35.
            for (int j = 0; j < slotPositions.length; ++j) {
               slotPositions[j][4] +=
                  5.0f * slotPositions[j][5];
                     
               if (slotPositions[j][4] > 30.0f || slotPositions[j][4] < -30.0f) {
                  slotPositions[j][5] = -slotPositions[j][5];
               }
            }
            
            GameView.setSmallDesignSize();
            break;
         }
         
         case 3: {
            GameView.setDefaultDesignSize();
            boolean modified = false;
            
            // Consumes all pending drag samples. For each sample, the two sliders of the current
            // tab are checked: options 0 and 1, or 2 and 3 when subMode is 1. Each knob's position
            // comes from its option value, 0 to 100, spread across the slider's rectangle.
            while (swipeStart < swipeEnd) {
               int updateIndex = -1;
               
               for (int j = 0; j < 2; ++j) {
                  int optionIndex = j + (subMode == 1 ? 2 : 0);
                  
                  int knobX =
                     sliderRects[j][0] + (int)(
                        GameDatabase.instance.options[optionIndex]
                           / 100.0f * (sliderRects[j][2] - sliderRects[j][0]));
                           
                  int knobY =
                     (sliderRects[j][1] - sliderRects[j][3]) / 2
                        + sliderRects[j][3];
                        
                  float px = GameView.designToScreenX(knobX);
                  float py = GameView.designToScreenY(knobY);
                  float screenLeft = GameView.designToScreenX(sliderRects[j][0]);
                  float screenRight = GameView.designToScreenX(sliderRects[j][2]);
      
                  double dx =
                     Math.abs(
                        Math.hypot(px - touchXs[swipeStart],
                           py - touchYs[swipeStart]));
      
                  // Only a sample within 0.15 of a knob moves that knob. The first knob near
                  // enough ends the check for this sample, even if its value lies outside 0 to
                  // 100.
                  if (!(dx <= 0.15f)) {
                     continue;
                  }
      
                  if (GameDatabase.instance.options[optionIndex] >= 0
                     && GameDatabase.instance.options[optionIndex] <= 100) {
                     updateIndex = optionIndex;
   
                     // The value comes from the next sample's x, clamped to the track. With a
                     // track running from 0.0 to 1.0, x = 0.25 sets 25, and anything past either
                     // end sets 0 or 100. swipeStart < swipeEnd guarantees that the next sample
                     // exists.
                     if (touchXs[swipeStart + 1] <= screenLeft) {
                        GameDatabase.instance.options[optionIndex] = 0;
                     } else if (touchXs[swipeStart + 1] >= screenRight) {
                        GameDatabase.instance.options[optionIndex] = 100;
                     } else {
                        GameDatabase.instance.options[optionIndex] =
                           (int)((touchXs[swipeStart + 1] - screenLeft)
                              / (screenRight - screenLeft) * 100.0f);
                     }
   
                     modified = true;
                  }
                  
                  break;
               }
               
               ++swipeStart;
               
               // After the last sample, the volumes are applied. If the last processed sample
               // moved option 1 and track 0 is not playing, that track is started looping.
               if (swipeStart == swipeEnd) {
                  SoundManager.getInstance().applyVolumes();
                  
                  if (updateIndex == 1 && !soundManager.players[0].isPlaying()) {
                     soundManager.play(0, true);
                  }
               }
            }
            
            // Options are saved at most once per frame, and only when a slider moved.
            if (modified) {
               GameDatabase.instance.persistOptions();
            }

            GameView.setSmallDesignSize();
            break;
         }
         
         default: {
            break;
         }
         
      }

      // States 2 and 3 are drawn under the default design size and all other states under the
      // small one.
      if (state != 3 && state != 2) {
         GameView.setSmallDesignSize();
      } else {
         GameView.setDefaultDesignSize();
      }

      GameView.getInstance().setupOrtho(gl);

      switch (state) {
      
         case 1:
         case 2:
         case 3:
         case 5: {
            drawBackground(gl);
            
            if (state == 2) {
            
               // The carousel backdrop: a strip of texture 18 region 10 tiled from the left edge
               // to the right. Two rails of texture 13 follow, one at the top of the strip and a
               // copy rotated 180° about its bottom edge, each with region 7 sliding across at
               // scrollOffset.
               float r = GameView.scaledYToWorld(141, 320);
               float d = GameView.ratioHeight(259, 480);
               float x = GameData.regionWidth(18, 10, 720);
               float y = -GameView.unitWidth / 2.0f;
               
               while (y < GameView.unitWidth / 2.0f) {
                  GL2DImage.drawFrameAt(gl, GameData.textureHandles[18],
                     GameData.getUvCoords(18, 10), y, r, x, d, 48);
                  y += x;
               }
               
               float j = GameView.ratioHeight(10, 480);
               
               GameData.drawTexture(gl, 13, 8, 0.0f, d / 2.0f + r,
                  GameView.unitWidth, j, 48);
               float w = GameData.regionWidth(13, 7, 720);
               GameData.drawTexture(gl, 13, 7, scrollOffset, d / 2.0f + r, w, j,
                  48);
                  
               gl.glPushMatrix();
               gl.glTranslatef(0.0f, r - d / 2.0f, 0.0f);
               gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
               GameData.drawTexture(gl, 13, 8, 0.0f, 0.0f, GameView.unitWidth,
                  GameView.ratioHeight(10, 480), 48);
               GameData.drawTexture(gl, 13, 7, scrollOffset, 0.0f, w, j,
                  48);
               gl.glPopMatrix();
               // scrollOffset climbs 0.2 per frame and wraps back to -1.2 once it exceeds 1.2.
               scrollOffset += 0.2f;
               
               if (scrollOffset > 1.2f) {
                  scrollOffset = -1.2f;
               }
               
            }
            
            break;
         }
         
         default: {
            break;
         }
         
      }
      
      GameView.getInstance().setupLetterboxOrtho(gl);

      switch (state) {
      
         // Main menu: the full-screen background, the lite-only logo and the four main buttons.
         // The optional info panel is drawn over them under the default design size, after which
         // the small size is restored.
         case 0: {
            GameView.getInstance().setupOrtho(gl);
            mainBg.drawCentered(gl, 0.0f, 0.0f);
            
            if (BaseActivity.liteVersion) {
               Size logoSize = GameData.scaledSize(13, 6, 480, 320);
               GL2DImage.drawFrame(gl, GameData.textureHandles[13],
                  GameData.getUvCoords(13, 6), GameView.scaledXToWorld(205, 480),
                  GameView.scaledYToWorld(185, 320), logoSize.width, logoSize.height);
            }
            
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GameData.textureHandles[1]);
            
            for (int i = 0; i < mainButtons.length; ++i) {
               mainButtons[i].draw(gl);
            }
            
            if (showInfo) {
               GameView.setDefaultDesignSize();
               GameView.getInstance().setupOrtho(gl);
               overlay.setTexture(GameData.backdropTexture);
               overlay.drawCentered(gl, 0.0f, 0.0f);
               GameView.getInstance().setupLetterboxOrtho(gl);
               infoPanel.drawCentered(gl, 0.0f, GameView.designToScreenY(230));
               dialogBody.drawGridAligned(gl, 360, 198, 20);
               
               for (int i = 0; i < dialogButtons.length; ++i) {
                  dialogButtons[i].draw(gl);
               }
               
               GameView.setSmallDesignSize();
            }
            
            GameView.getInstance().setupLetterboxOrtho(gl);
            break;
         }
         
         case 5: {
            float distApart =
               1.2f * BowlingGameScreen.getInstance().scoreboardA.background.height;
            
            // Up to three entries are drawn at fixed places; four or more are drawn where the fall
            // and the scrolling have put them. Each one is loaded into the shared board before
            // drawing.
            for (int i = 0; i < entries.size(); ++i) {
               BowlingGameScreen.getInstance().scoreboardA.scores =
                  (int[][])entries.elementAt(i);
               BowlingGameScreen.getInstance().scoreboardA.draw(gl, 0.0f, entries.size() >= 4
                  ? posY[i] : GameView.unitHeight / 2.0f - 0.2f - i * distApart);
            }
            
            backButton.draw(gl);
            break;
         }
         
         case 1: {

            for (int i = 0; i < levelButtons.length; ++i) {
               levelButtons[i].draw(gl);
            }

            // The level card, with a label that circles it clockwise, one step per frame. Frames 0
            // and 1 sit on the top edge, 2 and 3 on the right edge, 4 and 5 on the bottom edge
            // (right, then left), and 6 and 7 on the left edge. The 0.010416667 term pulls the
            // side positions slightly inward.
            float cardX = GameView.scaledXToWorld(196, 720);
            float cardY = GameView.scaledYToWorld(204, 480);
            float cardWidth = GameView.ratioWidth(223, 720);
            float cardHeight = GameView.ratioHeight(275, 480);
            float labelY = GameView.scaledYToWorld(221, 320);
            
            GameData.drawTexture(gl, 18, 0, cardX, cardY, cardWidth, cardHeight,
               48);
            
            gl.glPushMatrix();
            
            float offsetX = 0;
            
            switch (animFrame) {
            
               case 0: {
                  offsetX = cardX - cardWidth / 4.0f;
                  break;
               }
               
               case 7: {
                  offsetX = cardX - cardWidth / 2.0f
                        + 0.010416667f;
                  break;
               }
               
               case 6: {
                  offsetX = cardX - cardWidth / 2.0f
                        + 0.010416667f;
                  break;
               }
               
               case 5: {
                  offsetX = cardX - cardWidth / 4.0f;
                  break;
               }
               
               case 4: {
                  offsetX = cardWidth / 4.0f + cardX;
                  break;
               }
               
               case 3: {
                  offsetX = cardWidth / 2.0f + cardX
                        - 0.010416667f;
                  break;
               }
               
               case 2: {
                  offsetX = cardWidth / 2.0f + cardX
                        - 0.010416667f;
                  break;
               }
               
               case 1: {
                  offsetX = cardWidth / 4.0f + cardX;
                  break;
               }
               
            }
            
            float offsetY = 0;
            
            switch (animFrame) {
            
               case 1: {
                  offsetY = cardHeight / 2.0f + cardY;
                  break;
               }
               
               case 7: {
                  offsetY = cardHeight / 4.0f + cardY;
                  break;
               }
               
               case 0: {
                  offsetY = cardHeight / 2.0f + cardY;
                  break;
               }
               
               case 2: {
                  offsetY = cardHeight / 4.0f + cardY;
                  break;
               }
               
               case 3: {
                  offsetY = cardY - cardHeight / 4.0f;
                  break;
               }
               
               case 6: {
                  offsetY = cardY - cardHeight / 4.0f;
                  break;
               }
               
               case 5: {
                  offsetY = cardY - cardHeight / 2.0f;
                  break;
               }
               
               case 4: {
                  offsetY = cardY - cardHeight / 2.0f;
                  break;
               }
               
            }
            
            int labelFrame = 0;
            
            switch (animFrame) {
            
               case 0: {
                  labelFrame = 24;
                  break;
               }
               
               case 1: {
                  labelFrame = 24;
                  break;
               }
               
               case 7: {
                  labelFrame = 33;
                  break;
               }
               
               case 6: {
                  labelFrame = 33;
                  break;
               }
               
               case 5: {
                  labelFrame = 20;
                  break;
               }
               
               case 4: {
                  labelFrame = 20;
                  break;
               }
               
               case 3: {
                  labelFrame = 34;
                  break;
               }
               
               case 2: {
                  labelFrame = 34;
                  break;
               }
               
            }
            
            gl.glTranslatef(offsetX, offsetY, 0.0f);
            
            // Within each case the rotation test has a fixed result: frames 2 and 3 turn -90°,
            // frames 6 and 7 turn 90°, and frames 0, 1, 4 and 5 stay unrotated.
            switch (animFrame) {
            
               case 3: {
                  gl.glRotatef(animFrame > 3 ? 90 : -90, 0.0f, 0.0f, 1.0f);
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 6: {
                  gl.glRotatef(animFrame > 3 ? 90 : -90, 0.0f, 0.0f, 1.0f);
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 7: {
                  gl.glRotatef(animFrame > 3 ? 90 : -90, 0.0f, 0.0f, 1.0f);
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 4: {
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 1: {
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 2: {
                  gl.glRotatef(animFrame > 3 ? 90 : -90, 0.0f, 0.0f, 1.0f);
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 5: {
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
               case 0: {
                  GameData.drawLabel(gl, labelFrame);
                  break;
               }
               
            }
            
            gl.glPopMatrix();
            // animFrame cycles through 0 to 7, one full lap every eight frames.
            ++animFrame;
            animFrame %= 8;
            
            // For a locked level the lite build draws part 7 instead of the level number.
            scoreDisplay.drawPart(gl,
               hasNextLevel() && BaseActivity.liteVersion
                     ? 7 : currentLevel, false, cardX, labelY, 1.0f, 20);

            // A locked level gets the lock sprite at half size over the card, tilted by swayAngle.
            if (hasNextLevel()) {
               gl.glPushMatrix();
               gl.glTranslatef(cardX, cardY, 0.0f);
               gl.glRotatef(swayAngle, 0.0f, 0.0f, 1.0f);
               swayAngle += swayStep;
               
               if (swayAngle > 30) {
                  swayStep = -5;
               } else if (swayAngle < -30) {
                  swayStep = 5;
               }
               
               Size bagSize = GameData.scaledSize(16, 24, 720, 480);
               
               GL2DImage.drawFrame(gl, GameData.textureHandles[16],
                  GameData.uvCoords[16][24], 0.0f, 0.0f, bagSize.width * 0.5f,
                  0.5f * bagSize.height);
               
               gl.glPopMatrix();
            }
            
            backButton.draw(gl);
            shiftedMenuButton.draw(gl);
            break;
         }
         
         case 2: {
            
            // Each slot draws its item's texture and region from pairTable. An item above
            // unlockedLevel also gets the backdrop texture at 86% by 84.5% of the slot's size,
            // plus a lock sprite tilted with the slot and scaled by slot height / centerX.
            for (int i = 0; i < slotOrder.length; ++i) {
            
               int textureId = GameData.pairTable[slotOrder[i]][0];
               
               GL2DImage.drawFrame(gl, GameData.textureHandles[textureId],
                  GameData.getUvCoords(textureId,
                     GameData.pairTable[slotOrder[i]][1]),
                  slotPositions[i][0], slotPositions[i][1], slotPositions[i][2],
                  slotPositions[i][3]);

               if (slotOrder[i] > unlockedLevel) {
                  int maskImage = GameData.backdropTexture;
                  float slotX = slotPositions[i][0];
                  float slotY = slotPositions[i][1];
                  
                  GL2DImage.drawTextured(gl, maskImage, 0.0f, 0.0f,
                     1.0f, 1.0f, slotX,
                     slotPositions[i][3] * 0.005f + slotY,
                     0.86f * slotPositions[i][2], 0.845f * slotPositions[i][3],
                     48
                  );

                  gl.glPushMatrix();
                  gl.glTranslatef(
                     slotPositions[i][0], slotPositions[i][1], 0.0f);
                  gl.glRotatef(slotPositions[i][4], 0.0f, 0.0f, 1.0f);
                  float scale = slotPositions[i][3] / centerX;
                  Size lockSize = GameData.scaledSize(16, 24, 720, 480);
                  GL2DImage.drawFrame(gl,
                     GameData.textureHandles[16],
                     GameData.uvCoords[16][24],
                     0.0f, 0.0f,
                     lockSize.width * scale, lockSize.height * scale);
                  gl.glPopMatrix();
               }
               
            }
            
            backButton.draw(gl);
            startButton.draw(gl);
            break;
         }
         
         case 3: {
         
            GameView.setDefaultDesignSize();

            if (subMode != 2) {
               GL2DImage.drawBetween(gl, GameData.textureHandles[16],
                  GameData.getUvCoords(16, 0),
                  GameView.toFloatRect(new int[] {
                     398, 407, 690, 13
                  }));
            }
            
            int sliderYs[] = new int[] {
               158, 291
            };
            
            // Slider tab: two track banners and their two labels, with a different label pair for
            // subMode 1. The knob sits at x = 112 + value · 172 / 100 in grid units, so a value of
            // 50 puts it at 198.
            if (subMode == 1 || subMode == 0) {
               titleBanner.drawGrid(gl, 85, 134);
               titleBanner.drawGrid(gl, 85, 266);
               
               if (subMode == 1) {
                  secondPlayerLabel.drawGrid(gl, 92, sliderYs[0] - 64);
                  firstPlayerLabel.drawGrid(gl, 92, sliderYs[1] - 64);
               } else {
                  firstModeLabel.drawGrid(gl, 92, sliderYs[0] - 64);
                  secondModeLabel.drawGrid(gl, 92, sliderYs[1] - 64);
               }
               
               int optionOffset = subMode == 1 ? 2 : 0;
               
               for (int i = 0; i < sliderRects.length; ++i) {
                  int knobX = (int)(GameDatabase.instance.options[optionOffset + i]
                     / 100.0f * 172.0f) + 112;
                  sliderHandle.drawGridAligned(gl, knobX, sliderYs[i], 48);
               }
               
            } else if (subMode == 2) {
            
               // Credits: the @VERSIONNAME and @LITEORFULL placeholders in the text are filled in.
               // The koreanBuild and altBuild builds draw it fitted inside a copy of creditsRect
               // with a changed third value and their own numeric arguments. All other builds wrap
               // it inside creditsRect.
               String licenseType = BaseActivity.liteVersion
                  ? GameData.liteLabel
                  : GameData.fullLabel;
                  
               String creditsText =
                  GameData.creditsText
                     .replaceFirst("@VERSIONNAME",
                        BaseActivity.current.getVersionName())
                     .replaceFirst("@LITEORFULL", licenseType);
                     
               if (!BaseActivity.koreanBuild && !BaseActivity.altBuild) {
                  GameData.drawWrappedText(gl, creditsText, creditsText.length(),
                     creditsRect, 0.8f, 0.0f);
               } else {
                  System.arraycopy(creditsRect, 0, textColor, 0, 4);
                  
                  if (BaseActivity.koreanBuild) {
                     textColor[2] = 0.94f;
                     GameData.drawFittedText(gl, creditsText, creditsText.length(), textColor,
                        1.0f, 0.0f, true);
                  } else {
                     textColor[2] = 1.0f;
                     GameData.drawFittedText(gl, creditsText, creditsText.length(), textColor,
                        0.94f, 0.0f, true);
                  }
                  
               }
               
            }
            
            // While paused, buttons 2 and 3 are hidden, matching the tap handling that ignores
            // them.
            if (subMode != 2) {

               for (int i = 0; i < menuButtons.length; ++i) {

                  if (!paused || i != 2 && i != 3) {
                     menuButtons[i].draw(gl);
                  }

               }

            } else {
               menuButtons[4].draw(gl);
            }

            // The dialog dims the page with the overlay drawn under setupOrtho. It then draws the
            // panel, title, body and answer buttons under setupLetterboxOrtho. koreanBuild shifts
            // the title and body by fixed grid offsets.
            if (dialogOpen) {
            
               GameView.getInstance().setupOrtho(gl);
               overlay.setTexture(GameData.backdropTexture);
               overlay.drawCentered(gl, 0.0f, 0.0f);
               
               GameView.getInstance().setupLetterboxOrtho(gl);
               infoPanel.drawCentered(gl, 0.0f,
                  GameView.designToScreenY(230));
               
               int offsetX;
               int offsetY;
               
               if (BaseActivity.koreanBuild) {
                  offsetX = -24;
                  offsetY = 28;
               } else {
                  offsetX = 0;
                  offsetY = 0;
               }
               
               dialogTitle.drawGrid(gl, offsetX + 122, 145);
               dialogBody.drawGrid(gl, 122, offsetY + 198);
               
               for (int i = 0; i < dialogButtons.length; ++i) {
                  dialogButtons[i].draw(gl);
               }
               
            }
            
            GameView.setSmallDesignSize();
            break;
         }
         
         default: {
            break;
         }
         
      }
      
   }
   
   /**
    * Builds every sprite and button, loads the saved-game flag and unlocked stage, lays out the
    * carousel, and finally enters state 0. It needs the GameData textures and GameView sizes to be
    * ready. It must finish before setState, startFlow or updateAndDraw are used, since they rely
    * on the buttons created here.
    */
   public void initResources() {
      GameView.setSmallDesignSize();
      creditsRect = GameView.toFloatRect(new int[] {
         16, 480, 720, 14
      });
      
      mainBg = new GL2DImage(GameView.unitWidth, GameView.unitHeight,
         GlUtil.toTexCoords(new int[] {
            1, 321, 481, 1
         }, 512, 512));
      mainBg.setTexture(GameData.textureHandles[0]);
      
      GL2DImage buttonIdle = new GL2DImage(0.7708333f,
         GameView.designToWorldY(53),
         GlUtil.toTexCoords(new int[] {
            224, 84, 500, 1
         }, 512, 256));
      buttonIdle.setTexture(GameData.textureHandles[1]);

      GL2DImage buttonTouched = new GL2DImage(0.7708333f,
         GameView.designToWorldY(53),
         GlUtil.toTexCoords(new int[] {
            224, 174, 500, 90
         }, 512, 256));
      buttonTouched.setTexture(GameData.textureHandles[1]);
      
      // Each main button takes its idle and pressed labels from two regions of texture 1, taken in
      // pairs from slices. Button 0 gets 2 and 3, button 1 gets 4 and 5, button 2 gets 1 and 0,
      // and button 3 gets 6 and 7.
      float slicedUv[][] = new float[mainButtons.length * 2][];
      
      int slices[] = {
         2, 3, 4, 5, 1, 0,
         6, 7
      };
      
      for (int i = 0; i < slicedUv.length; ++i) {
         slicedUv[i] = GameData.getUvCoords(1, slices[i]);
      }
      
      float labelWidths[] = {
         0.6f, 0.6375f, 0.4375f, 0.45f
      };
      
      float resumeWidth = GameData.regionWidth(17, 19, 720);
      
      GL2DImage resumeLabel = new GL2DImage(resumeWidth,
         GameView.designToWorldY(22),
         GameData.getUvCoords(17, 18));
      resumeLabel.setTexture(GameData.textureHandles[17]);
      
      GL2DImage resumeLabelPressed = new GL2DImage(resumeWidth,
         GameView.designToWorldY(22),
         GameData.getUvCoords(17, 19));
      resumeLabelPressed.setTexture(GameData.textureHandles[17]);
      
      ButtonSprite resumeButton = new ButtonSprite(
         GameView.designToScreenX(376) * 1.0f, GameView.designToScreenY(65),
         buttonIdle, resumeLabel, buttonTouched, resumeLabelPressed);
      
      for (int i = 0; i < mainButtons.length; ++i) {
      
         GL2DImage frameRenderer = new GL2DImage(
            labelWidths[i],
            GameView.designToWorldY(22),
            slicedUv[i * 2]);
         frameRenderer.setTexture(GameData.textureHandles[1]);
         
         GL2DImage frameRendererPressed = new GL2DImage(
            labelWidths[i],
            GameView.designToWorldY(22),
            slicedUv[i * 2 + 1]);
         frameRendererPressed.setTexture(GameData.textureHandles[1]);

         // Main buttons are stacked 66 design units apart, starting at y = 65, and all share the
         // same background sprites.
         mainButtons[i] = new ButtonSprite(
            1.0f * GameView.designToScreenX(376),
            GameView.designToScreenY(i * 66 + 65),
            buttonIdle, frameRenderer,
            buttonTouched, frameRendererPressed);
      }
      
      // The original first button and the resume button are kept so setState(0) can put either one
      // in slot 0.
      ButtonSprite firstButton = mainButtons[0];
      resumeButtons[0] = firstButton;
      resumeButtons[1] = resumeButton;
      
      GL2DImage levelIdle = new GL2DImage(0.7708333f,
         GameView.designToWorldY(40),
         GameData.getUvCoords(16, 22));
      GL2DImage levelTouched = new GL2DImage(0.7708333f,
         GameView.designToWorldY(40),
         GameData.getUvCoords(16, 23));
      levelIdle.setTexture(GameData.textureHandles[16]);
      levelTouched.setTexture(GameData.textureHandles[16]);
      
      // Level buttons are stacked 43 design units apart from y = 30. Each is labelled with the
      // texture given in pinPairs column 2 and the regions given in columns 0 and 1.
      for (int i = 0; i < levelButtons.length; ++i) {
         GL2DImage levelLabel = new GL2DImage(
            GameData.regionWidth(GameData.pinPairs[i][2], GameData.pinPairs[i][0], 720),
            GameData.regionHeight(GameData.pinPairs[i][2], GameData.pinPairs[i][0], 480),
            GameData.getUvCoords(GameData.pinPairs[i][2], GameData.pinPairs[i][0]));
         levelLabel.setTexture(GameData.textureHandles[GameData.pinPairs[i][2]]);
         
         GL2DImage levelLabelPressed = new GL2DImage(
            GameData.regionWidth(GameData.pinPairs[i][2], GameData.pinPairs[i][1], 720),
            GameData.regionHeight(GameData.pinPairs[i][2], GameData.pinPairs[i][1], 480),
            GameData.getUvCoords(GameData.pinPairs[i][2], GameData.pinPairs[i][1]));
         levelLabelPressed.setTexture(GameData.textureHandles[GameData.pinPairs[i][2]]);
         
         levelButtons[i] = new ButtonSprite(
            GameView.designToScreenX(371), GameView.designToScreenY(i * 43 + 30),
            levelIdle, levelLabel, levelTouched, levelLabelPressed);
      }
      
      fullScreenBg = new GL2DImage(GameView.unitWidth, GameView.unitHeight,
         bgUV);
      dimmer = new GL2DImage(0.9375f, 0.625f, GameView.unitWidth,
         GameView.unitHeight);
      dimmerAlt = new GL2DImage(0.9375f, 0.625f, GameView.unitWidth,
         GameView.unitHeight);
      overlay = new GL2DImage(1.0f, 1.0f, GameView.unitWidth,
         GameView.unitHeight);
      
      hitAreas = new float[hitRects.length][];
      
      for (int i = 0; i < hitAreas.length; ++i) {
         hitAreas[i] = GameView.toFloatRect(hitRects[i]);
      }
      
      desertRects = new float[4];
      desertRects[0] = GameView.designToScreenX(319);
      desertRects[1] = GameView.designToScreenY(300);
      desertRects[2] = GameView.designToScreenX(451);
      desertRects[3] = GameView.designToScreenY(257);
      
      biomeRects = new float[4];
      biomeRects[0] = GameView.designToScreenX(378);
      biomeRects[1] = GameView.designToScreenY(295);
      biomeRects[2] = GameView.designToScreenX(458);
      biomeRects[3] = GameView.designToScreenY(256);
      
      for (int i = 0; i < ballSprites.length; ++i) {
         ballSprites[i] =
            new GL2DImage(36.0f / GameView.screenWidth,
               36.0f / GameView.screenHeight, cellUvs[i]);
      }
      
      // Particles start scattered: y from (randomInt(140) - 70) / 70, a random phase, the counter
      // direction set to up, base x from (randomInt(200) - 100) / 100, and x placed on its sway
      // curve.
      for (int i = 0; i < particles.length; ++i) {
         particles[i][1] =
            (float)(GlUtil.randomInt(140) - 70) / 70.0f;
         particles[i][2] = (float)Math.toRadians(GlUtil.randomInt(360));
         particles[i][6] = 1.0f;
         particles[i][3] =
            GlUtil.randomInt(3);
         particles[i][4] =
            GlUtil.randomInt(3);
         particles[i][5] =
            (float)(GlUtil.randomInt(200) - 100) / 100.0f;
         particles[i][0] =
            particles[i][5]
            + (float)Math.sin(particles[i][2])
            * particleSpeed;
      }
      
      for (int i = 0; i < frameSprites.length; ++i) {
         frameSprites[i] = new GL2DImage(frameBounds[i], 512);
      }
      
      panelFloatRects = GameView.toFloatRects(panelRects);
      // Rows 0 to 12 are 38-pixel bands with two side-by-side cells, x 0 to 194 and 195 to 389;
      // row 0 spans y 0 to 38. Rows 13 to 15 come from the column x 426 to 511 in bands of 226/6
      // with integer division. Row 13's first cell spans y 115 to 152 and its second y 2 to 39.
      cellRects = new int[16][2][4];
      
      for (int i = 0; i < 13; ++i) {
         cellRects[i][0][0] = 0;
         cellRects[i][0][1] = (i + 1) * 38;
         cellRects[i][0][2] = 194;
         cellRects[i][0][3] = i * 38;
         cellRects[i][1][0] = 195;
         cellRects[i][1][1] = (i + 1) * 38;
         cellRects[i][1][2] = 389;
         cellRects[i][1][3] = i * 38;
      }
      
      for (int i = 13; i < cellRects.length; ++i) {
         cellRects[i][0][0] = 426;
         cellRects[i][1][0] = 426;
         cellRects[i][0][2] = 511;
         cellRects[i][1][2] = 511;
         int j = i - 13;
         cellRects[i][0][3] = (j + 3) * 226 / 6 + 2;
         cellRects[i][1][3] = j * 226 / 6 + 2;
         cellRects[i][0][1] = (j + 3 + 1) * 226 / 6 + 2;
         cellRects[i][1][1] = (j + 1) * 226 / 6 + 2;
      }
      
      for (int i = 0; i < cellRects.length; ++i) {
         cellSprites[i][0] = new GL2DImage(cellRects[i][0], 512);
         cellSprites[i][1] = new GL2DImage(cellRects[i][1], 512);
      }
      
      // Loaded before setState(0) at the end, which reads hasSave to choose the first main button.
      hasSave = GameDatabase.instance.loadStoryPlayingInfo() != null;
      unlockedLevel = GameDatabase.instance.loadUnlockedStage();
      soundManager = SoundManager.getInstance();
      GameView.setDefaultDesignSize();
      resetSlots(0);
      GameView.setDefaultDesignSize();
      
      background = new GL2DImage(GameView.unitWidth, GameView.unitHeight,
         GlUtil.toTexCoords(new int[] {
            21, 496, 873, 19
         }, 1024, 1024));
      
      final float anchorX = GameView.designToScreenX(547);
      final float anchorY = GameView.designToScreenY(62);
      final float btnOffsetY = GameView.designToWorldY(97);

      // Options buttons 0 to 3 reuse the first main button's idle and pressed backgrounds; button
      // 4 gets its own back-button backgrounds.
      GL2DImage numberTopLeft = mainButtons[0].getSpriteTopLeft();
      GL2DImage numberBottomLeft = mainButtons[0].getSpriteBottomLeft();
      
      GL2DImage backIdle = new GL2DImage(GameView.designToWorldX(95),
         GameView.designToWorldY(56),
         GameData.getUvCoords(16, 22));
      GL2DImage backTouched = new GL2DImage(GameView.designToWorldX(95),
         GameView.designToWorldY(56),
         GameData.getUvCoords(16, 23));
      backIdle.setTexture(GameData.textureHandles[16]);
      backTouched.setTexture(GameData.textureHandles[16]);
      
      float sidebarLabels[][] = new float[][] {
         {
            GameView.designToWorldX(142), GameView.designToWorldY(30)
         },
         {
            GameView.designToWorldX(150), GameView.designToWorldY(29)
         },
         {
            GameView.designToWorldX(231), GameView.designToWorldY(31)
         },
         {
            GameView.designToWorldX(140), GameView.designToWorldY(30)
         },
         {
            GameView.designToWorldX(67), GameView.designToWorldY(20)
         }
      };
      
      // One row per options button. The label is built from column 1 and the pressed label from
      // column 0, both in the texture given by column 2.
      int buttonSprites[][] = new int[][] {
         {
            1, 0, 17
         },
         {
            3, 2, 17
         },
         {
            10, 9, 17
         },
         {
            15, 14, 17
         },
         {
            26, 14, 16
         }
      };
      
      for (int i = 0; i < menuButtons.length; ++i) {
      
         GL2DImage label = new GL2DImage(sidebarLabels[i][0],
            sidebarLabels[i][1], GameData.getUvCoords(
               buttonSprites[i][2], buttonSprites[i][1]));
         label.setTexture(GameData.textureHandles[buttonSprites[i][2]]);
         
         GL2DImage labelPressed = new GL2DImage(sidebarLabels[i][0],
            sidebarLabels[i][1], GameData.getUvCoords(
               buttonSprites[i][2], buttonSprites[i][0]));
         labelPressed.setTexture(GameData.textureHandles[buttonSprites[i][2]]);
         
         // Buttons 0 to 3 are stacked downward from anchorY, 97 design units apart. Button 4 is
         // placed separately at design point (69, 440).
         float sellY = anchorY - i * btnOffsetY;
         float sellX;

         if (i == 4) {
            sellX = GameView.designToScreenX(69);
            sellY = GameView.designToScreenY(440);
         } else {
            sellX = anchorX;
         }
         
         menuButtons[i] = new ButtonSprite(
            sellX, sellY,
            i == 4 ? backIdle : numberTopLeft, label,
            i == 4 ? backTouched : numberBottomLeft, labelPressed);
      }
      
      float dialogRowY = GameView.designToScreenY(276);
      float dialogXs[] = {
         GameView.designToScreenX(166), GameView.designToScreenX(546)
      };
      
      GL2DImage dialogIdle = new GL2DImage(GameView.designToWorldX(101),
         GameView.designToWorldY(58),
         GameData.getUvCoords(16, 22));
      dialogIdle.setTexture(GameData.textureHandles[16]);
      
      GL2DImage dialogTouched = new GL2DImage(GameView.designToWorldX(101),
         GameView.designToWorldY(58),
         GameData.getUvCoords(16, 23));
      dialogTouched.setTexture(GameData.textureHandles[16]);

      for (int i = 0; i < dialogButtons.length; ++i) {
      
         GL2DImage answerLabel = new GL2DImage(GameView.designToWorldX(44),
            GameView.designToWorldY(22),
            GameData.getUvCoords(16, i == 0 ? 10 : 12));
         
         GL2DImage answerLabelPressed = new GL2DImage(GameView.designToWorldX(44),
            GameView.designToWorldY(22),
            GameData.getUvCoords(16, i == 0 ? 11 : 13));
         
         dialogButtons[i] = new ButtonSprite(
            dialogXs[i], dialogRowY,
            dialogIdle, answerLabel,
            dialogTouched, answerLabelPressed);
      }
      
      titleBanner = new GL2DImage(GameView.designToWorldX(226),
         GameView.designToWorldY(48),
         GameData.getUvCoords(17, 20));
      titleBanner.setTexture(GameData.textureHandles[17]);
      
      sliderHandle = new GL2DImage(GameView.designToWorldX(17),
         GameView.designToWorldY(35),
         GameData.getUvCoords(16, 21));
      sliderHandle.setTexture(GameData.textureHandles[16]);
      
      firstModeLabel = new GL2DImage(0.46152005f, 0.06389333f,
         GameData.getUvCoords(17, 4));
      firstModeLabel.setTexture(GameData.textureHandles[17]);
      
      secondModeLabel = new GL2DImage(0.50352f, 0.06389333f,
         GameData.getUvCoords(17, 13));
      secondModeLabel.setTexture(GameData.textureHandles[17]);
      
      firstPlayerLabel = new GL2DImage(0.58888f, 0.06389333f,
         GameData.getUvCoords(16, 2));
      firstPlayerLabel.setTexture(GameData.textureHandles[16]);
      
      secondPlayerLabel = new GL2DImage(0.55944f, 0.06389333f,
         GameData.getUvCoords(16, 3));
      secondPlayerLabel.setTexture(GameData.textureHandles[16]);
      
      infoPanel = new GL2DImage(GameView.designToWorldX(623),
         GameView.designToWorldY(220),
         GameData.getUvCoords(16, 1));
      infoPanel.setTexture(GameData.textureHandles[16]);
      
      dialogTitle = new GL2DImage(GameView.designToWorldX(495),
         GameView.designToWorldY(26),
         GameData.getUvCoords(17, 11));
      dialogTitle.setTexture(GameData.textureHandles[17]);
      
      dialogBody = new GL2DImage(GameView.designToWorldX(243),
         GameView.designToWorldY(26),
         GameData.getUvCoords(16, 20));
      dialogBody.setTexture(GameData.textureHandles[16]);
      
      // Options button 4 doubles as the back button of every sub-screen; its right-hand sprites
      // are given texture 16.
      backButton = menuButtons[4];
      backButton.getSpriteTopRight().setTexture(GameData.textureHandles[16]);
      backButton.getSpriteBottomRight().setTexture(GameData.textureHandles[16]);
      
      GL2DImage startLabel = new GL2DImage(GameView.designToWorldX(80),
         GameView.designToWorldY(22),
         GameData.getUvCoords(16, 6));
      startLabel.setTexture(GameData.textureHandles[16]);
      
      GL2DImage startLabelPressed = new GL2DImage(GameView.designToWorldX(80),
         GameView.designToWorldY(22),
         GameData.getUvCoords(16, 7));
      startLabelPressed.setTexture(GameData.textureHandles[16]);

      // Start, menu and quit share the back button's backgrounds and the same design position,
      // (629, 440).
      startButton = new ButtonSprite(
         GameView.designToScreenX(629),
         GameView.designToScreenY(440),
         backButton.getSpriteTopLeft(),
         startLabel,
         backButton.getSpriteBottomLeft(),
         startLabelPressed);
      startButton.updateHitBounds(1.0f);
      backButton.updateHitBounds(1.1f);
      
      GL2DImage menuLabel = new GL2DImage(GameView.designToWorldX(80),
         GameView.designToWorldY(22),
         GameData.getUvCoords(16, 15));
      menuLabel.setTexture(GameData.textureHandles[16]);
      
      GL2DImage menuLabelPressed = new GL2DImage(GameView.designToWorldX(80),
         GameView.designToWorldY(22),
         GameData.getUvCoords(16, 16));
      menuLabelPressed.setTexture(GameData.textureHandles[16]);
      
      menuButton = new ButtonSprite(
         GameView.designToScreenX(629),
         GameView.designToScreenY(440),
         backButton.getSpriteTopLeft(),
         menuLabel,
         backButton.getSpriteBottomLeft(),
         menuLabelPressed);
      menuButton.updateHitBounds(1.0f);

      // In the lite build the forward button moves right by a quarter of its background width, and
      // Start is moved to the same spot.
      shiftedMenuButton = menuButton.copyAt(
         BaseActivity.liteVersion
            ? menuButton.x + menuButton.getSpriteTopLeft().width / 4.0f
            : menuButton.x,
         menuButton.y);

      if (BaseActivity.liteVersion) {
         startButton = startButton.copyAt(shiftedMenuButton.x, shiftedMenuButton.y);
      }
      
      GL2DImage quitLabel = new GL2DImage(GameView.designToWorldX(80),
         GameView.designToWorldY(22),
         GameData.getUvCoords(17, 5));
      quitLabel.setTexture(GameData.textureHandles[17]);
      
      GL2DImage quitLabelPressed = new GL2DImage(GameView.designToWorldX(80),
         GameView.designToWorldY(22),
         GameData.getUvCoords(17, 22));
      quitLabelPressed.setTexture(GameData.textureHandles[17]);
      
      quitButton = new ButtonSprite(
         GameView.designToScreenX(629),
         GameView.designToScreenY(440),
         backButton.getSpriteTopLeft(),
         quitLabel,
         backButton.getSpriteBottomLeft(),
         quitLabelPressed);
      quitButton.updateHitBounds(1.0f);
      
      // topButton copies the back button at a new position; leftButton is built at x = 0.48 on the
      // same row, with backgrounds sized from texture 18 region 3.
      topButton = backButton.copyAt(-0.54f,
         GameView.designToScreenY(281));
         
      Size labelSize = GameData.scaledSize(18, 3, 720, 480);
      
      GL2DImage leftIdle = new GL2DImage(labelSize.width * 0.7f,
         backButton.getSpriteTopLeft().height,
         GameData.getUvCoords(16, 22));
      leftIdle.setTexture(GameData.textureHandles[16]);
      
      GL2DImage leftTouched = new GL2DImage(labelSize.width * 0.7f,
         backButton.getSpriteTopLeft().height,
         GameData.getUvCoords(16, 23));
      leftTouched.setTexture(GameData.textureHandles[16]);
      
      GL2DImage leftLabel =
         new GL2DImage(
            leftTouched.width * 0.75f,
            topButton.getSpriteBottomRight().height,
            GameData.getUvCoords(18, 3));
      
      GL2DImage leftLabelPressed =
         new GL2DImage(
            leftTouched.width * 0.75f,
            topButton.getSpriteBottomRight().height,
            GameData.getUvCoords(18, 4));
      
      leftLabel.setTexture(GameData.textureHandles[18]);
      leftLabelPressed.setTexture(GameData.textureHandles[18]);
      
      leftButton =
         new ButtonSprite(
            0.48f,
            topButton.y,
            leftIdle, leftLabel, leftTouched, leftLabelPressed);

      scoreDisplay = new LevelRenderer();
      
      GameView.setSmallDesignSize();
      // Entering state 0 last needs backButton, the main buttons and resumeButtons, all of which
      // are created above.
      setState(0);
   }
   
   /**
    * Marks as active only the options button at index; any index outside 0 to 4 clears them all.
    */
   public final void highlightButton(int index) {
   
      for (int i = 0; i < menuButtons.length; ++i) {
         menuButtons[i].active = i == index;
      }
      
   }

   /**
    * Returns to the main menu and forgets the flow, so the next forward step has to come from
    * startFlow. Pause is cleared as well.
    */
   public final void reset() {
      setState(0);
      flowIndex = -1;
      flowPos = 0;
      paused = false;
   }
   
   /**
    * Returns true when the press was used: leaving pause, closing the options dialog, or stepping
    * back one flow position, with sound 3 in the last two cases. In state 0 it returns false so
    * the caller can handle the key. In other states with flowPos 0 it still plays the sound and
    * returns true without moving.
    */
   public final boolean onBackPressed() {
      boolean result;
      
      if (paused) {
         exitPause();
         result = true;
      } else if (state != 0) {
         if (state == 3 && dialogOpen) {
            dialogOpen = false;
         } else if (flowPos > 0) {
            --flowPos;
            setState(flowTable[flowIndex][flowPos]);
         }
         
         soundManager.play(3, false);
         result = true;
      } else {
         result = false;
      }
      
      return result;
   }
   
   /**
    * Sends notifyState for the current state again without changing the state.
    */
   public final void refreshState() {
      notifyState(state);
   }
   
}
