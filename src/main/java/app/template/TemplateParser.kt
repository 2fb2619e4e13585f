/*
 * Turns template JSON into a TemplateLayout using Moshi with a polymorphic adapter. That adapter
 * picks each layer's TemplateLayer subclass from its "type" field: BACKGROUND, PLACEHOLDER, IMAGE
 * or TEXT.
 */
package app.template

import com.fenvaro.collage.template.data.model.TemplateBackgroundLayer
import com.fenvaro.collage.template.data.model.TemplateImageLayer
import com.fenvaro.collage.template.data.model.TemplateLayer
import com.fenvaro.collage.template.data.model.TemplateLayout
import com.fenvaro.collage.template.data.model.TemplatePlaceholderLayer
import com.fenvaro.collage.template.data.model.TemplateTextLayer
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

class TemplateParser {

    // 创建自定义的 Moshi 实例
    private val moshi: Moshi = Moshi.Builder()
        .add(
            PolymorphicJsonAdapterFactory.of(TemplateLayer::class.java, "type")
                .withSubtype(TemplateBackgroundLayer::class.java, "BACKGROUND")
                .withSubtype(TemplatePlaceholderLayer::class.java, "PLACEHOLDER")
                .withSubtype(TemplateImageLayer::class.java, "IMAGE")
                .withSubtype(TemplateTextLayer::class.java, "TEXT")
        )
        .build()

    /**
     * 从 JSON 字符串中解析模板配置
     * @param jsonString 配置文件的JSON字符串
     * @return 解析得到的 TemplateLayout，解析失败时抛出异常
     */
    @Throws(Exception::class)
    fun parse(jsonString: String): TemplateLayout? {
        // Any failure is printed and rethrown as a plain Exception that wraps the cause, so
        // callers must catch it. This includes malformed JSON and a "type" label that is unknown
        // or missing, which the polymorphic adapter rejects.
        return try {
            moshi.adapter(TemplateLayout::class.java).fromJson(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()  // 打印异常堆栈
            throw Exception("Failed to parse template config", e)  // 抛出异常
        }

    }
}
