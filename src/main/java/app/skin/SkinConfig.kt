/*
 * Describes a skin by its name and the strategy that loads it; BuildInSkinConfig defaults to
 * suffix lookup, so a skin named "dark" resolves entries ending in "_dark".
 */
package app.skin

sealed interface SkinConfig {

    /**
     * 皮肤名称，将作为资源文件的后缀
     */
    val skinName: String

    val loaderStrategy: SkinLoaderStrategy

    /**
     * 内置皮肤配置
     * @param skinName     皮肤名称，将作为资源文件的后缀
     * @param loaderStrategy  皮肤加载策略
     */
    data class BuildInSkinConfig(
        override val skinName: String,
        override val loaderStrategy: SkinLoaderStrategy = SkinSuffixStrategy(skinName),
    ) : SkinConfig {
        override fun toString(): String {
            return "BuildIn(skinName=$skinName, loaderStrategy=$loaderStrategy)"
        }
    }
}
