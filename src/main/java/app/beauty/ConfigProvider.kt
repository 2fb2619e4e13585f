/*
 * Supplies the data for a filter selection panel: one ordered list of 74 filter entries, plus
 * category segments that mark index ranges in that list. Each entry's default strength comes from
 * the companion's name-to-value map, which `items` reads while it builds the list. Category 1
 * repeats the first filter of every family before the families' own blocks, so one name can appear
 * twice. Both properties are getters that rebuild their lists on every read and keep no state. Any
 * insertion, removal or reordering in `items` therefore also needs the `IntRange` bounds in
 * `ranges` to move.
 */
package app.beauty

import app.makeup.data.ConfigSource
import makeup.model.FilterItem2
import makeup.model.SegmentRange

/**
 * 默认配置提供者实现
 */
class ConfigProvider : ConfigSource {
    /**
     * Holds no state; `createDefaultValues` lives here so `items` and outside callers can get the
     * defaults without an instance.
     */
    companion object {
        /**
         * 创建默认值映射
         */
        fun createDefaultValues(): Map<String, Double> {
            // Builds a new HashMap on every call with 64 keys: one for origin, then eight each for
            // ziran, zhiganhui, mitao and gexing, seven each for bailiang, fennen and lengsediao,
            // four each for xiaoqingxin and heibai, and two for nuansediao. Iteration order of a
            // HashMap does not follow the order written here, so callers should look values up by
            // key and not walk the map. If a key is written twice, the later pair silently
            // replaces the earlier one. Some numbers are skipped in a family, such as fennen4 or
            // lengsediao5. Keys must match the names used in `items` exactly.
            return hashMapOf(
                //初始状态 选中原图 把所有选项都调成0.4
                "origin" to 0.0,
                //自然
                "ziran1" to 0.4,
                "ziran2" to 0.4,
                "ziran3" to 0.4,
                "ziran4" to 0.4,
                "ziran5" to 0.4,
                "ziran6" to 0.4,
                "ziran7" to 0.4,
                "ziran8" to 0.4,

                "zhiganhui1" to 0.4,
                "zhiganhui2" to 0.4,
                "zhiganhui3" to 0.4,
                "zhiganhui4" to 0.4,
                "zhiganhui5" to 0.4,
                "zhiganhui6" to 0.4,
                "zhiganhui7" to 0.4,
                "zhiganhui8" to 0.4,


                // 蜜桃
                "mitao1" to 0.4,
                "mitao2" to 0.4,
                "mitao3" to 0.4,
                "mitao4" to 0.4,
                "mitao5" to 0.4,
                "mitao6" to 0.4,
                "mitao7" to 0.4,
                "mitao8" to 0.4,

                // 白亮
                "bailiang1" to 0.4,
                "bailiang2" to 0.4,
                "bailiang3" to 0.4,
                "bailiang4" to 0.4,
                "bailiang5" to 0.4,
                "bailiang6" to 0.4,
                "bailiang7" to 0.4,

                // 粉嫩
                "fennen1" to 0.4,
                "fennen2" to 0.4,
                "fennen3" to 0.4,
                "fennen5" to 0.4,
                "fennen6" to 0.4,
                "fennen7" to 0.4,
                "fennen8" to 0.4,

                // 冷色调
                "lengsediao1" to 0.4,
                "lengsediao2" to 0.4,
                "lengsediao3" to 0.4,
                "lengsediao4" to 0.4,
                "lengsediao7" to 0.4,
                "lengsediao8" to 0.4,
                "lengsediao11" to 0.4,
                // 暖色调
                "nuansediao1" to 0.4,
                "nuansediao2" to 0.4,
                // 个性
                "gexing1" to 0.4,
                "gexing2" to 0.4,
                "gexing3" to 0.4,
                "gexing4" to 0.4,
                "gexing5" to 0.4,
                "gexing7" to 0.4,
                "gexing10" to 0.4,
                "gexing11" to 0.4,
                // 小清新
                "xiaoqingxin1" to 0.4,
                "xiaoqingxin3" to 0.4,
                "xiaoqingxin4" to 0.4,
                "xiaoqingxin6" to 0.4,
                // 黑白
                "heibai1" to 0.4,
                "heibai2" to 0.4,
                "heibai3" to 0.4,
                "heibai4" to 0.4,

                )
        }
    }

