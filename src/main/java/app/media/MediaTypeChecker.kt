package app.media

import android.content.ContentResolver
import android.net.Uri

object MediaTypeChecker {
    /**
     * getType returns null for an unknown type, and that counts as not an image.
     */
    fun isImageUri(contentResolver: ContentResolver, uri: Uri): Boolean {
        // 获取 URI 的 MIME 类型
        val mimeType = contentResolver.getType(uri)
        // 如果 MIME 类型是 image/ 开头的，就是图片
        return mimeType?.startsWith("image/") == true
    }
}
