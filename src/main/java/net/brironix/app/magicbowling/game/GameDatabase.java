/*
 * Stores the bowling game's saved data in one SQLite database: four option values, ranked high
 * scores with per-frame cells, per-turn story scores for the player and the opponent, a single row
 * of in-progress story state, and the unlocked stage. The constructor opens the database, creating
 * any missing table, then loads the options into a cached array that callers change and later
 * write back with persistOptions. Every public method first calls ensureDatabase, which reopens
 * the connection if it was closed or if an earlier open failed. Errors are logged and swallowed,
 * so loaders return defaults such as null, -1, empty or partly filled results instead of throwing.
 */
package net.brironix.app.magicbowling.game;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Vector;

import net.brironix.app.util.ExceptionUtil;

public class GameDatabase {
	private Activity activity;
    /**
     * Class.toString() yields the class name prefixed with "class ", and that string is the log
     * tag.
     */
    private static final String logTag = GameDatabase.class.toString();

    private SQLiteDatabase database = null;
    private static final String DB_NAME = "magic_bowling";
    private static final String HISCORE_TABLE = "hiscore";
    private static final String OPTIONS_TABLE = "options";
    private static final String STORY_SCORE_TABLE_PLAYER = "story_score_player";
    private static final String STORY_SCORE_TABLE_OPPONENT = "story_score_opponent";
    private static final String STORY_PLAYING_INFO_TABLE = "story_playing_info";
    private static final String UNLOCKED_STAGE_TABLE = "unlocked_stage";
    /**
     * resetGame clears every table in this list, so a new table must be added here to be wiped on
     * reset.
     */
    private static final String[] tableNames = new String[]{HISCORE_TABLE,  OPTIONS_TABLE, STORY_SCORE_TABLE_PLAYER, STORY_SCORE_TABLE_OPPONENT, STORY_PLAYING_INFO_TABLE, UNLOCKED_STAGE_TABLE};

    // global options cache
    public static GameDatabase instance = null;
    /**
     * Holds one value per option type, indexed by the "type" column; the constructor replaces this
     * array with the result of loadOptions.
     */
    int[] options = new int[4];
    
    /**
     * Registers itself in the static instance field, so the most recently constructed object is
     * the one other code reaches through it.
     */
    public GameDatabase(Activity activity_) {
        activity = activity_;
        instance = this;

        openDatabase();
        
        // load stored options
        options = loadOptions();
    }
    
    /**
     * Rewrites the whole options table: old rows are deleted, then each array index is inserted as
     * its own type key. An array of length 4 gives types 0 to 3.
     */
    private void saveOptions(int[] options) {
        ensureDatabase();
        try{
            database.delete(OPTIONS_TABLE, null, null);
            for(int i=0; i<options.length; i++) {
                ContentValues values = new ContentValues();
                values.put("type", i);
                values.put("opvalue", options[i]);
                database.insert(OPTIONS_TABLE, null, values);
            }
        } catch (Exception e) {
            Log.e( logTag, "Error when save options, " + ExceptionUtil.formatException(e));
        }
    }
    
    /**
     * database is null after closeDatabase or after a failed openDatabase, so each caller gets
     * another attempt to open before touching the tables.
     */
    private void ensureDatabase() {
        if( database == null ) {
            openDatabase();
        }   
    }
     
    /**
     * This does not call ensureDatabase; if the open failed, the query throws, the error is
     * caught, and the defaults are returned.
     */
    private int[] loadOptions() {
        Cursor cursor = null;
        int[] opts = null;
        try  {
            // The defaults are assigned before the query, so any type missing from the table, or a
            // failed query, leaves 50 in that slot.
            opts = new int[]{50, 50, 50, 50};
            cursor = database.query(OPTIONS_TABLE, new String[] { "type", "opvalue" }, null, null, null, null, "type");
            int rows = cursor.getCount();
            cursor.moveToFirst();
            for( int row=0; row<rows; row++ ) {
                // The stored type is used directly as the array index; a type outside 0 to 3
                // throws, and the loop stops with earlier slots already filled.
                opts[cursor.getInt(0)] = cursor.getInt(1);
                cursor.moveToNext();
            }
        } catch( Exception e ) {
            Log.e( logTag, "Error in getting items from db: " + ExceptionUtil.formatException(e));
        } finally {
            if( cursor != null ) {
                try {
                    cursor.close();
                } catch(Exception ee) {}
            }
        }
        
        return opts;
    }
    
