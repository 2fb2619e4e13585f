/*
 * Builds a FrameworkSqliteOpenHelper from an open-helper configuration, passing its context, name,
 * callback, no-backup flag and data-loss-on-recovery flag straight through; each create call
 * constructs a new helper.
 */
package app.sqlite.framework

import sqlite.SqliteOpenHelper

// Factory that creates the Android-framework-backed open helper.
class FrameworkOpenHelperFactory : SqliteOpenHelper.OpenHelperFactory {
    override fun create(configuration: SqliteOpenHelper.OpenHelperConfiguration): SqliteOpenHelper {
        return FrameworkSqliteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackup,
            configuration.allowDataLossOnRecovery
        )
    }
}
