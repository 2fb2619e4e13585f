/*
 * Converts live sticker parameters both ways: a stored parameter becomes the canvas
 * LiveStickerBean, and a config holder plus size and timing becomes a new parameter.
 */
package app.editor.util

import bean.LiveStickerBean
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix as EditorConfigHolder
import bratanix.EditorConfigUtils
import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.editor.simple.data.Key
import com.fenvaro.editor.simple.data.BrataNixParameter

/**
 * Converts BrataNixParameter to the canvas's LiveStickerBean.
 */
fun BrataNixParameter.toBrataNixData(): LiveStickerBean {
    // Arguments are positional, so their order must match the LiveStickerBean constructor. Sizes
    // become floats.
    return LiveStickerBean(
        key.value,
        path,
        width.toFloat(),
        height.toFloat(),
        engineStartTime,
        engineEndTime,
        transformInfo.toTransformData(),
        paramPos
    )
}

/**
 * Converts a live sticker config to BrataNixParameter.
 */
fun EditorConfigHolder.toBrataNixParameter(
    config: IDataConfig,
    width: Int,
    height: Int,
    engineStartTime: Long,
    engineEndTime: Long,
    paramPos: Int
): BrataNixParameter {
    val path = EditorConfigUtils.resolvePath(this, config)
    // Takes the overridden value when the config overrides this holder, and the default otherwise.
    val position = if (EditorConfigUtils.isOverridden(this, config)) {
        EditorConfigUtils.overriddenValue(this, config)
    } else {
        EditorConfigUtils.defaultValue(this, config)
    }
    // A new Key is built on every call, so parameters made from the same holder do not share one.
    return BrataNixParameter(
        key = Key(),
        path = path,
        position = position,
        width = width,
        height = height,
        engineStartTime = engineStartTime,
        engineEndTime = engineEndTime,
        paramPos = paramPos
    )
}