    /*
     * create table
     * */
    private void openDatabase() {
        try {
            // Closing first keeps a reopen from leaving a previous connection open.
            if (database != null) {
                closeDatabase();
            }
            // Every create statement uses "if not exists", so reopening keeps existing rows; a
            // table created earlier with fewer columns keeps its old layout.
            database = activity.openOrCreateDatabase( DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            database.execSQL("create table if not exists " + STORY_SCORE_TABLE_OPPONENT + " (id integer primary key autoincrement, " + 
                    "stage integer, turn integer, " +
                    "score1 integer, " +
                    "score2 integer, " +
                    "score3 integer);");
            database.execSQL("create table if not exists " + STORY_SCORE_TABLE_PLAYER + " (id integer primary key autoincrement, " + 
                    "stage integer, turn integer, " +
                    "score1 integer, " +
                    "score2 integer, " +
                    "score3 integer);");
            database.execSQL("create table if not exists " + HISCORE_TABLE + " (id integer primary key autoincrement, "  + 
            		" name TEXT NOT NULL, " + 
                    "totalScore integer, " +
                    "cell_00 integer, " +
                    "cell_01 integer, " +
                    "cell_10 integer, " +
                    "cell_11 integer, " +
                    "cell_20 integer, " +
                    "cell_21 integer, " +
                    "cell_30 integer, " +
                    "cell_31 integer, " +
                    "cell_40 integer, " +
                    "cell_41 integer, " +
                    "cell_50 integer, " +
                    "cell_51 integer, " +
                    "cell_60 integer, " +
                    "cell_61 integer, " +
                    "cell_70 integer, " +
                    "cell_71 integer, " +
                    "cell_80 integer, " +
                    "cell_81 integer, " +
                    "cell_90 integer, " +
                    "cell_91 integer, " +
                    "cell_92 integer" +
                    ");");
            database.execSQL("create table if not exists " + OPTIONS_TABLE + " (type integer primary key, " + 
                    " opvalue integer);");
            database.execSQL("create table if not exists " + UNLOCKED_STAGE_TABLE + " (type integer primary key, " + 
            				" stage integer);");
            database.execSQL("create table if not exists " + STORY_PLAYING_INFO_TABLE + " (type integer primary key, " + 
            				" whoIsPlaying integer," +
            				" stage integer," +
            				" turn0 integer," +
            				" time0 integer," +
            				" is10turnEnd0 integer," +
            				" turn1 integer," +
            				" time1 integer," +
            				" is10turnEnd1 integer," +
            				" leftSpins integer," +
            				" gameStatus integer," +
                            " whoIsLastPlaying integer," +
            				" lastLeftSpins integer);");
        } catch(Exception e) {
            // On failure the connection is closed and set to null so that the next ensureDatabase
            // call retries the whole open.
            try {
                if( database != null ) {
                    database.close();
                    database = null;
                }
            } catch(Exception ee) {}
            Log.e( logTag, "Error in opening or creating new DB. " + ExceptionUtil.formatException(e));
        }
        
    }
    
    /** return String[](name, totalScore) and cellList
     *  */
    public final Vector loadHiscores(Vector cellList) {
        // Fills the caller's cellList in parallel with the returned list: entry k of both lists
        // describes the same high-score row, ordered from highest totalScore down.
        ensureDatabase();
        final Vector nameList = new Vector();
        Cursor cursor = null;
        try {
            // Column 0 is name, column 1 is totalScore, and columns 2 to 22 are the 21 cell
            // columns read in the order the nested loop below consumes them.
            String[] columns = new String[23];
            columns[0] = "name";
            columns[1] = "totalScore";
            // The cell name is built by string concatenation, not addition: index 7 gives "cell_"
            // + 3 + 1 = "cell_31". Index 18 gives cell_90, 19 gives cell_91, and index 20 is
            // special-cased to cell_92.
            for(int i=2; i<columns.length;i++) {
            	int index = i-2;
            	if (index == 20)
            		columns[i] = "cell_92";
            	else
                columns[i] = "cell_" + (index/2)+(index % 2);
            }
            /*debug*/
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<columns.length;i++) {
           	 sb.append(columns[i]).append(",");
           	}
            // A descending sort on totalScore puts the best score first.
            cursor = database.query(HISCORE_TABLE, columns, null, null, null, null, "totalScore desc");
            int rows = cursor.getCount();
            cursor.moveToFirst();
            for( int row=0; row<rows; row++ ) {
            	// Each name entry is a two-element String array: the stored name and the total
            	// score converted to text.
            	String[] name = {cursor.getString(0), cursor.getInt(1)+""};
            	// Each matrix has 10 rows of 3 cells. Cells with no column stay -1: rows 0 to 8
            	// only fill columns 0 and 1, and row 9 fills all three. That makes 18 + 3 = 21
            	// reads, matching cursor columns 2 to 22.
            	int[][] cellInfo = new int[10][3];
            	int cell = 2;
            	for(int r=0; r<cellInfo.length; r++) {
            		for(int c=0; c<cellInfo[r].length; c++) {
            			cellInfo[r][c] = -1;
            			if (r < 9) {
            				if (c < 2) {
            					cellInfo[r][c] = cursor.getInt(cell++);
            				}
            			} else {
            				cellInfo[r][c] = cursor.getInt(cell++);
            			}
            		}            		
            	}
                cursor.moveToNext();
                // If a row fails partway through, the exception skips both adds, so the two lists
                // stay the same length.
                cellList.add(cellInfo);
                nameList.add(name);
            }
        } catch( Exception e ) {
            Log.e( logTag, "Error in getting items from db: " + ExceptionUtil.formatException(e));
        } finally {
            if( cursor != null ) {
                try {
                    cursor.close();
                } catch(Exception e) {}
            }
        }
        
        return nameList;
    }
    
    
    /**
     * Also called from openDatabase and finalize; setting database to null is what makes
     * ensureDatabase reopen later.
     */
    public final void closeDatabase() {
        try{
            if( database != null ) {
                database.close();
                database = null;
            }
        } catch( Exception e ) {
        }
    }

