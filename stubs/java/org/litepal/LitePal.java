/* Stand-in for LitePal 1.x setup (not served by any registry): holds the application Context and
 * opens the SQLite database that DataSupport models are stored in. The app's Application must
 * call LitePal.initialize(this) in onCreate before any DataSupport call. */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LitePal {

    /** File name of the database, kept in the context's databases folder. */
    public static final String DATABASE_NAME = "litepal.db";

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    /** Remembers the application context; a later call switches to the new context's database. */
    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The writable database; tables are created by DataSupport when a model is first used. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (appContext == null) {
            throw new IllegalStateException(
                    "LitePal.initialize(Context) must be called (from Application.onCreate) first");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created on demand, one per model class.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only version 1 exists; missing columns are added on demand.
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
