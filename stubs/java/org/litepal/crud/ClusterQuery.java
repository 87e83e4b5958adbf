/* Stand-in for LitePal 1.x's query object (not served by any registry): runs the where clause
 * given to DataSupport.where(...) against a model's table, with the values bound as parameters. */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String whereClause;
    private final String[] whereArgs;

    ClusterQuery(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            whereClause = null;
            whereArgs = null;
        } else {
            whereClause = conditions[0];
            whereArgs = conditions.length > 1
                    ? Arrays.copyOfRange(conditions, 1, conditions.length)
                    : null;
        }
    }

    /** Every row of the model's table that matches, as new model objects in row order. */
    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        SQLiteDatabase db = LitePal.getDatabase();
        table.ensure(db);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table.quotedName(), null, whereClause, whereArgs,
                null, null, "\"id\" ASC")) {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(modelClass, cursor));
            }
        }
        return result;
    }
}
