/*
 * Holds the token provider's content URI, plus the _ID column name from BaseColumns.
 */
package net.brironix.app.util;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TokenContract implements BaseColumns {
  public static final Uri CONTENT_URI = Uri.parse("content://net.brironix.app.util.SharedContentProvider");
}
