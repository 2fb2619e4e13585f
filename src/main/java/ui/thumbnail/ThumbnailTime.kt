/*
 * Names a video frame by file path and timestamp. Equality and hashing both use the two fields,
 * with the hash combined as 31 * pathHash + timeHash.
 */
package ui.thumbnail

class ThumbnailTime(val filePath: String, val timeUS: Long) {
    override fun toString(): String {
        return "ThumbnailTime(filePath=$filePath, timeUS=$timeUS)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThumbnailTime) return false

        if (filePath != other.filePath) return false
        if (timeUS != other.timeUS) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filePath.hashCode()
        result = 31 * result + timeUS.hashCode()
        return result
    }
}
