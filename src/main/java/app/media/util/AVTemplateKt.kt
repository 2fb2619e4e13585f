/*
 * Returns the template's images that still lack a replacement, in list order; an image counts when
 * its replacement file path or its MIME type is null or empty.
 */
package app.media.util

import android.text.TextUtils
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import java.util.ArrayList

fun AVTemplate.getUnreplacedImages(): List<TemplateImage> {
    val unreplacedList: MutableList<TemplateImage> = ArrayList()
    for (templateImage in mImageList) {
        if (TextUtils.isEmpty(templateImage.replaceFilePath) || TextUtils.isEmpty(templateImage.replaceFileMime)) {
            unreplacedList.add(templateImage)
        }
    }
    return unreplacedList
}
