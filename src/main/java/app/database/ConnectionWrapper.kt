/*
 * Adapts an SqlDatabase to the SQLiteConnection interface; statements are prepared only while the
 * database is open, and transaction state and closing pass straight through.
 */
package app.database

import sqlite.SQLiteConnection
import sqlite.SQLiteStatement2
import sqlite.throwSQLiteException
import sqlitedb.SqlDatabase

class ConnectionWrapper(val db: SqlDatabase) : SQLiteConnection {
    override fun prepare(sql: String): SQLiteStatement2 {
        if (db.isOpen) return DatabaseStatement.create(db, sql)
        throwSQLiteException(21, "connection is closed")
    }

    override fun inTransaction(): Boolean = db.inTransaction()

    override fun close() {
        db.close()
    }
}
