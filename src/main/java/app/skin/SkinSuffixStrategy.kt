/*
 * Names skin resources by appending "_" and the skin name to the default entry name, and reads
 * them from the app's own resources and package, so the skinned resources live inside the app
 * itself.
 */
package app.skin

import android.content.Context

/**
 * 修改资源的entryName的后缀来尝试进行皮肤加载
 */
class SkinSuffixStrategy(
    private val skinName: String,
) : SkinLoaderStrategy {

    override fun getSkinEntryName(context: Context, defaultResourceId: Int): String {
        // 返回带有皮肤名称后缀的 EntryName
        return "${context.resources.getResourceEntryName(defaultResourceId)}_${skinName}"
    }

    override fun createSkinResource(context: Context): SkinResource {
        // 返回包含皮肤资源的信息
        return SkinResource(context.resources, context.packageName, skinName)
    }
}