    /*
     * save unlocked stage
     * */
    public final void saveUnlockedStage(int stage) {
        ensureDatabase();
        try{
            ContentValues values = new ContentValues();
	        values.put("stage", stage);
	        // Deleting before the insert leaves at most one row, which loadUnlockedStage reads
	        // back.
	        database.delete(UNLOCKED_STAGE_TABLE, null, null);
	        database.insert(UNLOCKED_STAGE_TABLE, null, values);
        } catch (Exception e) {
            Log.e( logTag, "Error when save unlocked stage, " + ExceptionUtil.formatException(e));
        }
    }

    /*
     * save story playing info
     * */
    public final void saveStoryPlayingInfo(int whoIsPlaying,
    			int stage,
    			int turn0,
    			int time0,
    			int is10turnEnd0,
    			int turn1,
    			int time1,
    			int is10turnEnd1,
    			int leftSpins,
    			int gameStatus,
                int whoIsLastPlaying,
                int lastLeftSpins) {
        ensureDatabase();
        try{
	        // Only one saved story state is kept: the previous row is removed and the new values
	        // are inserted as the single row.
	        database.delete(STORY_PLAYING_INFO_TABLE, null, null);
        	ContentValues values = new ContentValues();
	        values.put("whoIsPlaying", whoIsPlaying);
	        values.put("stage", stage);
	        values.put("turn0", turn0);
	        values.put("time0", time0);
	        values.put("is10turnEnd0", is10turnEnd0);
	        values.put("turn1", turn1);
	        values.put("time1", time1);
	        values.put("is10turnEnd1", is10turnEnd1);
	        values.put("leftSpins", leftSpins);
	        values.put("gameStatus", gameStatus);
            values.put("whoIsLastPlaying", whoIsLastPlaying);
            values.put("lastLeftSpins", lastLeftSpins);
	        database.insert(STORY_PLAYING_INFO_TABLE, null, values);
        } catch (Exception e) {
            Log.e( logTag, "Error when save story playing info, " + ExceptionUtil.formatException(e));
        }
    }

