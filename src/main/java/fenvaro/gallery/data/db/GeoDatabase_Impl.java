/*
 * Sets up the Room-backed SQLite store for a single GeoEntity table. createOpenHelper builds a
 * version-1 delegate that creates, drops, validates and opens the schema, and hands it to the
 * configured SQLite open-helper factory. When the database opens, onOpen stores it and starts
 * invalidation tracking, which createInvalidationTracker limits to GeoEntity. clearAllTables
 * deletes every row inside a transaction, then checkpoints and vacuums the file. No converters
 * beyond GeoDao's, no auto-migration specs and no auto-migrations are reported.
 */
package fenvaro.gallery.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.GeoDao;
import dao.GeoDao_Impl;

public final class GeoDatabase_Impl extends GeoDatabase {

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares version 1 with the on-disk version to choose between creating,
        // migrating or destructively rebuilding the schema.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must exactly match the expected
                // TableInfo in onValidateSchema, or validation fails on open; id is the only
                // primary key, so a second row with the same id conflicts.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GeoEntity` (`id` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `noGpsInfo` INTEGER NOT NULL, `address` TEXT, `countryName` TEXT, `areaAdmin` TEXT, `areaSubAdmin` TEXT, `locality` TEXT, `subLocality` TEXT, `thoroughfare` TEXT, `subThoroughfare` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash stored in row 42 must equal the first hash passed to
                // RoomOpenHelper below, otherwise opening treats the schema as changed.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996d5959e95bd2b1e7666131a41936cf')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only GeoEntity is dropped; room_master_table is kept, and every registered
                // callback is then told the drop was destructive.
                db.execSQL("DROP TABLE IF EXISTS `GeoEntity`");
                // mCallbacks is null when no callbacks were registered, hence the null check
                // before each loop.
                List<? extends RoomDatabase.Callback> callbacks = GeoDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = GeoDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before tracking is set up and before callbacks run, so
                // both see this instance already bound to the open database.
                GeoDatabase_Impl.this.mDatabase = db;
                GeoDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = GeoDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Capacity 14 fits the fourteen columns below; each Column takes name, SQL type,
                // NOT NULL flag, primary-key position (1 for id, 0 for the rest) and no default
                // value.
                HashMap<String, TableInfo.Column> _columnsGeoEntity = new HashMap<>(14);
                _columnsGeoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("noGpsInfo", new TableInfo.Column("noGpsInfo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("areaAdmin", new TableInfo.Column("areaAdmin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("areaSubAdmin", new TableInfo.Column("areaSubAdmin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("subLocality", new TableInfo.Column("subLocality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoEntity.put("subThoroughfare", new TableInfo.Column("subThoroughfare", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The two empty sets mean no foreign keys and no indices are expected.
                TableInfo _infoGeoEntity = new TableInfo("GeoEntity", _columnsGeoEntity, new HashSet<>(0), new HashSet<>(0));
                // The actual table structure is read from SQLite, and equals compares name,
                // columns, foreign keys and indices.
                TableInfo _existingGeoEntity = TableInfo.read(db, "GeoEntity");
                if (_infoGeoEntity.equals(_existingGeoEntity)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A false result makes RoomOpenHelper reject the database; the message prints the
                // expected and the found description one after the other so the differing column
                // can be spotted.
                return new RoomOpenHelper.ValidationResult(false, "GeoEntity(fenvaro.gallery.data.structure.bean.GeoEntity).\n Expected:\n" + _infoGeoEntity + "\n" + " Found:\n" + _existingGeoEntity);
            }
        }, "996d5959e95bd2b1e7666131a41936cf", "4823a0f6175289e4bd1c9de510c799b4");
        // The database file is named by config.name; SupportSQLiteOpenHelper treats a null name as
        // an in-memory database.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so both maps stay empty and only GeoEntity is
        // observed.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GeoEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws unless main-thread queries were allowed when the database was built.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `GeoEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, even after a failed delete; a FULL checkpoint writes the
            // write-ahead log back into the main file before VACUUM shrinks it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only outside a transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map getRequiredTypeConverters() {
        // Maps GeoDao to the converter classes it needs, so Room can check that each one was
        // supplied.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(GeoDao.class, GeoDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration specs are required.
        return new HashSet<>();
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // Empty because no auto-migrations are defined, so version changes need migrations
        // supplied some other way.
        return new ArrayList<>();
    }
}
