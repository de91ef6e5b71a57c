/*
 * Maps CallColorInfo objects to the CallColor SQLite table for the DBFlow library, with one TEXT
 * key column and two INTEGER colour columns. The static properties feed query building, the bind
 * methods copy a model's fields into insert values or statement parameters, and loadFromCursor
 * copies a row back into a model. Column order is fixed across ALL_COLUMN_PROPERTIES, the insert
 * SQL and the statement binding, so adding or moving a column means changing all three together.
 * Writes use INSERT OR REPLACE, so saving a key that is already stored overwrites its row.
 */
package cc.galledor.cloudfoxtv.pojo;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class CallColorInfo_Table extends ModelAdapter<CallColorInfo> {
  public static final Property<String> key = new Property<>(CallColorInfo.class, "key");

  public static final IntProperty backgroundColor = new IntProperty(CallColorInfo.class, "backgroundColor");

  public static final IntProperty textColor = new IntProperty(CallColorInfo.class, "textColor");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{key, backgroundColor,textColor};

  /**
   * The holder argument is not used; only the database definition is passed to the base adapter.
   */
  public CallColorInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CallColorInfo> getModelClass() {
    return CallColorInfo.class;
  }

  @Override
  public final String getTableName() {
    return "`CallColor`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Quoting first lets callers pass either key or `key`, and both reach the same case below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`key`": {
        return key;
      }
      case "`backgroundColor`":{
        return backgroundColor;
      }
      case "`textColor`": {
        return textColor;
      }
      default: {
        // Any name that is not one of these three columns ends here, including column names from
        // other tables.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CallColorInfo model) {
    // A null key is written as SQL NULL rather than skipped.
    values.put("key", model.key != null ? model.key : null);
    values.put("backgroundColor", model.backgroundColor);
    values.put("textColor",model.textColor);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CallColorInfo model) {
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CallColorInfo model,
                                          int start) {
    // Parameter positions are offset by start. With start 0, as bindToStatement passes, key binds
    // to 1, backgroundColor to 2 and textColor to 3, which matches the column order in the insert
    // SQL.
    if (model.key != null) {
      statement.bindString(start + 1, model.key);
    } else {
      statement.bindNull(start + 1);
    }
    // Colours are bound as longs. An int such as 0xFFFF0000 (-65536) widens to the same negative
    // value, and getInt reads it back unchanged.
    statement.bindLong(start + 2,  model.backgroundColor);
    statement.bindLong(start + 3,  model.textColor);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CallColorInfo model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // OR REPLACE overrides the table's ON CONFLICT FAIL rule for this statement, so a second row
    // with the same key replaces the first instead of raising an error.
    return "INSERT OR REPLACE INTO `CallColor`(`key`,`backgroundColor`,`textColor`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `CallColor`(`key`,`backgroundColor`,`textColor`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // key is both UNIQUE and the primary key. IF NOT EXISTS makes the statement do nothing when
    // the table is already there.
    return "CREATE TABLE IF NOT EXISTS `CallColor`(`key` TEXT UNIQUE ON CONFLICT FAIL,`backgroundColor` INTEGER,`textColor` INTEGER, PRIMARY KEY(`key`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, CallColorInfo model) {
    // A column missing from the cursor (index -1) or holding NULL resets the field: key to null
    // and each colour to 0. A reused model therefore keeps no stale values.
    int index_key = cursor.getColumnIndex("key");
    if(index_key != -1 && !cursor.isNull(index_key)) {
      model.key = cursor.getString(index_key);
    } else {
      model.key = null;
    }
    int index_backgroundColor = cursor.getColumnIndex("backgroundColor");
    if(index_backgroundColor != -1 && !cursor.isNull(index_backgroundColor)) {
      model.backgroundColor = cursor.getInt(index_backgroundColor);
    } else {
      model.backgroundColor = 0;
    }
    int index_textColor = cursor.getColumnIndex("textColor");
    if(index_textColor != -1 && !cursor.isNull(index_textColor)) {
      model.textColor = cursor.getInt(index_textColor);
    } else {
      model.textColor = 0;
    }
  }

  @Override
  public final boolean exists(CallColorInfo model, DatabaseWrapper wrapper) {
    // Counts the rows whose key equals the model's key, using the clause built below.
    return SQLite.selectCountOf().from(CallColorInfo.class)
            .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CallColorInfo model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(key.eq(model.key));
    return clause;
  }

  @Override
  public final CallColorInfo newInstance() {
    return new CallColorInfo();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Conflicts on update and on insert are both resolved by replacing the stored row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }
}
