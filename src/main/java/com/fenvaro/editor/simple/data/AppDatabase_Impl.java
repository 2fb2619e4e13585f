/*
 * Implements the Room database holding live sticker groups and the stickers that belong to them.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates the
 * two tables at schema version 1, and hands it to the configured SQLite factory. The invalidation
 * tracker watches the same two tables, clearAllTables empties both inside one transaction, and
 * brataNixDao lazily builds a single DAO bound to this database. Callbacks registered on the
 * database are notified on create, open and destructive migration.
 */
package com.fenvaro.editor.simple.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import bratanix.BrataNixLocalDao;
import bratanix.BrataNixLocalDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Declared volatile so the unlocked read in brataNixDao sees a fully built DAO.
  private volatile BrataNixLocalDao _brataNixLocalDao;

  // The returned helper owns the connection; RoomOpenHelper invokes the delegate's hooks as the
  // database is created, opened or migrated.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1; a stored version that differs triggers migration
    // handling in RoomOpenHelper.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only groupCover, groupCoverMD5 and groupIconMd5 may be null in the groups table; the
        // validator below expects the same nullability.
        db.execSQL("CREATE TABLE IF NOT EXISTS `live_sticker_groups` (`groupId` INTEGER NOT NULL, `title` TEXT NOT NULL, `groupName` TEXT NOT NULL, `groupCover` TEXT, `groupCoverMD5` TEXT, `groupIcon` TEXT NOT NULL, `groupIconMd5` TEXT, `groupIndex` INTEGER NOT NULL, `configureType` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        // Each sticker references a group through groupId; with ON DELETE CASCADE, deleting a
        // group deletes its stickers, but only while foreign keys are enabled as onOpen does.
        // iconDownloadStatus defaults to 0 so inserts may omit it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `live_stickers` (`brataNixId` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileName` TEXT NOT NULL, `md5` TEXT, `iconFileName` TEXT, `iconMD5` TEXT, `groupId` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `isHot` INTEGER NOT NULL, `hotIndex` INTEGER NOT NULL, `listIndex` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `isFreeNow` INTEGER NOT NULL, `isForSell` INTEGER NOT NULL, `price` INTEGER NOT NULL, `isADRequired` INTEGER NOT NULL, `dateAdded` TEXT NOT NULL, `dateModified` TEXT NOT NULL, `downloadState` INTEGER NOT NULL, `iconDownloadStatus` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`brataNixId`), FOREIGN KEY(`groupId`) REFERENCES `live_sticker_groups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash so later opens can compare it with the hash passed to
        // RoomOpenHelper and detect a schema change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02d26aa4c79eb507eb7f09cf35bec319')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the two app tables are dropped; registered callbacks are then told the data was
        // destroyed.
        db.execSQL("DROP TABLE IF EXISTS `live_sticker_groups`");
        db.execSQL("DROP TABLE IF EXISTS `live_stickers`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign key enforcement off per connection, so without this the cascade
        // from groups to stickers would not run.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so observers of the two tables are notified
        // of writes.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers present before migrations run; no FTS tables are declared in
        // this schema.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file; the first mismatch returns a failed result whose message shows both
      // definitions.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsBrataNixGroups = new HashMap<String, TableInfo.Column>(11);
        // Column arguments give name, SQL type, not-null flag, primary key position (1 for the
        // key, 0 otherwise) and default value.
        _columnsBrataNixGroups.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1, null, 1));
        _columnsBrataNixGroups.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("groupCover", new TableInfo.Column("groupCover", "TEXT", false, 0, null, 1));
        _columnsBrataNixGroups.put("groupCoverMD5", new TableInfo.Column("groupCoverMD5", "TEXT", false, 0, null, 1));
        _columnsBrataNixGroups.put("groupIcon", new TableInfo.Column("groupIcon", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("groupIconMd5", new TableInfo.Column("groupIconMd5", "TEXT", false, 0, null, 1));
        _columnsBrataNixGroups.put("groupIndex", new TableInfo.Column("groupIndex", "INTEGER", true, 0, null, 1));
        _columnsBrataNixGroups.put("configureType", new TableInfo.Column("configureType", "TEXT", true, 0, null, 1));
        // dateAdded and dateModified are INTEGER in the groups table but TEXT in the stickers
        // table, matching their CREATE statements.
        _columnsBrataNixGroups.put("dateAdded", new TableInfo.Column("dateAdded", "INTEGER", true, 0, null, 1));
        _columnsBrataNixGroups.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrataNixGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet _indicesBrataNixGroups = new HashSet(0);
        final TableInfo _infoBrataNixGroups = new TableInfo("live_sticker_groups", _columnsBrataNixGroups, _foreignKeysBrataNixGroups, _indicesBrataNixGroups);
        final TableInfo _existingBrataNixGroups = TableInfo.read(db, "live_sticker_groups");
        if (!_infoBrataNixGroups.equals(_existingBrataNixGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "live_sticker_groups(com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup).\n"
                  + " Expected:\n" + _infoBrataNixGroups + "\n"
                  + " Found:\n" + _existingBrataNixGroups);
        }
        final HashMap<String, TableInfo.Column> _columnsLiveStickers = new HashMap<String, TableInfo.Column>(20);
        _columnsLiveStickers.put("brataNixId", new TableInfo.Column("brataNixId", "INTEGER", true, 1, null, 1));
        _columnsLiveStickers.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("iconFileName", new TableInfo.Column("iconFileName", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("iconMD5", new TableInfo.Column("iconMD5", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("hotIndex", new TableInfo.Column("hotIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("listIndex", new TableInfo.Column("listIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isFreeNow", new TableInfo.Column("isFreeNow", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isForSell", new TableInfo.Column("isForSell", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isADRequired", new TableInfo.Column("isADRequired", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("dateAdded", new TableInfo.Column("dateAdded", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("dateModified", new TableInfo.Column("dateModified", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
        // The default "0" must match DEFAULT 0 in the create statement or validation reports a
        // mismatch.
        _columnsLiveStickers.put("iconDownloadStatus", new TableInfo.Column("iconDownloadStatus", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveStickers = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, local columns and
        // referenced columns, mirroring the FOREIGN KEY clause in the create statement.
        _foreignKeysLiveStickers.add(new TableInfo.ForeignKey("live_sticker_groups", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("groupId")));
        final HashSet _indicesLiveStickers = new HashSet(0);
        final TableInfo _infoLiveStickers = new TableInfo("live_stickers", _columnsLiveStickers, _foreignKeysLiveStickers, _indicesLiveStickers);
        final TableInfo _existingLiveStickers = TableInfo.read(db, "live_stickers");
        if (!_infoLiveStickers.equals(_existingLiveStickers)) {
          return new RoomOpenHelper.ValidationResult(false, "live_stickers(com.fenvaro.editor.simple.data.bratanix.bean.BrataNix).\n"
                  + " Expected:\n" + _infoLiveStickers + "\n"
                  + " Found:\n" + _existingLiveStickers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "02d26aa4c79eb507eb7f09cf35bec319", "8fccc85dda5fe46b31c05bb6c57302fd");
    // The helper is configured with the database name and the RoomOpenHelper as its callback, then
    // created by whichever factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Empty maps: the schema has no FTS shadow tables and no views, so only the two named tables
    // are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "live_sticker_groups","live_stickers");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM below do blocking disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Postpones foreign key checks until commit, so the order of the two deletes cannot break
      // the constraint midway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, deleting groups already cascades to their stickers; the next
      // statement clears the stickers table regardless.
      _db.execSQL("DELETE FROM `live_sticker_groups`");
      _db.execSQL("DELETE FROM `live_stickers`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded; if setTransactionSuccessful was not reached,
      // endTransaction rolls them back.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converter classes its implementation needs, so Room can check they
    // were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BrataNixLocalDao.class, BrataNixLocalDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are defined, so both this set and the list below
    // are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public BrataNixLocalDao brataNixDao() {
    // Double-checked locking: the unlocked read returns an existing DAO quickly, and the second
    // check under the lock stops two threads from each creating one.
    if (_brataNixLocalDao != null) {
      return _brataNixLocalDao;
    } else {
      synchronized(this) {
        if(_brataNixLocalDao == null) {
          // The DAO is created on first use and then reused for the life of this database object.
          _brataNixLocalDao = new BrataNixLocalDao_Impl(this);
        }
        return _brataNixLocalDao;
      }
    }
  }
}
