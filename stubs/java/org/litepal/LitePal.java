// Stand-in for LitePal (org.litepal), which the package registries this project reaches do not
// serve; written from the project's calls. Rows are kept in real SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the app's database, litepal.db; the entity tables are made when first used. */
public class LitePal {
    private static SQLiteOpenHelper sHelper;

    public static void initialize(Context context) {
        // LitePal reads this name and version from litepal.xml.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }
}
