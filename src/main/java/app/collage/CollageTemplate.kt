/*
 * Describes one collage template by id, size, preview file, resource and hash, and builds its
 * preview addresses from a base read from a JVM system property with a fixed fallback. Equality
 * and hashing use all seven constructor fields, so templates behave as values in lists and sets.
 */
package app.collage

class CollageTemplate(val id: Long, val identity: Long, val width: Int, val height: Int, val preview: String, val resource: String, val hash: String) {
    /**
     * Recomputed on every read, so changing the backend.assets.example property later changes the
     * result; with preview "a.png" and no property set, it is the fallback base followed by
     * /SimpleCollage/templates/resources/a.png.
     */
    val previewUrl: String
        get() = System.getProperty("backend.assets.example", "https://assets.example") + "/SimpleCollage/templates/resources/$preview"

    // Same preview, resized to 360px wide by the image host
    val previewThumbnailUrl: String
        get() = System.getProperty("backend.assets.example", "https://assets.example") + "/SimpleCollage/templates/resources/$preview?x-oss-process=image/resize,w_360"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollageTemplate) return false

        if (id != other.id) return false
        if (identity != other.identity) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (preview != other.preview) return false
        if (resource != other.resource) return false
        if (hash != other.hash) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + identity.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + preview.hashCode()
        result = 31 * result + resource.hashCode()
        result = 31 * result + hash.hashCode()
        return result
    }

    override fun toString(): String {
        return "CollageTemplate(id=$id, identity=$identity, width=$width, height=$height, preview=$preview, resource=$resource, hash=$hash)"
    }
}
