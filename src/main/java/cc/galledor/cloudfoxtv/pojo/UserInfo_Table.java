/*
 * Maps the UserInfo model to a 24-column SQLite table through DBFlow's ModelAdapter contract. The
 * static Property fields name each column for query building, and ALL_COLUMN_PROPERTIES lists them
 * in table order. The write paths turn a model into either ContentValues or positional bindings
 * for the INSERT OR REPLACE text. loadFromCursor does the reverse, reading columns by name. The
 * BigDecimal money column goes through a converter that the constructor takes from the database
 * holder, and the read and write paths share that same instance. Rows are matched by userId alone,
 * and both insert and update conflicts replace the existing row.
 */
package cc.galledor.cloudfoxtv.pojo;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BigDecimalConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.math.BigDecimal;

/**
 * The only instance state is the converter field, so the column layout lives in static fields and
 * in the SQL strings, which must agree with each other position by position.
 */
public final class UserInfo_Table extends ModelAdapter<UserInfo> {
  /**
   * Converter used for the BigDecimal {@code money} column
   */
  private final BigDecimalConverter global_typeConverterBigDecimalConverter;

  /**
   * Type converter for BigDecimal
   */
  public static final TypeConvertedProperty<String,BigDecimal> money = new TypeConvertedProperty<String,BigDecimal>(UserInfo.class, "money", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    // A static property cannot reach the instance field directly, so the converter is resolved on
    // demand. The adapter registered for the model class is fetched and cast to this type, and its
    // converter is returned.
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      UserInfo_Table adapter = (UserInfo_Table)FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterBigDecimalConverter;
    }
  });

  /**
   * userId is the key column. getPrimaryConditionClause and exists match rows on this property
   * alone.
   */
  public static final Property<String> userId = new Property<String>(UserInfo.class, "userId");

  public static final Property<String> username = new Property<String>(UserInfo.class, "username");

  public static final Property<String> mainUserId = new Property<String>(UserInfo.class, "mainUserId");

  public static final Property<String> realName = new Property<String>(UserInfo.class, "realName");

  /**
   * The int columns sex, status, loginCount, onWork, vip and keyStatus are IntProperty. They are
   * stored as INTEGER and bound with bindLong.
   */
  public static final IntProperty sex = new IntProperty(UserInfo.class, "sex");

  public static final Property<String> province = new Property<String>(UserInfo.class, "province");

  public static final Property<String> city = new Property<String>(UserInfo.class, "city");

  public static final Property<String> address = new Property<String>(UserInfo.class, "address");

  public static final Property<String> mobile = new Property<String>(UserInfo.class, "mobile");

  public static final Property<String> company = new Property<String>(UserInfo.class, "company");

  public static final Property<String> email = new Property<String>(UserInfo.class, "email");

  public static final Property<String> qq = new Property<String>(UserInfo.class, "qq");

  /**
   * addTime and lastLoginTime are Java longs stored as INTEGER. They read back as 0 when the
   * column is NULL or absent.
   */
  public static final LongProperty addTime = new LongProperty(UserInfo.class, "addTime");

  public static final IntProperty status = new IntProperty(UserInfo.class, "status");

  public static final LongProperty lastLoginTime = new LongProperty(UserInfo.class, "lastLoginTime");

  public static final IntProperty loginCount = new IntProperty(UserInfo.class, "loginCount");

  public static final Property<String> imei = new Property<String>(UserInfo.class, "imei");

  public static final Property<String> phoneVersion = new Property<String>(UserInfo.class, "phoneVersion");

  public static final IntProperty onWork = new IntProperty(UserInfo.class, "onWork");

  public static final IntProperty vip = new IntProperty(UserInfo.class, "vip");

  public static final Property<String> sessionId = new Property<String>(UserInfo.class, "sessionId");

  /**
   * recharge is a Java double stored in a REAL column. It is the only column bound with
   * bindDouble.
   */
  public static final DoubleProperty recharge = new DoubleProperty(UserInfo.class, "recharge");

  public static final IntProperty keyStatus = new IntProperty(UserInfo.class, "keyStatus");

  /**
   * The order here matches the column list in the insert query and the bind positions. money sits
   * 22nd, between sessionId and recharge, even though its field is declared first. Adding a column
   * means updating this array, both query strings, the creation SQL, every bind method and
   * loadFromCursor together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userId,username,mainUserId,realName,sex,province,city,address,mobile,company,email,qq,addTime,status,lastLoginTime,loginCount,imei,phoneVersion,onWork,vip,sessionId,money,recharge,keyStatus};

  /**
   * The converter is looked up once per adapter through the holder's BigDecimal mapping. It is
   * cast to BigDecimalConverter, so a converter of another class registered for BigDecimal would
   * fail here with a ClassCastException.
   */
  public UserInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterBigDecimalConverter = (BigDecimalConverter)holder.getTypeConverterForClass(BigDecimal.class);
  }

  @Override
  public final Class<UserInfo> getModelClass() {
    return UserInfo.class;
  }

  /**
   * The name is returned already wrapped in backticks, matching the quoting used in the SQL
   * strings below.
   */
  @Override
  public final String getTableName() {
    return "`UserInfo`";
  }

  /**
   * The incoming name is passed through quoteIfNeeded before the switch. A plain name such as city
   * is meant to reach the quoted case label `city`. Matching is exact and case-sensitive, because
   * Java switches on strings with equals.
   */
  @Override
  public final BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`userId`": {
        return userId;
      }
      case "`username`": {
        return username;
      }
      case "`mainUserId`": {
        return mainUserId;
      }
      case "`realName`": {
        return realName;
      }
      case "`sex`": {
        return sex;
      }
      case "`province`": {
        return province;
      }
      case "`city`": {
        return city;
      }
      case "`address`": {
        return address;
      }
      case "`mobile`": {
        return mobile;
      }
      case "`company`": {
        return company;
      }
      case "`email`": {
        return email;
      }
      case "`qq`": {
        return qq;
      }
      case "`addTime`": {
        return addTime;
      }
      case "`status`": {
        return status;
      }
      case "`lastLoginTime`": {
        return lastLoginTime;
      }
      case "`loginCount`": {
        return loginCount;
      }
      case "`imei`": {
        return imei;
      }
      case "`phoneVersion`": {
        return phoneVersion;
      }
      case "`onWork`": {
        return onWork;
      }
      case "`vip`": {
        return vip;
      }
      case "`sessionId`": {
        return sessionId;
      }
      case "`money`": {
        return money;
      }
      case "`recharge`": {
        return recharge;
      }
      case "`keyStatus`": {
        return keyStatus;
      }
      // Any name not in the 24 cases ends here, including a column that belongs to another table.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * The ContentValues keys are unquoted column names. Primitive fields are boxed and always
   * written, so a default int 0 is stored as 0, not as NULL. Null String fields are stored as SQL
   * NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, UserInfo model) {
    values.put("userId", model.userId != null ? model.userId : null);
    values.put("username", model.username != null ? model.username : null);
    values.put("mainUserId", model.mainUserId != null ? model.mainUserId : null);
    values.put("realName", model.realName != null ? model.realName : null);
    values.put("sex", model.sex);
    values.put("province", model.province != null ? model.province : null);
    values.put("city", model.city != null ? model.city : null);
    values.put("address", model.address != null ? model.address : null);
    values.put("mobile", model.mobile != null ? model.mobile : null);
    values.put("company", model.company != null ? model.company : null);
    values.put("email", model.email != null ? model.email : null);
    values.put("qq", model.qq != null ? model.qq : null);
    values.put("addTime", model.addTime);
    values.put("status", model.status);
    values.put("lastLoginTime", model.lastLoginTime);
    values.put("loginCount", model.loginCount);
    values.put("imei", model.imei != null ? model.imei : null);
    values.put("phoneVersion", model.phoneVersion != null ? model.phoneVersion : null);
    values.put("onWork", model.onWork);
    values.put("vip", model.vip);
    values.put("sessionId", model.sessionId != null ? model.sessionId : null);
    // The converter runs only for a non-null money value. A null amount is written as NULL without
    // ever reaching getDBValue.
    String refmoney = null;
    if (model.money != null) {
      refmoney = global_typeConverterBigDecimalConverter.getDBValue(model.money);
    }
    values.put("money", refmoney != null ? refmoney : null);
    values.put("recharge", model.recharge);
    values.put("keyStatus", model.keyStatus);
  }

  /**
   * Update values are the same as insert values, userId included. An update written this way also
   * rewrites the key column with the model's current userId.
   */
  @Override
  public final void bindToContentValues(ContentValues values, UserInfo model) {
    bindToInsertValues(values, model);
  }

  /**
   * SQLite parameters are 1-based, so the columns take positions start + 1 through start + 24. The
   * offset lets a caller put this model's values after parameters it has already bound. With start
   * 0, userId lands at 1 and keyStatus at 24.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserInfo model,
      int start) {
    if (model.userId != null) {
      statement.bindString(start + 1, model.userId);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.username != null) {
      statement.bindString(start + 2, model.username);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.mainUserId != null) {
      statement.bindString(start + 3, model.mainUserId);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.realName != null) {
      statement.bindString(start + 4, model.realName);
    } else {
      statement.bindNull(start + 4);
    }
    // The int sex is widened to long for bindLong. The other int columns below are bound the same
    // way.
    statement.bindLong(start + 5, model.sex);
    if (model.province != null) {
      statement.bindString(start + 6, model.province);
    } else {
      statement.bindNull(start + 6);
    }
    if (model.city != null) {
      statement.bindString(start + 7, model.city);
    } else {
      statement.bindNull(start + 7);
    }
    if (model.address != null) {
      statement.bindString(start + 8, model.address);
    } else {
      statement.bindNull(start + 8);
    }
    if (model.mobile != null) {
      statement.bindString(start + 9, model.mobile);
    } else {
      statement.bindNull(start + 9);
    }
    if (model.company != null) {
      statement.bindString(start + 10, model.company);
    } else {
      statement.bindNull(start + 10);
    }
    if (model.email != null) {
      statement.bindString(start + 11, model.email);
    } else {
      statement.bindNull(start + 11);
    }
    if (model.qq != null) {
      statement.bindString(start + 12, model.qq);
    } else {
      statement.bindNull(start + 12);
    }
    statement.bindLong(start + 13, model.addTime);
    statement.bindLong(start + 14, model.status);
    statement.bindLong(start + 15, model.lastLoginTime);
    statement.bindLong(start + 16, model.loginCount);
    if (model.imei != null) {
      statement.bindString(start + 17, model.imei);
    } else {
      statement.bindNull(start + 17);
    }
    if (model.phoneVersion != null) {
      statement.bindString(start + 18, model.phoneVersion);
    } else {
      statement.bindNull(start + 18);
    }
    statement.bindLong(start + 19, model.onWork);
    statement.bindLong(start + 20, model.vip);
    if (model.sessionId != null) {
      statement.bindString(start + 21, model.sessionId);
    } else {
      statement.bindNull(start + 21);
    }
    // The money value follows the same null rule as in bindToInsertValues. A non-null amount is
    // converted to its string form and bound as TEXT at position start + 22. A null amount binds
    // NULL.
    String refmoney = null;
    if (model.money != null) {
      refmoney = global_typeConverterBigDecimalConverter.getDBValue(model.money);
    }
    if (refmoney != null) {
      statement.bindString(start + 22, refmoney);
    } else {
      statement.bindNull(start + 22);
    }
    // A double field cannot be null, so recharge is bound even when it is 0.0.
    statement.bindDouble(start + 23, model.recharge);
    statement.bindLong(start + 24, model.keyStatus);
  }

  /**
   * A zero offset makes the bound positions line up with the 24 placeholders of the compiled
   * query.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, UserInfo model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * INSERT OR REPLACE means that inserting a model whose userId already exists deletes the old row
   * and writes the new one, rather than failing. The 24 placeholders correspond one to one with
   * the positions bound in bindToInsertStatement.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `UserInfo`(`userId`,`username`,`mainUserId`,`realName`,`sex`,`province`,`city`,`address`,`mobile`,`company`,`email`,`qq`,`addTime`,`status`,`lastLoginTime`,`loginCount`,`imei`,`phoneVersion`,`onWork`,`vip`,`sessionId`,`money`,`recharge`,`keyStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * The compiled statement uses the same text as the insert query, so both take the same bindings.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `UserInfo`(`userId`,`username`,`mainUserId`,`realName`,`sex`,`province`,`city`,`address`,`mobile`,`company`,`email`,`qq`,`addTime`,`status`,`lastLoginTime`,`loginCount`,`imei`,`phoneVersion`,`onWork`,`vip`,`sessionId`,`money`,`recharge`,`keyStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * userId is both UNIQUE ON CONFLICT REPLACE and the PRIMARY KEY. This matches the REPLACE
   * conflict actions below. Because of IF NOT EXISTS, running this against a database that already
   * has the table leaves its old schema untouched, so a column added here does not appear in an
   * existing table.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserInfo`(`userId` TEXT UNIQUE ON CONFLICT REPLACE,`username` TEXT,`mainUserId` TEXT,`realName` TEXT,`sex` INTEGER,`province` TEXT,`city` TEXT,`address` TEXT,`mobile` TEXT,`company` TEXT,`email` TEXT,`qq` TEXT,`addTime` INTEGER,`status` INTEGER,`lastLoginTime` INTEGER,`loginCount` INTEGER,`imei` TEXT,`phoneVersion` TEXT,`onWork` INTEGER,`vip` INTEGER,`sessionId` TEXT,`money` TEXT,`recharge` REAL,`keyStatus` INTEGER, PRIMARY KEY(`userId`));";
  }

  /**
   * Each column is found by name, and getColumnIndex gives -1 when the cursor lacks it. A missing
   * or NULL column sets String fields to null and primitive fields to 0. A stored NULL in an
   * INTEGER column therefore reads back as 0, the same as a real 0. Every field is assigned on
   * each call, so values left in a reused model never carry over.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, UserInfo model) {
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.userId = cursor.getString(index_userId);
    } else {
      model.userId = null;
    }
    int index_username = cursor.getColumnIndex("username");
    if (index_username != -1 && !cursor.isNull(index_username)) {
      model.username = cursor.getString(index_username);
    } else {
      model.username = null;
    }
    int index_mainUserId = cursor.getColumnIndex("mainUserId");
    if (index_mainUserId != -1 && !cursor.isNull(index_mainUserId)) {
      model.mainUserId = cursor.getString(index_mainUserId);
    } else {
      model.mainUserId = null;
    }
    int index_realName = cursor.getColumnIndex("realName");
    if (index_realName != -1 && !cursor.isNull(index_realName)) {
      model.realName = cursor.getString(index_realName);
    } else {
      model.realName = null;
    }
    // For example, a row whose sex column is NULL gives model.sex = 0. A row whose cursor was
    // built without a sex column gives 0 as well.
    int index_sex = cursor.getColumnIndex("sex");
    if (index_sex != -1 && !cursor.isNull(index_sex)) {
      model.sex = cursor.getInt(index_sex);
    } else {
      model.sex = 0;
    }
    int index_province = cursor.getColumnIndex("province");
    if (index_province != -1 && !cursor.isNull(index_province)) {
      model.province = cursor.getString(index_province);
    } else {
      model.province = null;
    }
    int index_city = cursor.getColumnIndex("city");
    if (index_city != -1 && !cursor.isNull(index_city)) {
      model.city = cursor.getString(index_city);
    } else {
      model.city = null;
    }
    int index_address = cursor.getColumnIndex("address");
    if (index_address != -1 && !cursor.isNull(index_address)) {
      model.address = cursor.getString(index_address);
    } else {
      model.address = null;
    }
    int index_mobile = cursor.getColumnIndex("mobile");
    if (index_mobile != -1 && !cursor.isNull(index_mobile)) {
      model.mobile = cursor.getString(index_mobile);
    } else {
      model.mobile = null;
    }
    int index_company = cursor.getColumnIndex("company");
    if (index_company != -1 && !cursor.isNull(index_company)) {
      model.company = cursor.getString(index_company);
    } else {
      model.company = null;
    }
    int index_email = cursor.getColumnIndex("email");
    if (index_email != -1 && !cursor.isNull(index_email)) {
      model.email = cursor.getString(index_email);
    } else {
      model.email = null;
    }
    int index_qq = cursor.getColumnIndex("qq");
    if (index_qq != -1 && !cursor.isNull(index_qq)) {
      model.qq = cursor.getString(index_qq);
    } else {
      model.qq = null;
    }
    int index_addTime = cursor.getColumnIndex("addTime");
    if (index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.addTime = cursor.getLong(index_addTime);
    } else {
      model.addTime = 0;
    }
    int index_status = cursor.getColumnIndex("status");
    if (index_status != -1 && !cursor.isNull(index_status)) {
      model.status = cursor.getInt(index_status);
    } else {
      model.status = 0;
    }
    int index_lastLoginTime = cursor.getColumnIndex("lastLoginTime");
    if (index_lastLoginTime != -1 && !cursor.isNull(index_lastLoginTime)) {
      model.lastLoginTime = cursor.getLong(index_lastLoginTime);
    } else {
      model.lastLoginTime = 0;
    }
    int index_loginCount = cursor.getColumnIndex("loginCount");
    if (index_loginCount != -1 && !cursor.isNull(index_loginCount)) {
      model.loginCount = cursor.getInt(index_loginCount);
    } else {
      model.loginCount = 0;
    }
    int index_imei = cursor.getColumnIndex("imei");
    if (index_imei != -1 && !cursor.isNull(index_imei)) {
      model.imei = cursor.getString(index_imei);
    } else {
      model.imei = null;
    }
    int index_phoneVersion = cursor.getColumnIndex("phoneVersion");
    if (index_phoneVersion != -1 && !cursor.isNull(index_phoneVersion)) {
      model.phoneVersion = cursor.getString(index_phoneVersion);
    } else {
      model.phoneVersion = null;
    }
    int index_onWork = cursor.getColumnIndex("onWork");
    if (index_onWork != -1 && !cursor.isNull(index_onWork)) {
      model.onWork = cursor.getInt(index_onWork);
    } else {
      model.onWork = 0;
    }
    int index_vip = cursor.getColumnIndex("vip");
    if (index_vip != -1 && !cursor.isNull(index_vip)) {
      model.vip = cursor.getInt(index_vip);
    } else {
      model.vip = 0;
    }
    int index_sessionId = cursor.getColumnIndex("sessionId");
    if (index_sessionId != -1 && !cursor.isNull(index_sessionId)) {
      model.sessionId = cursor.getString(index_sessionId);
    } else {
      model.sessionId = null;
    }
    // Unlike the write path, a missing or NULL money column is still passed to the converter as
    // getModelValue(null). It is not assigned null directly, so the converter decides the
    // resulting value.
    int index_money = cursor.getColumnIndex("money");
    if (index_money != -1 && !cursor.isNull(index_money)) {
      model.money = global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_money));
    } else {
      model.money = global_typeConverterBigDecimalConverter.getModelValue(null);
    }
    // The recharge value is read with getDouble, to pair with the REAL column and bindDouble on
    // the write side.
    int index_recharge = cursor.getColumnIndex("recharge");
    if (index_recharge != -1 && !cursor.isNull(index_recharge)) {
      model.recharge = cursor.getDouble(index_recharge);
    } else {
      model.recharge = 0;
    }
    int index_keyStatus = cursor.getColumnIndex("keyStatus");
    if (index_keyStatus != -1 && !cursor.isNull(index_keyStatus)) {
      model.keyStatus = cursor.getInt(index_keyStatus);
    } else {
      model.keyStatus = 0;
    }
  }

  /**
   * A SELECT COUNT over this table, filtered by the key clause, reports whether a row with the
   * model's userId is present. It runs on the given wrapper rather than on a fresh database
   * handle.
   */
  @Override
  public final boolean exists(UserInfo model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(UserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The clause holds a single equality on userId. Two models with the same userId are treated as
   * the same row even when every other field differs.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(UserInfo model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(userId.eq(model.userId));
    return clause;
  }

  /**
   * Returns a blank model with field defaults. loadFromCursor can then fill it, and it overwrites
   * each mapped field.
   */
  @Override
  public final UserInfo newInstance() {
    return new UserInfo();
  }

  /**
   * REPLACE on update agrees with the table's UNIQUE ON CONFLICT REPLACE on userId. An update that
   * collides with another row's key replaces that row.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * The insert conflict action is REPLACE as well, consistent with the INSERT OR REPLACE statement
   * text.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }
}
