/*
 * Looks up skinned replacements for app resources: loadSkin asks the strategy for a SkinResource
 * and keeps it, then each getter maps the caller's resource ID to a skin entry name and fetches
 * that entry from the skin's Resources. Until a load succeeds every getter misses, and any miss or
 * exception yields null, 0 or an untouched outValue.
 */
package app.skin

import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue

/**
 * 封装资源加载类 SkinResourceLoader，使用策略接口来处理不同的皮肤切换方式
 */
class SkinResourceLoader(
    private val strategy: SkinLoaderStrategy, // 直接传入策略
) : ResourceLoader {

    /**
     * Null until loadSkin receives a non-null resource; once set, it is never cleared here, only
     * replaced.
     */
    private var currentSkin: SkinResource? = null

    override fun getXml(context: Context, id: Int): XmlResourceParser? {
        val skinResId = resolveResourceId(context, id)
        if (skinResId != 0 && currentSkin != null) {
            try {
                return currentSkin!!.resources.getXml(skinResId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    override fun getDrawable(context: Context, id: Int): Drawable? {
        val skinResId = resolveResourceId(context, id)
        if (skinResId != 0 && currentSkin != null) {
            try {
                return ResourcesCompat.getDrawable(currentSkin!!.resources, skinResId, context.theme)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    override fun getColorStateList(context: Context, id: Int): ColorStateList? {
        val skinResId = resolveResourceId(context, id)
        if (skinResId != 0 && currentSkin != null) {
            try {
                return ResourcesCompat.getColorStateList(
                    currentSkin!!.resources,
                    skinResId,
                    context.theme
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * A miss returns 0, which is the same Int as a fully transparent color.
     */
    override fun getColor(context: Context, id: Int): Int {
        val skinResId = resolveResourceId(context, id)
        if (skinResId != 0 && currentSkin != null) {
            try {
                return ResourcesCompat.getColor(
                    currentSkin!!.resources,
                    skinResId,
                    context.theme
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * Writes into outValue only when a skin entry is found; otherwise the caller's TypedValue
     * keeps whatever it already held.
     */
    override fun getValue(
        context: Context,
        id: Int,
        outValue: TypedValue,
        resolveRefs: Boolean
    ) {
        val skinResId = resolveResourceId(context, id)
        if (skinResId != 0 && currentSkin != null) {
            try {
                currentSkin!!.resources.getValue(skinResId, outValue, resolveRefs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 使用策略生成资源的EntryName来进行查找
     */
    private fun resolveResourceId(context: Context, defaultResourceId: Int): Int {
        // For example, with SkinSuffixStrategy("dark"), a drawable entry "bg" becomes "bg_dark"
        // and is looked up as type "drawable" in the skin package; getIdentifier returns 0 if no
        // such entry exists. An empty strategy result falls back to the plain entry name.
        try {
            if (currentSkin != null) {
                val skinEntryName = strategy.getSkinEntryName(context, defaultResourceId)
                // 根据策略获取皮肤资源的 ID
                val entryName =
                    if (TextUtils.isEmpty(skinEntryName)) context.resources.getResourceEntryName(
                        defaultResourceId
                    ) else skinEntryName

                // The type always comes from the default ID, so a skin entry must have the same
                // resource type as the entry it replaces.
                val type = context.resources.getResourceTypeName(defaultResourceId)
                return currentSkin!!.resources.getIdentifier(entryName, type, currentSkin!!.pkgName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /** 根据策略加载皮肤 */
    fun loadSkin(context: Context): SkinResource? {
        // A null result leaves any previously loaded skin active and returns null.
        val resource = strategy.createSkinResource(context)
        if (resource != null) {
            currentSkin = resource
            return currentSkin
        }
        return null
    }
}
