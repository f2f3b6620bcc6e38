// Stand-in for LitePal (org.litepal), which the package registries this project reaches do not
// serve; written from the project's calls. Rows are kept in real SQLite.
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.ArrayList;
import java.util.List;

/** A query built by DataSupport.where(conditions...), optionally ordered. */
public class ClusterQuery {
    private final String[] mConditions;
    private String mOrderBy;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** An SQL order clause, e.g. "id desc". */
    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = DataSupport.open(modelClass).query(modelClass.getSimpleName(), null,
                DataSupport.clause(mConditions), DataSupport.arguments(mConditions), null, null, mOrderBy)) {
            while (cursor.moveToNext()) {
                list.add(DataSupport.read(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public <T> AsyncExecutor<FindMultiCallback> findAsync(Class<T> modelClass) {
        // Queries at once on this thread; LitePal's findAsync queries on a background thread.
        final List<T> list = find(modelClass);
        return new AsyncExecutor<>(callback -> callback.onFinish(list));
    }
}