    /** 面板分段范围配置 */
    override val ranges: List<SegmentRange<Int>>
        get() = listOf(
            SegmentRange<Int>(category = 0, titleRes = TextIds.origin, range = IntRange(0, 0)),
            SegmentRange<Int>(category = 1, titleRes = TextIds.categoryFeatured, range = IntRange(1, 10)),
            SegmentRange<Int>(category = 2, titleRes = TextIds.categoryZiran, range = IntRange(11, 18)),
            SegmentRange<Int>(category = 3, titleRes = TextIds.categoryZhiganhui, range = IntRange(19, 26)),
            SegmentRange<Int>(category = 4, titleRes = TextIds.categoryMitao, range = IntRange(27, 34)),
            SegmentRange<Int>(category = 5, titleRes = TextIds.categoryBailiang, range = IntRange(35, 41)),

            SegmentRange<Int>(category = 6, titleRes = TextIds.categoryFennen, range = IntRange(42, 48)),
            SegmentRange<Int>(category = 7, titleRes = TextIds.categoryLengsediao, range = IntRange(49, 55)),
            SegmentRange<Int>(category = 8, titleRes = TextIds.categoryNuansediao, range = IntRange(56, 57)),
            SegmentRange<Int>(category = 9, titleRes = TextIds.categoryXiaoqingxin, range = IntRange(58, 61)),
            SegmentRange<Int>(category = 10, titleRes = TextIds.categoryHeibai, range = IntRange(62, 65)),
            SegmentRange<Int>(category = 11, titleRes = TextIds.categoryGexing, range = IntRange(66, 73)),
        )


