// Stand-in for DBFlow 4 (not served): only what this app calls, over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT, SELECT COUNT(*) or DELETE on one model's table, with its WHERE conditions.
 */
public class From<T> {
    private final String statement;
    private final Class<T> table;
    private final ConditionGroup conditions = ConditionGroup.clause();

    From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public From<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }

    public List<T> queryList() {
        return query("");
    }

    public T querySingle() {
        List<T> result = query(" LIMIT 1");
        return result.isEmpty() ? null : result.get(0);
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = getQuery(args);
        return DatabaseUtils.longForQuery(wrapper.getDatabase(), sql, args.toArray(new String[0])) > 0;
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        String sql = getQuery(args);
        getDatabase().execSQL(sql, args.toArray());
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        // Values are bound as ? parameters in args here, while DBFlow writes them into the SQL
        // text as escaped literals, so the SQL strings differ even where the rows matched are the
        // same.
        String sql = getQuery(args) + limit;
        List<T> result = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private String getQuery(List<String> args) {
        StringBuilder query = new StringBuilder(statement).append(" FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        return query.toString();
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase().getDatabase();
    }
}
