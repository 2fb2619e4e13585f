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

import k2.r_2;
import bratanix.BrataNixLocalDao;
import bratanix.BrataNixLocalDao_Impl;

/**
 * Room database for live_sticker_groups and live_stickers at schema version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Declared volatile so the unlocked read in brataNixDao sees a fully built DAO.
  private volatile BrataNixLocalDao _brataNixLocalDao;

  @Override
  @NonNull
  public p2.d_2 createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final p2.c_2 db) {
        // Any column change here must be mirrored in onValidateSchema, or validation fails on
        // open.
        app.template.video.O("CREATE TABLE IF NOT EXISTS `live_sticker_groups` (`groupId` INTEGER NOT NULL, `title` TEXT NOT NULL, `groupName` TEXT NOT NULL, `groupCover` TEXT, `groupCoverMD5` TEXT, `groupIcon` TEXT NOT NULL, `groupIconMd5` TEXT, `groupIndex` INTEGER NOT NULL, `configureType` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        // iconDownloadStatus is the only column with a default (0). ON DELETE CASCADE ties each
        // sticker row to its group row.
        app.template.video.O("CREATE TABLE IF NOT EXISTS `live_stickers` (`brataNixId` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileName` TEXT NOT NULL, `md5` TEXT, `iconFileName` TEXT, `iconMD5` TEXT, `groupId` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `isHot` INTEGER NOT NULL, `hotIndex` INTEGER NOT NULL, `listIndex` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `isFreeNow` INTEGER NOT NULL, `isForSell` INTEGER NOT NULL, `price` INTEGER NOT NULL, `isADRequired` INTEGER NOT NULL, `dateAdded` TEXT NOT NULL, `dateModified` TEXT NOT NULL, `downloadState` INTEGER NOT NULL, `iconDownloadStatus` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`brataNixId`), FOREIGN KEY(`groupId`) REFERENCES `live_sticker_groups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        app.template.video.O("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This must equal the first hash passed to RoomOpenHelper below. Room compares the stored
        // hash with it when opening.
        app.template.video.O("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02d26aa4c79eb507eb7f09cf35bec319')");
      }

      @Override
      public void dropAllTables(@NonNull final p2.c_2 db) {
        app.template.video.O("DROP TABLE IF EXISTS `live_sticker_groups`");
        app.template.video.O("DROP TABLE IF EXISTS `live_stickers`");
        // Callbacks learn of the destructive migration only after both tables are dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final p2.c_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final p2.c_2 db) {
        mDatabase = db;
        app.template.video.O("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        // Callbacks run last, after the invalidation tracker is initialised with this db.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final p2.c_2 db) {
        k2.b_2.c(db);
      }

      @Override
      public void onPostMigrate(@NonNull final p2.c_2 db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final p2.c_2 db) {
        // The capacity of 11 matches the 11 columns of live_sticker_groups. groupId is the only
        // column with primary key position 1.
        final HashMap<String, r_2.a_2> _columnsBrataNixGroups = new HashMap<String, r_2.a_2>(11);
        _columnsBrataNixGroups.put("groupId", new r_2.a_2("groupId", "INTEGER", true, 1, null, 1));
        _columnsBrataNixGroups.put("title", new r_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("groupName", new r_2.a_2("groupName", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("groupCover", new r_2.a_2("groupCover", "TEXT", false, 0, null, 1));
        _columnsBrataNixGroups.put("groupCoverMD5", new r_2.a_2("groupCoverMD5", "TEXT", false, 0, null, 1));
        _columnsBrataNixGroups.put("groupIcon", new r_2.a_2("groupIcon", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("groupIconMd5", new r_2.a_2("groupIconMd5", "TEXT", false, 0, null, 1));
        _columnsBrataNixGroups.put("groupIndex", new r_2.a_2("groupIndex", "INTEGER", true, 0, null, 1));
        _columnsBrataNixGroups.put("configureType", new r_2.a_2("configureType", "TEXT", true, 0, null, 1));
        _columnsBrataNixGroups.put("dateAdded", new r_2.a_2("dateAdded", "INTEGER", true, 0, null, 1));
        _columnsBrataNixGroups.put("dateModified", new r_2.a_2("dateModified", "INTEGER", true, 0, null, 1));
        final HashSet<r_2.c_2> _foreignKeysBrataNixGroups = new HashSet<r_2.c_2>(0);
        // No foreign keys or indices are expected for the group table.
        final HashSet _indicesBrataNixGroups = new HashSet(0);
        final r_2 _infoBrataNixGroups = new r_2("live_sticker_groups", _columnsBrataNixGroups, _foreignKeysBrataNixGroups, _indicesBrataNixGroups);
        final r_2 _existingBrataNixGroups = r_2.a(db, "live_sticker_groups");
        // Any difference from the expected description fails validation. The message prints both
        // the expected and the found description.
        if (!_infoBrataNixGroups.equals(_existingBrataNixGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "live_sticker_groups(com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup).\n"
                  + " Expected:\n" + _infoBrataNixGroups + "\n"
                  + " Found:\n" + _existingBrataNixGroups);
        }
        final HashMap<String, r_2.a_2> _columnsLiveStickers = new HashMap<String, r_2.a_2>(20);
        _columnsLiveStickers.put("brataNixId", new r_2.a_2("brataNixId", "INTEGER", true, 1, null, 1));
        _columnsLiveStickers.put("title", new r_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("fileName", new r_2.a_2("fileName", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("md5", new r_2.a_2("md5", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("iconFileName", new r_2.a_2("iconFileName", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("iconMD5", new r_2.a_2("iconMD5", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("groupId", new r_2.a_2("groupId", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("groupName", new r_2.a_2("groupName", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("isHot", new r_2.a_2("isHot", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("hotIndex", new r_2.a_2("hotIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("listIndex", new r_2.a_2("listIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isVip", new r_2.a_2("isVip", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isFreeNow", new r_2.a_2("isFreeNow", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isForSell", new r_2.a_2("isForSell", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("price", new r_2.a_2("price", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isADRequired", new r_2.a_2("isADRequired", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("dateAdded", new r_2.a_2("dateAdded", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("dateModified", new r_2.a_2("dateModified", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("downloadState", new r_2.a_2("downloadState", "INTEGER", true, 0, null, 1));
        // "0" matches DEFAULT 0 in the CREATE TABLE. Changing either side alone breaks validation.
        _columnsLiveStickers.put("iconDownloadStatus", new r_2.a_2("iconDownloadStatus", "INTEGER", true, 0, "0", 1));
        final HashSet<r_2.c_2> _foreignKeysLiveStickers = new HashSet<r_2.c_2>(1);
        // Mirrors FOREIGN KEY(groupId) with ON DELETE CASCADE and ON UPDATE NO ACTION.
        _foreignKeysLiveStickers.add(new r_2.c_2("live_sticker_groups", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("groupId")));
        final HashSet _indicesLiveStickers = new HashSet(0);
        final r_2 _infoLiveStickers = new r_2("live_stickers", _columnsLiveStickers, _foreignKeysLiveStickers, _indicesLiveStickers);
        final r_2 _existingLiveStickers = r_2.a(db, "live_stickers");
        if (!_infoLiveStickers.equals(_existingLiveStickers)) {
          return new RoomOpenHelper.ValidationResult(false, "live_stickers(com.fenvaro.editor.simple.data.bratanix.bean.BrataNix).\n"
                  + " Expected:\n" + _infoLiveStickers + "\n"
                  + " Found:\n" + _existingLiveStickers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "02d26aa4c79eb507eb7f09cf35bec319", "8fccc85dda5fe46b31c05bb6c57302fd");
    final p2.d_2.b_2 _sqliteConfig = p2.d_2.b_2.a(configuration.a).d(configuration.b).c(_openHelper).b();
    final p2.d_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the two tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "live_sticker_groups","live_stickers");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed.
    super.assertNotMainThread();
    final p2.c_2 _db = super.getOpenHelper().h1();
    try {
      super.beginTransaction();
      // Foreign key checks are deferred to commit, which lets groups be deleted before their
      // stickers. By commit both tables are empty.
      _db.O("PRAGMA defer_foreign_keys = TRUE");
      _db.O("DELETE FROM `live_sticker_groups`");
      _db.O("DELETE FROM `live_stickers`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete throws. The checkpoint and VACUUM follow it because
      // SQLite rejects VACUUM inside a transaction.
      super.endTransaction();
      _db.m1("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.B()) {
        _db.O("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BrataNixLocalDao.class, BrataNixLocalDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends g2.a_2>> getRequiredAutoMigrationSpecs() {
    // Empty, since there are no auto-migration specs or auto-migrations at version 1.
    final HashSet<Class<? extends g2.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends g2.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<g2.b_2> getAutoMigrations(
      @NonNull final Map<Class<? extends g2.a_2>, g2.a_2> autoMigrationSpecs) {
    final List<g2.b_2> _autoMigrations = new ArrayList<g2.b_2>();
    return _autoMigrations;
  }

  @Override
  public BrataNixLocalDao brataNixDao() {
    // This is the fast path without locking. The synchronized re-check ensures only one DAO is
    // created per database instance.
    if (_brataNixLocalDao != null) {
      return _brataNixLocalDao;
    } else {
      synchronized(this) {
        if(_brataNixLocalDao == null) {
          _brataNixLocalDao = new BrataNixLocalDao_Impl(this);
        }
        return _brataNixLocalDao;
      }
    }
  }
}
