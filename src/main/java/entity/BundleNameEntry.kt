package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the sticker/makeup name strings (table JsonStringEntity): the item's character_uuid
 * and its label in each app language.
 */
@Entity(tableName = "JsonStringEntity")
data class BundleNameEntry(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "character_uuid") val characterUuid: String,
    @ColumnInfo(name = "zh_CN") val zhCN: String,
    @ColumnInfo(name = "zh_TW") val zhTW: String,
    @ColumnInfo(name = "zh_HK") val zhHK: String,
    val ar: String,
    val bn: String,
    val de: String,
    val es: String,
    val fr: String,
    val hi: String,
    val _in: String,
    val it: String,
    val ja: String,
    val ko: String,
    val ms: String,
    val pt: String,
    val ru: String,
    val th: String,
    val tr: String,
    val en: String,
    val fil: String,
    val ur: String,
    val vi: String
) {
    /** The item the strings name. */
    val key: String get() = characterUuid
}
