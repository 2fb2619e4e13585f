/*
 * Room migration from version 3 to 4 whose migrate leaves the connection untouched.
 */
package app.database2

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

class Migration3To4 : Migration(3, 4) {

    override fun migrate(connection: SQLiteConnection) {
    }

}
