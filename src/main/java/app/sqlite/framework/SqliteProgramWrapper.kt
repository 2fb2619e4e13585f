/*
 * Forwards each SupportSQLiteProgram binding call and close unchanged to the wrapped framework
 * SQLiteProgram, which stays reachable through program. The class is open, and
 * SqliteStatementWrapper extends it to reuse these bindings.
 */
package app.sqlite.framework

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

// Wraps an Android framework SQLiteProgram behind the SupportSQLiteProgram interface.
open class SqliteProgramWrapper(delegate: SQLiteProgram) : SupportSQLiteProgram {
    val program: SQLiteProgram = delegate

    /**
     * Indices pass through unchanged, so they follow the framework's 1-based parameter numbering.
     */
    override fun bindNull(index: Int) = program.bindNull(index)
    override fun clearBindings() = program.clearBindings()
    override fun bindString(index: Int, value: String) = program.bindString(index, value)
    override fun close() = program.close()
    override fun bindBlob(index: Int, value: ByteArray) = program.bindBlob(index, value)
    override fun bindDouble(index: Int, value: Double) = program.bindDouble(index, value)
    override fun bindLong(index: Int, value: Long) = program.bindLong(index, value)
}
