package app.skin

import android.content.res.Resources

/**
 * 皮肤资源
 * @property resources 皮肤资源对象
 * @property pkgName 皮肤包名
 * @property skinName 皮肤名称，用于获取资源文件的时候，添加skinName后缀从而区分不同皮肤下的资源
 */
data class SkinResource(
    val resources: Resources,
    val pkgName: String,
    val skinName: String,
)
