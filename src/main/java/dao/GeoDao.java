package dao;

/** The geocode cache's table access (GeoEntity); GeoDatabase_Impl names no query of it. */
public interface GeoDao {
}
