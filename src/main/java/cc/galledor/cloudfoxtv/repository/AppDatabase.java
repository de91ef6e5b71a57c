/*
 * Registers a DBFlow database whose name and schema version come from the two constants below.
 */
package cc.galledor.cloudfoxtv.repository;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {
    public static final String NAME = "CloudFoxDB";
    public static final int VERSION = 2;
}
