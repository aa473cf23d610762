/*
 * Opens the sharedtoken.db database and defines its token table with an autoincrement _ID key and
 * a TOKEN_OWNER text column. onCreate runs the create statement the first time the database is
 * opened, and onUpgrade drops the table and recreates it, discarding every stored row.
 */
package net.brironix.app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TokenDbHelper extends SQLiteOpenHelper {
  public static final String TABLE_NAME = "token";
  public static final String KEY_TOKEN_OWNER = "TOKEN_OWNER";
  protected static final String DATABASE_NAME = "sharedtoken.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
   */
  protected static final int DATABASE_VERSION = 1;
  private static final String DATABASE_CREATE =
      "Create table "
          + TABLE_NAME
          + "( "
          + TokenContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
          + ", " + KEY_TOKEN_OWNER + " TEXT"
          + ");";

  TokenDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase sqliteDatabase, int i, int j) {
    sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    sqliteDatabase.execSQL(DATABASE_CREATE);
  }
}