    /**
     * The position of each entry is what the `ranges` segments point at, so order matters. Index 0
     * is origin. Indices 1 to 10 repeat the first filter of each family, and the family blocks
     * follow from 11 to 73. Example: ziran1 sits at both 1 and 11, and bailiang1 sits at 5 and 35.
     * The unnamed trailing integer in each constructor call equals the category of the segment
     * that covers that index: the entry at 35 has 5, and category 5 is IntRange(35, 41). With 64
     * distinct names plus 10 repeats, the list holds 74 entries, ending at index 73.
     */
    override val items: List<FilterItem2>
        get() {
            // A fresh map is built on each read of `items`, so every read returns a new list with
            // newly looked-up defaults and nothing is cached between reads.
            val defaultValues = createDefaultValues()
            // Every `defaultValues[...]!!` throws a NullPointerException when that name is missing
            // from `createDefaultValues`, so a new filter needs a map entry before it is added
            // here. Within a family, the drawable and dimension ids are shared (for example, all
            // ziran entries use DrawableIds.ziran and DimenIds.ziran), while the string and text
            // ids differ per entry. Block sizes here must stay equal to the range widths: ziran 8,
            // zhiganhui 8, mitao 8, bailiang 7, fennen 7, lengsediao 7, nuansediao 2, xiaoqingxin
            // 4, heibai 4, gexing 8.
            return listOf(
                FilterItem2(
                    "origin",
                    defaultValues["origin"]!!,
                    stringRes = StringIds.origin, textRes = TextIds.origin,
                    iconRes = DrawableIds.origin, iconSizeRes = DimenIds.origin, 0
                ),

                //自然
                FilterItem2(
                    "ziran1",
                    defaultValues["ziran1"]!!,
                    stringRes = StringIds.ziran1, textRes = TextIds.ziran1,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 1
                ),

                FilterItem2(
                    "zhiganhui1",
                    defaultValues["zhiganhui1"]!!,
                    stringRes = StringIds.zhiganhui1, textRes = TextIds.zhiganhui1,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 1
                ),

                FilterItem2(
                    "mitao1",
                    defaultValues["mitao1"]!!,
                    stringRes = StringIds.mitao1, textRes = TextIds.mitao1,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 1
                ),
                FilterItem2(
                    "bailiang1",
                    defaultValues["bailiang1"]!!,
                    stringRes = StringIds.bailiang1, textRes = TextIds.bailiang1,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 1
                ),
                FilterItem2(
                    "fennen1",
                    defaultValues["fennen1"]!!,
                    stringRes = StringIds.fennen1, textRes = TextIds.fennen1,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 1
                ),
                FilterItem2(
                    "lengsediao1",
                    defaultValues["lengsediao1"]!!,
                    stringRes = StringIds.lengsediao1, textRes = TextIds.lengsediao1,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 1
                ),
                FilterItem2(
                    "nuansediao1",
                    defaultValues["nuansediao1"]!!,
                    stringRes = StringIds.nuansediao1, textRes = TextIds.nuansediao1,
                    iconRes = DrawableIds.nuansediao, iconSizeRes = DimenIds.nuansediao, 1
                ),
                FilterItem2(
                    "xiaoqingxin1",
                    defaultValues["xiaoqingxin1"]!!,
                    stringRes = StringIds.xiaoqingxin1, textRes = TextIds.xiaoqingxin1,
                    iconRes = DrawableIds.xiaoqingxin, iconSizeRes = DimenIds.xiaoqingxin, 1
                ),
                FilterItem2(
                    "heibai1",
                    defaultValues["heibai1"]!!,
                    stringRes = StringIds.heibai1, textRes = TextIds.heibai1,
                    iconRes = DrawableIds.heibai, iconSizeRes = DimenIds.heibai, 1
                ),
                FilterItem2(
                    "gexing1",
                    defaultValues["gexing1"]!!,
                    stringRes = StringIds.gexing1, textRes = TextIds.gexing1,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 1
                ),

                FilterItem2(
                    "ziran1",
                    defaultValues["ziran1"]!!,
                    stringRes = StringIds.ziran1, textRes = TextIds.ziran1,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran2",
                    defaultValues["ziran2"]!!,
                    stringRes = StringIds.ziran2, textRes = TextIds.ziran2,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran3",
                    defaultValues["ziran3"]!!,
                    stringRes = StringIds.ziran3, textRes = TextIds.ziran3,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran4",
                    defaultValues["ziran4"]!!,
                    stringRes = StringIds.ziran4, textRes = TextIds.ziran4,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran5",
                    defaultValues["ziran5"]!!,
                    stringRes = StringIds.ziran5, textRes = TextIds.ziran5,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran6",
                    defaultValues["ziran6"]!!,
                    stringRes = StringIds.ziran6, textRes = TextIds.ziran6,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran7",
                    defaultValues["ziran7"]!!,
                    stringRes = StringIds.ziran7, textRes = TextIds.ziran7,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),
                FilterItem2(
                    "ziran8",
                    defaultValues["ziran8"]!!,
                    stringRes = StringIds.ziran8, textRes = TextIds.ziran8,
                    iconRes = DrawableIds.ziran, iconSizeRes = DimenIds.ziran, 2
                ),


                FilterItem2(
                    "zhiganhui1",
                    defaultValues["zhiganhui1"]!!,
                    stringRes = StringIds.zhiganhui1, textRes = TextIds.zhiganhui1,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),
                FilterItem2(
                    "zhiganhui2",
                    defaultValues["zhiganhui2"]!!,
                    stringRes = StringIds.zhiganhui2, textRes = TextIds.zhiganhui2,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),
                FilterItem2(
                    "zhiganhui3",
                    defaultValues["zhiganhui3"]!!,
                    stringRes = StringIds.zhiganhui3, textRes = TextIds.zhiganhui3,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),
                FilterItem2(
                    "zhiganhui4",
                    defaultValues["zhiganhui4"]!!,
                    stringRes = StringIds.zhiganhui4, textRes = TextIds.zhiganhui4,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),
                FilterItem2(
                    "zhiganhui5",
                    defaultValues["zhiganhui5"]!!,
                    stringRes = StringIds.zhiganhui5, textRes = TextIds.zhiganhui5,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),

                FilterItem2(
                    "zhiganhui6",
                    defaultValues["zhiganhui6"]!!,
                    stringRes = StringIds.zhiganhui6, textRes = TextIds.zhiganhui6,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),
                FilterItem2(
                    "zhiganhui7",
                    defaultValues["zhiganhui7"]!!,
                    stringRes = StringIds.zhiganhui7, textRes = TextIds.zhiganhui7,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),
                FilterItem2(
                    "zhiganhui8",
                    defaultValues["zhiganhui8"]!!,
                    stringRes = StringIds.zhiganhui8, textRes = TextIds.zhiganhui8,
                    iconRes = DrawableIds.zhiganhui, iconSizeRes = DimenIds.zhiganhui, 3
                ),


                FilterItem2(
                    "mitao1",
                    defaultValues["mitao1"]!!,
                    stringRes = StringIds.mitao1, textRes = TextIds.mitao1,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao2",
                    defaultValues["mitao2"]!!,
                    stringRes = StringIds.mitao2, textRes = TextIds.mitao2,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao3",
                    defaultValues["mitao3"]!!,
                    stringRes = StringIds.mitao3, textRes = TextIds.mitao3,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao4",
                    defaultValues["mitao4"]!!,
                    stringRes = StringIds.mitao4, textRes = TextIds.mitao4,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao5",
                    defaultValues["mitao5"]!!,
                    stringRes = StringIds.mitao5, textRes = TextIds.mitao5,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao6",
                    defaultValues["mitao6"]!!,
                    stringRes = StringIds.mitao6, textRes = TextIds.mitao6,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao7",
                    defaultValues["mitao7"]!!,
                    stringRes = StringIds.mitao7, textRes = TextIds.mitao7,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),
                FilterItem2(
                    "mitao8",
                    defaultValues["mitao8"]!!,
                    stringRes = StringIds.mitao8, textRes = TextIds.mitao8,
                    iconRes = DrawableIds.mitao, iconSizeRes = DimenIds.mitao, 4
                ),

                FilterItem2(
                    "bailiang1",
                    defaultValues["bailiang1"]!!,
                    stringRes = StringIds.bailiang1, textRes = TextIds.bailiang1,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),
                FilterItem2(
                    "bailiang2",
                    defaultValues["bailiang2"]!!,
                    stringRes = StringIds.bailiang2, textRes = TextIds.bailiang2,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),
                FilterItem2(
                    "bailiang3",
                    defaultValues["bailiang3"]!!,
                    stringRes = StringIds.bailiang3, textRes = TextIds.bailiang3,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),
                FilterItem2(
                    "bailiang4",
                    defaultValues["bailiang4"]!!,
                    stringRes = StringIds.bailiang4, textRes = TextIds.bailiang4,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),
                FilterItem2(
                    "bailiang5",
                    defaultValues["bailiang5"]!!,
                    stringRes = StringIds.bailiang5, textRes = TextIds.bailiang5,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),
                FilterItem2(
                    "bailiang6",
                    defaultValues["bailiang6"]!!,
                    stringRes = StringIds.bailiang6, textRes = TextIds.bailiang6,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),
                FilterItem2(
                    "bailiang7",
                    defaultValues["bailiang7"]!!,
                    stringRes = StringIds.bailiang7, textRes = TextIds.bailiang7,
                    iconRes = DrawableIds.bailiang, iconSizeRes = DimenIds.bailiang, 5
                ),

                //粉嫩
                FilterItem2(
                    "fennen1",
                    defaultValues["fennen1"]!!,
                    stringRes = StringIds.fennen1, textRes = TextIds.fennen1,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),
                FilterItem2(
                    "fennen2",
                    defaultValues["fennen2"]!!,
                    stringRes = StringIds.fennen2, textRes = TextIds.fennen2,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),
                FilterItem2(
                    "fennen3",
                    defaultValues["fennen3"]!!,
                    stringRes = StringIds.fennen3, textRes = TextIds.fennen3,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),
                FilterItem2(
                    "fennen5",
                    defaultValues["fennen5"]!!,
                    stringRes = StringIds.fennen5, textRes = TextIds.fennen5,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),
                FilterItem2(
                    "fennen6",
                    defaultValues["fennen6"]!!,
                    stringRes = StringIds.fennen6, textRes = TextIds.fennen6,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),
                FilterItem2(
                    "fennen7",
                    defaultValues["fennen7"]!!,
                    stringRes = StringIds.fennen7, textRes = TextIds.fennen7,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),
                FilterItem2(
                    "fennen8",
                    defaultValues["fennen8"]!!,
                    stringRes = StringIds.fennen8, textRes = TextIds.fennen8,
                    iconRes = DrawableIds.fennen, iconSizeRes = DimenIds.fennen, 6
                ),

                //冷色调
                FilterItem2(
                    "lengsediao1",
                    defaultValues["lengsediao1"]!!,
                    stringRes = StringIds.lengsediao1, textRes = TextIds.lengsediao1,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),
                FilterItem2(
                    "lengsediao2",
                    defaultValues["lengsediao2"]!!,
                    stringRes = StringIds.lengsediao2, textRes = TextIds.lengsediao2,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),
                FilterItem2(
                    "lengsediao3",
                    defaultValues["lengsediao3"]!!,
                    stringRes = StringIds.lengsediao3, textRes = TextIds.lengsediao3,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),
                FilterItem2(
                    "lengsediao4",
                    defaultValues["lengsediao4"]!!,
                    stringRes = StringIds.lengsediao4, textRes = TextIds.lengsediao4,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),
                FilterItem2(
                    "lengsediao7",
                    defaultValues["lengsediao7"]!!,
                    stringRes = StringIds.lengsediao7, textRes = TextIds.lengsediao7,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),
                FilterItem2(
                    "lengsediao8",
                    defaultValues["lengsediao8"]!!,
                    stringRes = StringIds.lengsediao8, textRes = TextIds.lengsediao8,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),
                FilterItem2(
                    "lengsediao11",
                    defaultValues["lengsediao11"]!!,
                    stringRes = StringIds.lengsediao11, textRes = TextIds.lengsediao11,
                    iconRes = DrawableIds.lengsediao, iconSizeRes = DimenIds.lengsediao, 7
                ),

                //暖色调
                FilterItem2(
                    "nuansediao1",
                    defaultValues["nuansediao1"]!!,
                    stringRes = StringIds.nuansediao1, textRes = TextIds.nuansediao1,
                    iconRes = DrawableIds.nuansediao, iconSizeRes = DimenIds.nuansediao, 8
                ),
                FilterItem2(
                    "nuansediao2",
                    defaultValues["nuansediao2"]!!,
                    stringRes = StringIds.nuansediao2, textRes = TextIds.nuansediao2,
                    iconRes = DrawableIds.nuansediao, iconSizeRes = DimenIds.nuansediao, 8
                ),


                FilterItem2(
                    "xiaoqingxin1",
                    defaultValues["xiaoqingxin1"]!!,
                    stringRes = StringIds.xiaoqingxin1, textRes = TextIds.xiaoqingxin1,
                    iconRes = DrawableIds.xiaoqingxin, iconSizeRes = DimenIds.xiaoqingxin, 9
                ),
                FilterItem2(
                    "xiaoqingxin3",
                    defaultValues["xiaoqingxin3"]!!,
                    stringRes = StringIds.xiaoqingxin3, textRes = TextIds.xiaoqingxin3,
                    iconRes = DrawableIds.xiaoqingxin, iconSizeRes = DimenIds.xiaoqingxin, 9
                ),
                FilterItem2(
                    "xiaoqingxin4",
                    defaultValues["xiaoqingxin4"]!!,
                    stringRes = StringIds.xiaoqingxin4, textRes = TextIds.xiaoqingxin4,
                    iconRes = DrawableIds.xiaoqingxin, iconSizeRes = DimenIds.xiaoqingxin, 9
                ),
                FilterItem2(
                    "xiaoqingxin6",
                    defaultValues["xiaoqingxin6"]!!,
                    stringRes = StringIds.xiaoqingxin6, textRes = TextIds.xiaoqingxin6,
                    iconRes = DrawableIds.xiaoqingxin, iconSizeRes = DimenIds.xiaoqingxin, 9
                ),

                //黑白
                FilterItem2(
                    "heibai1",
                    defaultValues["heibai1"]!!,
                    stringRes = StringIds.heibai1, textRes = TextIds.heibai1,
                    iconRes = DrawableIds.heibai, iconSizeRes = DimenIds.heibai, 10
                ),
                FilterItem2(
                    "heibai2",
                    defaultValues["heibai2"]!!,
                    stringRes = StringIds.heibai2, textRes = TextIds.heibai2,
                    iconRes = DrawableIds.heibai, iconSizeRes = DimenIds.heibai, 10
                ),
                FilterItem2(
                    "heibai3",
                    defaultValues["heibai3"]!!,
                    stringRes = StringIds.heibai3, textRes = TextIds.heibai3,
                    iconRes = DrawableIds.heibai, iconSizeRes = DimenIds.heibai, 10
                ),
                FilterItem2(
                    "heibai4",
                    defaultValues["heibai4"]!!,
                    stringRes = StringIds.heibai4, textRes = TextIds.heibai4,
                    iconRes = DrawableIds.heibai, iconSizeRes = DimenIds.heibai, 10
                ),

                //个性
                FilterItem2(
                    "gexing1",
                    defaultValues["gexing1"]!!,
                    stringRes = StringIds.gexing1, textRes = TextIds.gexing1,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing2",
                    defaultValues["gexing2"]!!,
                    stringRes = StringIds.gexing2, textRes = TextIds.gexing2,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing3",
                    defaultValues["gexing3"]!!,
                    stringRes = StringIds.gexing3, textRes = TextIds.gexing3,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing4",
                    defaultValues["gexing4"]!!,
                    stringRes = StringIds.gexing4, textRes = TextIds.gexing4,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing5",
                    defaultValues["gexing5"]!!,
                    stringRes = StringIds.gexing5, textRes = TextIds.gexing5,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing7",
                    defaultValues["gexing7"]!!,
                    stringRes = StringIds.gexing7, textRes = TextIds.gexing7,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing10",
                    defaultValues["gexing10"]!!,
                    stringRes = StringIds.gexing10, textRes = TextIds.gexing10,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),
                FilterItem2(
                    "gexing11",
                    defaultValues["gexing11"]!!,
                    stringRes = StringIds.gexing11, textRes = TextIds.gexing11,
                    iconRes = DrawableIds.gexing, iconSizeRes = DimenIds.gexing, 11
                ),

                )
        }
}
