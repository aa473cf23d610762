/*
 * Content provider over the single token table of TokenDbHelper's database. onCreate builds the
 * helper and seeds an empty owner: it first updates every row and inserts only when no row
 * changed, so repeated starts keep one row. insert and update write through a cached writable
 * database, query reads the same table, and delete and getType do nothing. The Uri argument is
 * ignored except in the insert error message.
 */
package net.brironix.app.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SharedContentProvider extends ContentProvider {
  private SQLiteOpenHelper dbHelper;
  private SQLiteDatabase database;

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Reports zero rows deleted without touching the database.
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    database = dbHelper.getWritableDatabase();
    // A failed insert returns -1, which the check below turns into an SQLException.
    long rowID = database.insert(TokenDbHelper.TABLE_NAME, "", values);
    if (rowID <= 0) {
      throw new SQLException("Failed to insert row into" + uri);
    }

    return null;
  }

  @Override
  public boolean onCreate() {
    dbHelper = new TokenDbHelper(getContext());
    if (dbHelper != null) {
      ContentValues defaultToken = new ContentValues();
      defaultToken.put(TokenDbHelper.KEY_TOKEN_OWNER, "");
      // A null selection matches every row, so all owners reset to empty; a count of zero means
      // the table is still empty.
      if (update(TokenContract.CONTENT_URI, defaultToken, null, null) <= 0) {
        insert(TokenContract.CONTENT_URI, defaultToken);
      }
    }

    return dbHelper != null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    qb.setTables(TokenDbHelper.TABLE_NAME);
    // No grouping or having clause; the caller owns the returned cursor and must close it.
    Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    return c;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    database = dbHelper.getWritableDatabase();
    return database.update(TokenDbHelper.TABLE_NAME, values, selection, selectionArgs);
  }
}
