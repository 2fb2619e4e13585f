/*
 * Adds execution calls on top of the inherited bindings, forwarding each to the framework
 * SQLiteStatement. statement and the inherited program point to the same delegate, so values bound
 * through this wrapper apply to the statement that is executed.
 */
package app.sqlite.framework

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

// Wraps the Android framework SQLiteStatement behind the SupportSQLiteStatement interface.
class SqliteStatementWrapper(delegate: SQLiteStatement) :
    SqliteProgramWrapper(delegate), SupportSQLiteStatement {

    val statement: SQLiteStatement = delegate

    override fun executeInsert(): Long = statement.executeInsert()
    override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
    override fun execute() = statement.execute()
    override fun simpleQueryForLong(): Long = statement.simpleQueryForLong()
    override fun simpleQueryForString(): String? = statement.simpleQueryForString()
}