    /*
     * save story score
     * */
    public final void saveStoryScore(int stage, int turn, int[] scores, boolean isPlayer) {
        ensureDatabase();
        try{ 
	        ContentValues values = new ContentValues();
	        values.put("score1", scores[0]);
	        values.put("score2", scores[1]);
	        values.put("score3", scores[2]);	        
	        // This only updates an existing row for this stage and turn. If saveStoryScores has
	        // not already inserted that row, no row matches and nothing is stored. scores must
	        // have at least three elements.
	        database.update(isPlayer ? STORY_SCORE_TABLE_PLAYER : STORY_SCORE_TABLE_OPPONENT , values, "stage=" + stage + " and turn=" + turn, null);
        	} catch (Exception e) {
            Log.e( logTag, "Error when save story score, " + ExceptionUtil.formatException(e));
        }
    }
    

    /*
     * save story scores, one row per turn
     * */
    public final void saveStoryScores(int stage, int[][] scores, boolean isPlayer) {
        ensureDatabase();
        try{
        	// Replaces every turn of this stage in the chosen table. Row i of scores is stored
        	// with turn = i, and its first three values go into score1 to score3.
        	database.delete(isPlayer ? STORY_SCORE_TABLE_PLAYER : STORY_SCORE_TABLE_OPPONENT, "stage=" + stage, null);
	        for (int i=0; i<scores.length; i++) {
		        ContentValues values = new ContentValues();
		        values.put("stage", stage);
		        values.put("turn", i);
		        values.put("score1", scores[i][0]);
		        values.put("score2", scores[i][1]);
		        values.put("score3", scores[i][2]);
	
		        database.insert(isPlayer ? STORY_SCORE_TABLE_PLAYER : STORY_SCORE_TABLE_OPPONENT , null, values);
	        }
        } catch (Exception e) {
            Log.e( logTag, "Error when save story score, " + ExceptionUtil.formatException(e));
        }
    }
    

    /*
     * save hiscore
     * */
    public final void saveHiscore(String name, int totalScore, int[][] recordMatrix) {
        ensureDatabase();
        try{            
        	// keep only the top 5 records before inserting the new one
        	ensureDatabase();
            Cursor cursor = null;        	
            try {
                int deletedRows = 0;
                // Reads all rows from best to worst so that every row after the fifth can be
                // removed before the new score is inserted.
                cursor = database.query(HISCORE_TABLE, null, null, null, null, null, "totalScore desc");
                final int rows = cursor.getCount();
                final int[] deletedIds = new int[32];
                // Only rows at rank index 5 and beyond are collected. With 7 stored rows, indices
                // 5 and 6 are deleted, 5 remain, and the insert brings the table to 6.
                if (rows >= 6) {
                	cursor.moveToFirst();
            		for (int index=0; index<rows; index++) {
            			// remove record from index 5 ~ 
            			if (index >= 5) {
            				deletedIds[deletedRows] = cursor.getInt(cursor.getColumnIndex("id"));
            				deletedRows++;
            			}
		                cursor.moveToNext();
            		}
                }
                cursor.close();
            	// The ids are deleted after the cursor is closed, one delete per id.
            	for(int i=0; i<deletedRows; i++) {            		
                    database.delete(HISCORE_TABLE, "id = " + deletedIds[i], null);
            	}
            } catch( Exception e ) {            	
            } finally {
                if (cursor != null) {
	                try {
	                    cursor.close();
	                } catch(Exception e) {}
                }                      
            }
        	
            ContentValues values = new ContentValues();
	        values.put("name", name);
	        values.put("totalScore", totalScore);	        
	        // This mirrors the layout loadHiscores reads back: rows 0 to 8 store columns 0 and 1
	        // as cell_r0 and cell_r1, and row 9 stores each of its columns, cell_90 to cell_92.
	        for(int r=0; r<recordMatrix.length; r++) {
	        	for(int c=0; c<recordMatrix[r].length; c++) {
	        		if (r < 9) {
	        			if (c < 2) {
	        				values.put("cell_" + r + c, recordMatrix[r][c]);
	        			}
	        		} else {
	        			values.put("cell_" + r + c, recordMatrix[r][c]);
	        		}
	        	}
	        }
	       
	        database.insert(HISCORE_TABLE, null, values);
            
        } catch (Exception e) {
            Log.e( logTag, "Error when save hiscore, " + ExceptionUtil.formatException(e));
        }

    }

