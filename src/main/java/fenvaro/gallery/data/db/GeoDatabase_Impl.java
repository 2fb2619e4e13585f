package fenvaro.gallery.data.db;

import androidx.room.L_2;
import androidx.room.U_2;
import androidx.room.j_2;
import androidx.room.x_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k2.r_2;

import dao.GeoDao;
import dao.GeoDao_Impl;

public final class GeoDatabase_Impl extends GeoDatabase {

    @Override
    public p2.d_2 createOpenHelper(j_2 config) {
        // The first string passed after the callback must match the identity hash inserted into
        // room_master_table below; a schema change has to update both.
        U_2 _openCallback = new U_2(config, new U_2.b_2(1) {
            @Override
            public void createAllTables(p2.c_2 db) {
                app.template.video.O("CREATE TABLE IF NOT EXISTS `GeoEntity` (`id` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `noGpsInfo` INTEGER NOT NULL, `address` TEXT, `countryName` TEXT, `areaAdmin` TEXT, `areaSubAdmin` TEXT, `locality` TEXT, `subLocality` TEXT, `thoroughfare` TEXT, `subThoroughfare` TEXT, PRIMARY KEY(`id`))");
                app.template.video.O("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                app.template.video.O("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996d5959e95bd2b1e7666131a41936cf')");
            }

            @Override
            public void dropAllTables(p2.c_2 db) {
                app.template.video.O("DROP TABLE IF EXISTS `GeoEntity`");
                // Callbacks hear of the destructive migration only after GeoEntity is dropped; a
                // null list means none are registered.
                List<L_2.b_2> callbacks = GeoDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (L_2.b_2 callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(p2.c_2 db) {
                List<L_2.b_2> callbacks = GeoDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (L_2.b_2 callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(p2.c_2 db) {
                // The database is stored and the invalidation tracker set up before user callbacks
                // run, so callbacks already see both.
                GeoDatabase_Impl.this.mDatabase = db;
                GeoDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<L_2.b_2> callbacks = GeoDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (L_2.b_2 callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(p2.c_2 db) {
                k2.b_2.c(db);
            }

            @Override
            public void onPostMigrate(p2.c_2 db) {
            }

            @Override
            public U_2.c_2 onValidateSchema(p2.c_2 db) {
                // Capacity 14 matches the fourteen columns of the CREATE statement.
                HashMap<String, r_2.a_2> _columnsGeoEntity = new HashMap<>(14);
                // Only id passes 1 as the fourth argument, matching PRIMARY KEY(`id`). The third
                // argument is true exactly for the columns declared NOT NULL.
                r_2.a_2 idColumn = new r_2.a_2("id", "INTEGER", true, 1, (String) null, 1);
                _columnsGeoEntity.put("id", idColumn);
                r_2.a_2 lastModifyColumn = new r_2.a_2("lastModify", "INTEGER", true, 0, (String) null, 1);
                _columnsGeoEntity.put("lastModify", lastModifyColumn);
                r_2.a_2 isVideoColumn = new r_2.a_2("isVideo", "INTEGER", true, 0, (String) null, 1);
                _columnsGeoEntity.put("isVideo", isVideoColumn);
                r_2.a_2 latColumn = new r_2.a_2("lat", "REAL", true, 0, (String) null, 1);
                _columnsGeoEntity.put("lat", latColumn);
                r_2.a_2 lngColumn = new r_2.a_2("lng", "REAL", true, 0, (String) null, 1);
                _columnsGeoEntity.put("lng", lngColumn);
                r_2.a_2 noGpsInfoColumn = new r_2.a_2("noGpsInfo", "INTEGER", true, 0, (String) null, 1);
                _columnsGeoEntity.put("noGpsInfo", noGpsInfoColumn);
                r_2.a_2 addressColumn = new r_2.a_2("address", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("address", addressColumn);
                r_2.a_2 countryNameColumn = new r_2.a_2("countryName", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("countryName", countryNameColumn);
                r_2.a_2 areaAdminColumn = new r_2.a_2("areaAdmin", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("areaAdmin", areaAdminColumn);
                r_2.a_2 areaSubAdminColumn = new r_2.a_2("areaSubAdmin", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("areaSubAdmin", areaSubAdminColumn);
                r_2.a_2 localityColumn = new r_2.a_2("locality", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("locality", localityColumn);
                r_2.a_2 subLocalityColumn = new r_2.a_2("subLocality", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("subLocality", subLocalityColumn);
                r_2.a_2 thoroughfareColumn = new r_2.a_2("thoroughfare", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("thoroughfare", thoroughfareColumn);
                r_2.a_2 subThoroughfareColumn = new r_2.a_2("subThoroughfare", "TEXT", false, 0, (String) null, 1);
                _columnsGeoEntity.put("subThoroughfare", subThoroughfareColumn);
                // The CREATE statement declares nothing beyond columns, so both extra sets are
                // expected empty.
                r_2 _infoGeoEntity = new r_2("GeoEntity", _columnsGeoEntity, new HashSet<>(0), new HashSet<>(0));
                r_2 _existingGeoEntity = r_2.a(db, "GeoEntity");
                // A mismatch is reported with both the expected and the found table dumps in the
                // message.
                if (_infoGeoEntity.equals(_existingGeoEntity)) {
                    return new U_2.c_2(true, (String) null);
                }
                return new U_2.c_2(false, "GeoEntity(fenvaro.gallery.data.structure.bean.GeoEntity).\n Expected:\n" + _infoGeoEntity + "\n" + " Found:\n" + _existingGeoEntity);
            }
        }, "996d5959e95bd2b1e7666131a41936cf", "4823a0f6175289e4bd1c9de510c799b4");
        p2.d_2.b_2 _sqliteConfig = p2.d_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
        return config.c.a(_sqliteConfig);
    }

    @Override
    public x_2 createInvalidationTracker() {
        // No shadow tables or views exist, so GeoEntity is the only table tracked.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new x_2(this, _shadowTablesMap, _viewTables, "GeoEntity");
    }

    @Override
    public void clearAllTables() {
        // The delete and VACUUM block, so calling this on the main thread is rejected.
        super.assertNotMainThread();
        p2.c_2 _db = super.getOpenHelper().h1();
        // The transaction is always ended in finally, even when the delete throws.
        try {
            super.beginTransaction();
            _db.O("DELETE FROM `GeoEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run only after the transaction ends, because SQLite
            // refuses VACUUM inside an open transaction. The checkpoint's cursor is closed at
            // once.
            _db.m1("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when _db.B() is false.
            if (!_db.B()) {
                _db.O("VACUUM");
            }
        }
    }

    @Override
    public Map getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(GeoDao.class, GeoDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList<>();
    }
}
