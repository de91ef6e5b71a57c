/*
 * Tells DBFlow what the app database holds. The constructor registers one model adapter for each
 * of the three tables with the holder it is given. The name and version are read from AppDatabase.
 */
package cc.galledor.cloudfoxtv.repository;

import cc.galledor.cloudfoxtv.pojo.CallColorInfo_Table;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo_Table;
import cc.galledor.cloudfoxtv.pojo.UserInfo_Table;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The definition DBFlow generates for {@link AppDatabase} and its three tables.
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    /**
     * GeneratedDatabaseHolder creates this object and does not keep it; registration happens as a
     * side effect of construction.
     */
    public AppDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new UserInfo_Table(holder, this), holder);
        addModelAdapter(new CallMessageInfo_Table(holder, this), holder);
        addModelAdapter(new CallColorInfo_Table(holder, this), holder);
    }

    @Override
    public String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}