    /*
     * load story scores
     * */
    public final int[][] loadStoryScores(int stage, boolean isPlayer) {
        ensureDatabase();
        Cursor cursor = null;
        int[][] scores = null;
        try{
            // Rows are sorted by turn. The stage column is selected but only columns 1 to 4 are
            // read below.
            cursor = database.query( isPlayer ? STORY_SCORE_TABLE_PLAYER : STORY_SCORE_TABLE_OPPONENT , new String[] { "stage", "turn", "score1", "score2", "score3"}, "stage=" + stage, null, null, null, "turn");
            int rows = cursor.getCount();
            cursor.moveToFirst();
            // Returns null when the stage has no stored rows. Otherwise it returns a 10x3 matrix
            // in which turns without a row stay -1: rows for turns 0 to 2 leave rows 3 to 9 at -1.
            if (rows > 0 ) {
            	scores = new int[10][3];
		        for(int i=0; i<scores.length; i++) {
		        	for(int j=0; j<scores[i].length; j++) {
		        		scores[i][j] = -1;
		        	}
		        }
            } else
            	scores = null;
	        for(int i=0; i<rows; i++) {	        	
	            int turn = cursor.getInt(1);
	            int score1 = cursor.getInt(2);
	            int score2 = cursor.getInt(3);
	            int score3 = cursor.getInt(4);
	            // The stored turn is the row index, so a turn of 10 or more throws, and the partly
	            // filled matrix is returned after the error is logged.
	            scores[turn][0] = score1;
	            scores[turn][1] = score2;
	            scores[turn][2] = score3;	            
	            cursor.moveToNext();
	        }
        } catch( Exception e ) {
            Log.e( logTag, "Error when get story score, " + ExceptionUtil.formatException(e));
        } finally {
            if( cursor != null ) {
                try {
                    cursor.close();
                } catch(Exception e) {}
            }
        }
        return scores;
    }

    /*
     * update options in database
     * */
    public final void persistOptions() {
        // Writes the cached options array, so changes made directly to the options field are only
        // stored once this is called.
        saveOptions(options);
    }
    
    public final void deleteStoryScore() {
        ensureDatabase();
        try{        	
	        // Clears both story score tables and the saved story state; the unlocked stage, high
	        // scores and options are left as they are.
	        database.delete(STORY_SCORE_TABLE_PLAYER, null, null);
	        database.delete(STORY_SCORE_TABLE_OPPONENT, null, null);
	        database.delete(STORY_PLAYING_INFO_TABLE, null, null);
        } catch (Exception e) {
        	Log.e( logTag, "Error when deleteStoryScore game to db! " + ExceptionUtil.formatException(e));
        }
    }
    
