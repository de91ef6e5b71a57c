// Stand-in for DBFlow 4 (not served): only what this app calls, over Android's SQLite.
package com.raizlabs.android.dbflow.annotation;

/**
 * SQLite's conflict clauses, in the order of SQLiteDatabase's CONFLICT_* values.
 */
public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
