package app.sqlite.framework

import android.database.sqlite.SQLiteStatement
import sqlite.SqliteStatement

// Wraps the Android framework SQLiteStatement behind the SqliteStatement interface.
class SqliteStatementWrapper(delegate: SQLiteStatement) :
    SqliteProgramWrapper(delegate), SqliteStatement {

    /**
     * The same object as program, typed for statement-only calls without a cast.
     */
    val statement: SQLiteStatement = delegate

    override fun executeInsert(): Long = statement.executeInsert()
    override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
    override fun execute() = statement.execute()
}