    /*
     * load StoryPlayingInfo
     * */
    public final LevelInfo loadStoryPlayingInfo() {
        ensureDatabase();
        Cursor cursor = null;
        LevelInfo lvInfo = null;
        				
        try{
            // Columns are read back by position: turn and time map to frame and roll, is10turnEnd
            // maps to closed, leftSpins to pinMaskA, gameStatus to nextState, whoIsLastPlaying to
            // lastPlayer, and lastLeftSpins to pinMaskB.
            cursor = database.query( STORY_PLAYING_INFO_TABLE, new String[] { "whoIsPlaying", 
            															   "stage", 
            															   "turn0", 
            															   "time0", 
            															   "is10turnEnd0", 
            															   "turn1",
            															   "time1", 
            															   "is10turnEnd1", 
            															   "leftSpins",
            															   "gameStatus",
                                                                            "whoIsLastPlaying",
            															   "lastLeftSpins"}, null, null, null, null, null);
            int rows = cursor.getCount();
        	// Returns null when no state is saved; otherwise only the first row is read.
        	if (rows > 0) {
        		cursor.moveToFirst();
        		lvInfo = createStoryPlayingInfo();
        		lvInfo.player = cursor.getInt(0);
        		lvInfo.stage = cursor.getInt(1);
        		lvInfo.frameA = cursor.getInt(2);
        		lvInfo.rollA = cursor.getInt(3);
        		lvInfo.closedA = cursor.getInt(4);
        		lvInfo.frameB = cursor.getInt(5);
        		lvInfo.rollB = cursor.getInt(6);
        		lvInfo.closedB = cursor.getInt(7);
        		lvInfo.pinMaskA = cursor.getInt(8);
        		lvInfo.nextState = cursor.getInt(9);
                lvInfo.lastPlayer = cursor.getInt(10);
        		lvInfo.pinMaskB = cursor.getInt(11);
        	}
        } catch( Exception e ) {
        	// Any failure, such as an existing table lacking one of the queried columns, drops the
        	// table and recreates it with the full column list. The saved state is discarded and
        	// null is returned.
        	try {
        		database.execSQL("drop table " + STORY_PLAYING_INFO_TABLE);
	            database.execSQL("create table if not exists " + STORY_PLAYING_INFO_TABLE + " (type integer primary key, " + 
	            				" whoIsPlaying integer," +
	            				" stage integer," +
	            				" turn0 integer," +
	            				" time0 integer," +
	            				" is10turnEnd0 integer," +
	            				" turn1 integer," +
	            				" time1 integer," +
	            				" is10turnEnd1 integer," +
	            				" leftSpins integer," +
	            				" gameStatus integer," +
                                " whoIsLastPlaying integer," +
	            				" lastLeftSpins integer);");
        	} catch (Exception e2) {
        	}
        	
        	
            Log.e( logTag, "Error in getting items from db: " + ExceptionUtil.formatException(e));
        } finally {
            if( cursor != null ) {
                try {
                    cursor.close();
                } catch(Exception e) {}
            }
        }
        return lvInfo;
    }

   /*
     * get the stored unlocked stage,
     * -1 if none is stored or on error
     * */

    public final int loadUnlockedStage() {
        ensureDatabase();
        Cursor cursor = null;
        int stage = -1;
        try{

            // The value from the first row is returned; saveUnlockedStage keeps at most one row.
            cursor = database.query( UNLOCKED_STAGE_TABLE, new String[] { "stage" }, null, null, null, null, null);
            int rows = cursor.getCount();
            if (rows > 0) {
            	cursor.moveToFirst();
                for(int i=0; i<rows; i++) {
                	stage = cursor.getInt(0);
                }
            }
        } catch( Exception e ) {
            Log.e( logTag, "Error in getting items from db[getUnlockedStage]: " + ExceptionUtil.formatException(e));
        } finally {
            if( cursor != null ) {
                try {
                    cursor.close();
                } catch(Exception e) {}
            }
        }
        return stage;
    }

    public final void resetGame() {
        ensureDatabase();
        try{
	        // Every stored row in all six tables is removed, then each option is set back to 50 in
	        // both the cache and the database.
	        for(int i=0; i<tableNames.length; i++) {
	        	database.delete(tableNames[i], null, null);
	        }
	        for(int i=0; i<options.length; i++) {
	        	options[i] = 50;
	        }

	        saveOptions(options);
            // This runs after the options are reset and saved, so the volumes SoundManager applies
            // come after the reset.
            SoundManager.getInstance().applyVolumes();
        } catch (Exception e) {
        	Log.e( logTag, "Error when reset game to db! " + ExceptionUtil.formatException(e));
        }
    }

    @Override
    public void finalize() {
        // Closes the connection when the object is finalized, if it is still open.
        closeDatabase();
    }

	public final LevelInfo createStoryPlayingInfo() {
		// The new LevelInfo receives this database object; loadStoryPlayingInfo uses this method
		// to create the object it fills.
		return new LevelInfo(this);
	}
}
