/* Stand-in for LitePal 1.x DataSupport (not served by any registry): base class of models stored
 * in SQLite. Each subclass gets a table named after the class whose columns are the model's
 * fields; an "id" long/int field holds the row id. Needs LitePal.initialize(Context) first. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

public class DataSupport {

    private static final String TAG = "DataSupport";

    /** Row id of this object once saved or loaded; used when the model has no id field. */
    private long savedRowId;

    /**
     * Starts a query. conditions[0] is an SQL where clause with ? placeholders, the rest are its
     * values, e.g. where("orderId = ?", orderId). No conditions selects every row.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Deletes the row with this id from the model's table; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        ModelTable table = ModelTable.of(modelClass);
        SQLiteDatabase db = LitePal.getDatabase();
        table.ensure(db);
        return db.delete(table.quotedName(), "\"id\" = ?", new String[]{Long.toString(id)});
    }

    /**
     * Inserts this object, or updates its row when it was saved or loaded before. Sets the id
     * field to the new row id. Returns false if the database refused the row.
     */
    public boolean save() {
        try {
            ModelTable table = ModelTable.of(getClass());
            SQLiteDatabase db = LitePal.getDatabase();
            table.ensure(db);
            ContentValues values = table.toValues(this);
            long id = table.readId(this);
            if (id <= 0) {
                id = savedRowId;
            }
            if (id > 0 && db.update(table.quotedName(), values, "\"id\" = ?",
                    new String[]{Long.toString(id)}) > 0) {
                rememberRowId(table, id);
                return true;
            }
            long newId = db.insert(table.quotedName(), null, values);
            if (newId == -1) {
                return false;
            }
            rememberRowId(table, newId);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "save failed for " + getClass().getName(), e);
            return false;
        }
    }

    void rememberRowId(ModelTable table, long id) {
        savedRowId = id;
        table.writeId(this, id);
    }
}
