/*
 * Maps CallMessageInfo objects to the SQLite table `CallMessage` for the DBFlow library. It
 * declares one typed query property per column and the table's CREATE statement, and it copies the
 * 23 model fields into ContentValues or a prepared INSERT, and back out of a Cursor. Every path
 * uses the same column order, so the property array, the INSERT column list, the bind indexes and
 * the CREATE statement must change together. Rows are keyed by callLogId, which is both the
 * primary key and UNIQUE with REPLACE on conflict, so inserting a message whose callLogId is
 * already stored replaces the old row.
 */
package cc.galledor.cloudfoxtv.pojo;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class CallMessageInfo_Table extends ModelAdapter<CallMessageInfo> {
  /**
   * Each static property names one column of CallMessageInfo and builds typed conditions, such as
   * callLogId.eq(id) in getPrimaryConditionClause. TEXT columns use Property<String>, and INTEGER
   * columns use LongProperty or IntProperty to match the width of the model field.
   */
  public static final Property<String> sendMsgId = new Property<String>(CallMessageInfo.class, "sendMsgId");

  /**
   * callLogId is the table's primary key, and exists and getPrimaryConditionClause match rows on
   * it alone.
   */
  public static final Property<String> callLogId = new Property<String>(CallMessageInfo.class, "callLogId");

  public static final Property<String> title = new Property<String>(CallMessageInfo.class, "title");

  public static final Property<String> content = new Property<String>(CallMessageInfo.class, "content");

  public static final LongProperty addTime = new LongProperty(CallMessageInfo.class, "addTime");

  public static final Property<String> userId = new Property<String>(CallMessageInfo.class, "userId");

  public static final IntProperty isRead = new IntProperty(CallMessageInfo.class, "isRead");

  public static final IntProperty type = new IntProperty(CallMessageInfo.class, "type");

  public static final Property<String> machineId = new Property<String>(CallMessageInfo.class, "machineId");

  public static final Property<String> machineName = new Property<String>(CallMessageInfo.class, "machineName");

  public static final Property<String> insertName = new Property<String>(CallMessageInfo.class, "insertName");

  public static final Property<String> callAddr = new Property<String>(CallMessageInfo.class, "callAddr");

  public static final Property<String> callName = new Property<String>(CallMessageInfo.class, "callName");

  public static final Property<String> callContent = new Property<String>(CallMessageInfo.class, "callContent");

  public static final LongProperty callTime = new LongProperty(CallMessageInfo.class, "callTime");

  public static final Property<String> mainUserId = new Property<String>(CallMessageInfo.class, "mainUserId");

  public static final Property<String> sendUserId = new Property<String>(CallMessageInfo.class, "sendUserId");

  public static final Property<String> doUserId = new Property<String>(CallMessageInfo.class, "doUserId");

  public static final Property<String> doUsername = new Property<String>(CallMessageInfo.class, "doUsername");

  public static final LongProperty doTime = new LongProperty(CallMessageInfo.class, "doTime");

  public static final LongProperty dealTime = new LongProperty(CallMessageInfo.class, "dealTime");

  public static final IntProperty status = new IntProperty(CallMessageInfo.class, "status");

  public static final IntProperty overtime = new IntProperty(CallMessageInfo.class, "overtime");

  /**
   * Same order as the INSERT column list and the bind indexes: the property at array index i goes
   * to placeholder i + 1, so addTime at index 4 binds to start + 5.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{sendMsgId,callLogId,title,content,addTime,userId,isRead,type,machineId,machineName,insertName,callAddr,callName,callContent,callTime,mainUserId,sendUserId,doUserId,doUsername,doTime,dealTime,status,overtime};

  public CallMessageInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CallMessageInfo> getModelClass() {
    return CallMessageInfo.class;
  }

  @Override
  public final String getTableName() {
    // Returned already wrapped in backticks. The model class is CallMessageInfo but the SQL table
    // is named CallMessage, the same name written into every query string below.
    return "`CallMessage`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "title" and "`title`" reach the same
    // case. A switch on a String compares with equals, so the match is case-sensitive.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`sendMsgId`": {
        return sendMsgId;
      }
      case "`callLogId`": {
        return callLogId;
      }
      case "`title`": {
        return title;
      }
      case "`content`": {
        return content;
      }
      case "`addTime`": {
        return addTime;
      }
      case "`userId`": {
        return userId;
      }
      case "`isRead`": {
        return isRead;
      }
      case "`type`": {
        return type;
      }
      case "`machineId`": {
        return machineId;
      }
      case "`machineName`": {
        return machineName;
      }
      case "`insertName`": {
        return insertName;
      }
      case "`callAddr`": {
        return callAddr;
      }
      case "`callName`": {
        return callName;
      }
      case "`callContent`": {
        return callContent;
      }
      case "`callTime`": {
        return callTime;
      }
      case "`mainUserId`": {
        return mainUserId;
      }
      case "`sendUserId`": {
        return sendUserId;
      }
      case "`doUserId`": {
        return doUserId;
      }
      case "`doUsername`": {
        return doUsername;
      }
      case "`doTime`": {
        return doTime;
      }
      case "`dealTime`": {
        return dealTime;
      }
      case "`status`": {
        return status;
      }
      case "`overtime`": {
        return overtime;
      }
      // Any name that is not one of the 23 columns ends here and throws, rather than returning
      // null; that includes a name in different case or a column from another table.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself, so a caller that writes into it changes what every
    // later call sees.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CallMessageInfo model) {
    // Keys are the bare column names without backticks. A null String is put as null and is
    // written to the column as SQL NULL.
    values.put("sendMsgId", model.sendMsgId != null ? model.sendMsgId : null);
    values.put("callLogId", model.callLogId != null ? model.callLogId : null);
    values.put("title", model.title != null ? model.title : null);
    values.put("content", model.content != null ? model.content : null);
    // Primitive long and int fields are always written, so a field never set on the model is
    // stored as 0, not NULL.
    values.put("addTime", model.addTime);
    values.put("userId", model.userId != null ? model.userId : null);
    values.put("isRead", model.isRead);
    values.put("type", model.type);
    values.put("machineId", model.machineId != null ? model.machineId : null);
    values.put("machineName", model.machineName != null ? model.machineName : null);
    values.put("insertName", model.insertName != null ? model.insertName : null);
    values.put("callAddr", model.callAddr != null ? model.callAddr : null);
    values.put("callName", model.callName != null ? model.callName : null);
    values.put("callContent", model.callContent != null ? model.callContent : null);
    values.put("callTime", model.callTime);
    values.put("mainUserId", model.mainUserId != null ? model.mainUserId : null);
    values.put("sendUserId", model.sendUserId != null ? model.sendUserId : null);
    values.put("doUserId", model.doUserId != null ? model.doUserId : null);
    values.put("doUsername", model.doUsername != null ? model.doUsername : null);
    values.put("doTime", model.doTime);
    values.put("dealTime", model.dealTime);
    values.put("status", model.status);
    values.put("overtime", model.overtime);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CallMessageInfo model) {
    // Writes through ContentValues use exactly the insert column set, including callLogId, so an
    // update rewrites every column.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CallMessageInfo model, int start) {
    // Statement parameters are 1-based, so column k of the insert list binds at start + k. With
    // start 0, sendMsgId is parameter 1 and overtime is parameter 23. A null String gets bindNull,
    // so the column is stored as NULL.
    if (model.sendMsgId != null) {
      statement.bindString(start + 1, model.sendMsgId);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.callLogId != null) {
      statement.bindString(start + 2, model.callLogId);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.title != null) {
      statement.bindString(start + 3, model.title);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.content != null) {
      statement.bindString(start + 4, model.content);
    } else {
      statement.bindNull(start + 4);
    }
    // Numeric fields are primitives, so they are bound with bindLong and have no null branch; the
    // int fields isRead, type, status and overtime are widened to long.
    statement.bindLong(start + 5, model.addTime);
    if (model.userId != null) {
      statement.bindString(start + 6, model.userId);
    } else {
      statement.bindNull(start + 6);
    }
    statement.bindLong(start + 7, model.isRead);
    statement.bindLong(start + 8, model.type);
    if (model.machineId != null) {
      statement.bindString(start + 9, model.machineId);
    } else {
      statement.bindNull(start + 9);
    }
    if (model.machineName != null) {
      statement.bindString(start + 10, model.machineName);
    } else {
      statement.bindNull(start + 10);
    }
    if (model.insertName != null) {
      statement.bindString(start + 11, model.insertName);
    } else {
      statement.bindNull(start + 11);
    }
    if (model.callAddr != null) {
      statement.bindString(start + 12, model.callAddr);
    } else {
      statement.bindNull(start + 12);
    }
    if (model.callName != null) {
      statement.bindString(start + 13, model.callName);
    } else {
      statement.bindNull(start + 13);
    }
    if (model.callContent != null) {
      statement.bindString(start + 14, model.callContent);
    } else {
      statement.bindNull(start + 14);
    }
    statement.bindLong(start + 15, model.callTime);
    if (model.mainUserId != null) {
      statement.bindString(start + 16, model.mainUserId);
    } else {
      statement.bindNull(start + 16);
    }
    if (model.sendUserId != null) {
      statement.bindString(start + 17, model.sendUserId);
    } else {
      statement.bindNull(start + 17);
    }
    if (model.doUserId != null) {
      statement.bindString(start + 18, model.doUserId);
    } else {
      statement.bindNull(start + 18);
    }
    if (model.doUsername != null) {
      statement.bindString(start + 19, model.doUsername);
    } else {
      statement.bindNull(start + 19);
    }
    statement.bindLong(start + 20, model.doTime);
    statement.bindLong(start + 21, model.dealTime);
    statement.bindLong(start + 22, model.status);
    statement.bindLong(start + 23, model.overtime);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CallMessageInfo model) {
    // An offset of 0 makes the parameters run from 1 to 23, matching the 23 placeholders of the
    // queries below.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Has 23 placeholders in the same column order that bindToInsertStatement uses. Adding a
    // column means adding a placeholder here and a bind at the next index.
    return "INSERT INTO `CallMessage`(`sendMsgId`,`callLogId`,`title`,`content`,`addTime`,`userId`,`isRead`,`type`,`machineId`,`machineName`,`insertName`,`callAddr`,`callName`,`callContent`,`callTime`,`mainUserId`,`sendUserId`,`doUserId`,`doUsername`,`doTime`,`dealTime`,`status`,`overtime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query, so the compiled statement and a plain insert bind their
    // parameters the same way.
    return "INSERT INTO `CallMessage`(`sendMsgId`,`callLogId`,`title`,`content`,`addTime`,`userId`,`isRead`,`type`,`machineId`,`machineName`,`insertName`,`callAddr`,`callName`,`callContent`,`callTime`,`mainUserId`,`sendUserId`,`doUserId`,`doUsername`,`doTime`,`dealTime`,`status`,`overtime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so changing the column list here does not
    // alter a table that was already created. callLogId is the primary key and is UNIQUE ON
    // CONFLICT REPLACE: inserting a row whose callLogId is already stored deletes the old row and
    // writes the new one instead of failing. Times and flags are INTEGER and the rest are TEXT.
    return "CREATE TABLE IF NOT EXISTS `CallMessage`(`sendMsgId` TEXT,`callLogId` TEXT UNIQUE ON CONFLICT REPLACE,`title` TEXT,`content` TEXT,`addTime` INTEGER,`userId` TEXT,`isRead` INTEGER,`type` INTEGER,`machineId` TEXT,`machineName` TEXT,`insertName` TEXT,`callAddr` TEXT,`callName` TEXT,`callContent` TEXT,`callTime` INTEGER,`mainUserId` TEXT,`sendUserId` TEXT,`doUserId` TEXT,`doUsername` TEXT,`doTime` INTEGER,`dealTime` INTEGER,`status` INTEGER,`overtime` INTEGER, PRIMARY KEY(`callLogId`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, CallMessageInfo model) {
    // getColumnIndex returns -1 when the cursor's projection lacks the column. A query that
    // selects only some columns therefore still loads, and the other fields are left at null or 0.
    final int indexsendMsgId = cursor.getColumnIndex("sendMsgId");
    // A NULL cell and a missing column are handled alike: String fields become null and numeric
    // fields become 0. Either way, whatever the passed model held before is overwritten.
    if (indexsendMsgId != -1 && !cursor.isNull(indexsendMsgId)) {
      model.sendMsgId = cursor.getString(indexsendMsgId);
    } else {
      model.sendMsgId = null;
    }
    final int indexcallLogId = cursor.getColumnIndex("callLogId");
    if (indexcallLogId != -1 && !cursor.isNull(indexcallLogId)) {
      model.callLogId = cursor.getString(indexcallLogId);
    } else {
      model.callLogId = null;
    }
    final int indextitle = cursor.getColumnIndex("title");
    if (indextitle != -1 && !cursor.isNull(indextitle)) {
      model.title = cursor.getString(indextitle);
    } else {
      model.title = null;
    }
    final int indexcontent = cursor.getColumnIndex("content");
    if (indexcontent != -1 && !cursor.isNull(indexcontent)) {
      model.content = cursor.getString(indexcontent);
    } else {
      model.content = null;
    }
    final int indexaddTime = cursor.getColumnIndex("addTime");
    if (indexaddTime != -1 && !cursor.isNull(indexaddTime)) {
      model.addTime = cursor.getLong(indexaddTime);
    } else {
      // A missing or NULL numeric column reads back as 0L, so on the model a stored 0 and an
      // absent value look the same.
      model.addTime = 0L;
    }
    final int indexuserId = cursor.getColumnIndex("userId");
    if (indexuserId != -1 && !cursor.isNull(indexuserId)) {
      model.userId = cursor.getString(indexuserId);
    } else {
      model.userId = null;
    }
    final int indexisRead = cursor.getColumnIndex("isRead");
    if (indexisRead != -1 && !cursor.isNull(indexisRead)) {
      model.isRead = cursor.getInt(indexisRead);
    } else {
      model.isRead = 0;
    }
    final int indextype = cursor.getColumnIndex("type");
    if (indextype != -1 && !cursor.isNull(indextype)) {
      model.type = cursor.getInt(indextype);
    } else {
      model.type = 0;
    }
    final int indexmachineId = cursor.getColumnIndex("machineId");
    if (indexmachineId != -1 && !cursor.isNull(indexmachineId)) {
      model.machineId = cursor.getString(indexmachineId);
    } else {
      model.machineId = null;
    }
    final int indexmachineName = cursor.getColumnIndex("machineName");
    if (indexmachineName != -1 && !cursor.isNull(indexmachineName)) {
      model.machineName = cursor.getString(indexmachineName);
    } else {
      model.machineName = null;
    }
    final int indexinsertName = cursor.getColumnIndex("insertName");
    if (indexinsertName != -1 && !cursor.isNull(indexinsertName)) {
      model.insertName = cursor.getString(indexinsertName);
    } else {
      model.insertName = null;
    }
    final int indexcallAddr = cursor.getColumnIndex("callAddr");
    if (indexcallAddr != -1 && !cursor.isNull(indexcallAddr)) {
      model.callAddr = cursor.getString(indexcallAddr);
    } else {
      model.callAddr = null;
    }
    final int indexcallName = cursor.getColumnIndex("callName");
    if (indexcallName != -1 && !cursor.isNull(indexcallName)) {
      model.callName = cursor.getString(indexcallName);
    } else {
      model.callName = null;
    }
    final int indexcallContent = cursor.getColumnIndex("callContent");
    if (indexcallContent != -1 && !cursor.isNull(indexcallContent)) {
      model.callContent = cursor.getString(indexcallContent);
    } else {
      model.callContent = null;
    }
    final int indexcallTime = cursor.getColumnIndex("callTime");
    if (indexcallTime != -1 && !cursor.isNull(indexcallTime)) {
      model.callTime = cursor.getLong(indexcallTime);
    } else {
      model.callTime = 0L;
    }
    final int indexmainUserId = cursor.getColumnIndex("mainUserId");
    if (indexmainUserId != -1 && !cursor.isNull(indexmainUserId)) {
      model.mainUserId = cursor.getString(indexmainUserId);
    } else {
      model.mainUserId = null;
    }
    final int indexsendUserId = cursor.getColumnIndex("sendUserId");
    if (indexsendUserId != -1 && !cursor.isNull(indexsendUserId)) {
      model.sendUserId = cursor.getString(indexsendUserId);
    } else {
      model.sendUserId = null;
    }
    final int indexdoUserId = cursor.getColumnIndex("doUserId");
    if (indexdoUserId != -1 && !cursor.isNull(indexdoUserId)) {
      model.doUserId = cursor.getString(indexdoUserId);
    } else {
      model.doUserId = null;
    }
    final int indexdoUsername = cursor.getColumnIndex("doUsername");
    if (indexdoUsername != -1 && !cursor.isNull(indexdoUsername)) {
      model.doUsername = cursor.getString(indexdoUsername);
    } else {
      model.doUsername = null;
    }
    final int indexdoTime = cursor.getColumnIndex("doTime");
    if (indexdoTime != -1 && !cursor.isNull(indexdoTime)) {
      model.doTime = cursor.getLong(indexdoTime);
    } else {
      model.doTime = 0L;
    }
    final int indexdealTime = cursor.getColumnIndex("dealTime");
    if (indexdealTime != -1 && !cursor.isNull(indexdealTime)) {
      model.dealTime = cursor.getLong(indexdealTime);
    } else {
      model.dealTime = 0L;
    }
    final int indexstatus = cursor.getColumnIndex("status");
    if (indexstatus != -1 && !cursor.isNull(indexstatus)) {
      model.status = cursor.getInt(indexstatus);
    } else {
      model.status = 0;
    }
    final int indexovertime = cursor.getColumnIndex("overtime");
    if (indexovertime != -1 && !cursor.isNull(indexovertime)) {
      model.overtime = cursor.getInt(indexovertime);
    } else {
      model.overtime = 0;
    }
  }

  @Override
  public final boolean exists(CallMessageInfo model, DatabaseWrapper wrapper) {
    // Counts the rows whose callLogId equals the model's and is true when any such row exists.
    // Only the key is compared, not the other columns.
    return SQLite.selectCountOf()
    .from(CallMessageInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CallMessageInfo model) {
    // The primary condition is callLogId alone, so a model with the same callLogId but different
    // content counts as the same row for exists and for other lookups by key.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(callLogId.eq(model.callLogId));
    return clause;
  }

  @Override
  public final CallMessageInfo newInstance() {
    // Returns a fresh model with default field values, which loadFromCursor then fills.
    return new CallMessageInfo();
  }
}
