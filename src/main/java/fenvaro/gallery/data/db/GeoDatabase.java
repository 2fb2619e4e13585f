package fenvaro.gallery.data.db;

import androidx.room.RoomDatabase;

/**
 * The gallery's geocode cache: one GeoEntity row a photo or video (its coordinates and the address
 * parts found for them). Room builds it from GeoDatabase_Impl.
 */
public abstract class GeoDatabase extends RoomDatabase {
}
