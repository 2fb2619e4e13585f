/*
 * Records one points purchase: its order and user, type, points and creation time, plus whether it
 * has been synced to the cloud. Equality and hashing cover all seven fields.
 */
package collage.points

/**
 * recordId defaults to 0 and syncToCloud to false, so a new record can be built from order data
 * alone.
 */
class PointsPurchaseRecord(val recordId: Long = 0L, val orderId: String, val userId: String, val type: String, val points: Int, val createAt: Long, val syncToCloud: Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointsPurchaseRecord) return false

        if (recordId != other.recordId) return false
        if (orderId != other.orderId) return false
        if (userId != other.userId) return false
        if (type != other.type) return false
        if (points != other.points) return false
        if (createAt != other.createAt) return false
        // Because the sync flag is compared, a record before and after syncing is not equal to
        // itself.
        return syncToCloud == other.syncToCloud
    }

    override fun hashCode(): Int {
        var result = recordId.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + points.hashCode()
        result = 31 * result + createAt.hashCode()
        result = 31 * result + syncToCloud.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints recordId under the label id and syncToCloud under isSyncToCloud.
        return "PointsPurchaseRecord(id=$recordId, orderId=$orderId, userId=$userId, type=$type, points=$points, createAt=$createAt, isSyncToCloud=$syncToCloud)"
    }
}
