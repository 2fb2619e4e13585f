/*
 * Flattens a StickerParameter into a StickerBean, passing arguments in the bean's constructor
 * order and converting the transform through toTransformData.
 */
package app.editor.util

import bean.StickerBean
import com.fenvaro.editor.simple.data.StickerParameter

/**
 * Converts StickerParameter to StickerBean.
 */
fun StickerParameter.toStickerData(): StickerBean {
    return StickerBean(
        path,
        layerStartUs,
        layerEndUs,
        transformInfo.toTransformData(),
        isSvg,
        key.value,
        paramPos
    )
}
