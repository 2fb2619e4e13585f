/*
 * Converts AiImage to and from JSON with Moshi's streaming reader and writer, handing each value
 * to a type-specific adapter built once from the Moshi instance. fromJson gathers fields into
 * locals and records in mask0 which of the four defaulted properties (model, provider, materials,
 * defMaterial) actually appeared. When all four appeared it calls the primary constructor.
 * Otherwise it looks up Kotlin's default-arguments constructor by reflection, caches it in
 * constructorRef, and passes mask0 so that absent fields take their declared defaults. toJson
 * writes every property back under its JSON name.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.fenvaro.ai.images.data.model.Provider

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "RedundantVisibilityModifier", "LocalVariableName", "RedundantSetter", "RedundantExplicitType",
    "LocalVariableType")
class AiImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AiImage>() {
  /**
   * Positions 0 to 10 are the branch numbers in fromJson; positions 5, 6, 9 and 10 also equal the
   * mask bits cleared for the defaulted fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("identity", "title_key", "title",
      "thumb", "method", "model", "provider", "slots", "presets", "materials", "def_material")

  /**
   * Used for both id and defMaterial.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "titleKey")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "method")

  private val providerAdapter: JsonAdapter<Provider> = moshi.adapter(Provider::class.java,
      emptySet(), "provider")

  private val listOfAiImageSlotAdapter: JsonAdapter<List<AiImageSlot>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AiImageSlot::class.java),
      emptySet(), "slots")

  private val listOfAiImagePresetAdapter: JsonAdapter<List<AiImagePreset>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AiImagePreset::class.java),
      emptySet(), "presets")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "materials")

  @Volatile
  private var constructorRef: Constructor<AiImage>? = null

  override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(").append("AiImage").append(')') }
      

  override fun fromJson(reader: JsonReader): AiImage {
    var id: Long? = null
    var titleKey: String? = null
    var titleDefault: String? = null
    var thumb: String? = null
    var method: Int? = null
    var model: String? = null
    var provider: Provider? = null
    var slots: List<AiImageSlot>? = null
    var presets: List<AiImagePreset>? = null
    var materials: List<Long>? = null
    // This is a primitive placeholder. If def_material is absent, its mask bit stays set and the
    // constructor uses the declared default instead of this value.
    var defMaterial: Long = 0L
    // All 32 bits start set. Each defaulted field that is read clears its bit, and any bit still
    // set tells the default constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "identity",
            reader)
        1 -> titleKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleKey",
            "title_key", reader)
        2 -> titleDefault = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleDefault",
            "title", reader)
        3 -> thumb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumb", "thumb",
            reader)
        4 -> method = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
            reader)
        5 -> {
          model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
              reader)
          // Clears bit 5 (0x20), which is the position of model among the constructor parameters.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          provider = providerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider", "provider", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> slots = listOfAiImageSlotAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slots", "slots", reader)
        8 -> presets = listOfAiImagePresetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("presets", "presets", reader)
        9 -> {
          // Unlike the other fields, an explicit null is accepted here and still clears bit 9, so
          // the stored null is used.
          materials = nullableListOfLongAdapter.fromJson(reader)    
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // An explicit null throws even though the property has a default; only an absent key
          // falls back to the default.
          defMaterial = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defMaterial", "def_material", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff99f is -1 with bits 5, 6, 9 and 10 cleared (0x20+0x40+0x200+0x400 = 0x660), meaning
    // every defaulted field was read and the direct constructor can be used.
    if (mask0 == 0xfffff99f.toInt()) {
      return AiImage(
          id = id ?: throw Util.missingProperty("id", "identity", reader),
          titleKey = titleKey ?: throw Util.missingProperty("titleKey", "title_key", reader),
          titleDefault = titleDefault ?: throw Util.missingProperty("titleDefault", "title", reader),
          thumb = thumb ?: throw Util.missingProperty("thumb", "thumb", reader),
          method = method ?: throw Util.missingProperty("method", "method", reader),
          model = model as String,
          provider = provider as Provider,
          slots = slots ?: throw Util.missingProperty("slots", "slots", reader),
          presets = presets ?: throw Util.missingProperty("presets", "presets", reader),
          materials = materials,
          defMaterial = defMaterial
      )
    } else {
      // For example, JSON without model gives mask0 = 0xfffff9bf, which does not match, so this
      // path runs with bit 5 still set and model becomes an empty string.
      val localConstructorRef = this.constructorRef
      val constructorRef = if (localConstructorRef == null) {
        // The parameters are the eleven property types in declaration order, then the Int mask and
        // the marker type, which is the signature Kotlin generates for constructors with default
        // arguments.
        val localConstructor = AiImage::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, Provider::class.java, List::class.java, List::class.java,
            List::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
        localConstructor
      } else {
        localConstructorRef
      }
      // Required fields are still checked here. model and provider may be null when absent, which
      // their mask bits cover, and the trailing null fills the marker slot.
      return constructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "identity", reader),
          titleKey ?: throw Util.missingProperty("titleKey", "title_key", reader),
          titleDefault ?: throw Util.missingProperty("titleDefault", "title", reader),
          thumb ?: throw Util.missingProperty("thumb", "thumb", reader),
          method ?: throw Util.missingProperty("method", "method", reader),
          model,
          provider,
          slots ?: throw Util.missingProperty("slots", "slots", reader),
          presets ?: throw Util.missingProperty("presets", "presets", reader),
          materials,
          defMaterial,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all eleven names in options order, including defaulted values and a null materials
   * list.
   */
  override fun toJson(writer: JsonWriter, value: AiImage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("identity")
    longAdapter.toJson(writer, value.id)
    writer.name("title_key")
    stringAdapter.toJson(writer, value.titleKey)
    writer.name("title")
    stringAdapter.toJson(writer, value.titleDefault)
    writer.name("thumb")
    stringAdapter.toJson(writer, value.thumb)
    writer.name("method")
    intAdapter.toJson(writer, value.method)
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("provider")
    providerAdapter.toJson(writer, value.provider)
    writer.name("slots")
    listOfAiImageSlotAdapter.toJson(writer, value.slots)
    writer.name("presets")
    listOfAiImagePresetAdapter.toJson(writer, value.presets)
    writer.name("materials")
    nullableListOfLongAdapter.toJson(writer, value.materials)    
    writer.name("def_material")
    longAdapter.toJson(writer, value.defMaterial)
    writer.endObject()
  }
}
