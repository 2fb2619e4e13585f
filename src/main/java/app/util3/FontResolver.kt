/*
 * Maps a font family and style to a download URL and a local file path under the app's external
 * "fonts" directory. Five known families, four of them tied to one style, use fixed file names.
 * Any other pair gets a name built from family and style. The URL host comes from the system
 * property backend.media.example, with a fallback. For known fonts the local path is set without
 * checking the disk, while the fallback sets it only when a matching file already exists.
 */
package app.util3

import android.content.Context
import android.text.TextUtils
import com.fenvaro.template.editor.data.FontData
import java.io.File

/*
 Map font name and style to known URL and local path
 */
object FontResolver {
    fun resolve(context: Context, fontFamily: String, fontStyle: String): FontData {
        val fontData = FontData(fontFamily, fontStyle)
        // This can be null when external storage is unavailable, and then localPath is never
        // assigned.
        val localPathBase = context.getExternalFilesDir("fonts")
        when {
            // Branches are tried top to bottom and the first match wins; TextUtils.equals compares
            // exactly, so case and spacing must match.
            TextUtils.equals("Montserrat", fontFamily) && TextUtils.equals("ExtraLight Italic", fontStyle) -> {
                fontData.url = System.getProperty("backend.media.example", "https://media.example") + "/TemplateEditor/fonts/MontserratExtralightItalic-eZw6x.ttf"
                if (localPathBase != null)
                    fontData.localPath = "${localPathBase.absolutePath}/MontserratExtralightItalic-eZw6x.ttf"
            }
            TextUtils.equals("ZCOOL Addict Italic 01", fontFamily) && TextUtils.equals("Italic", fontStyle) -> {
                fontData.url = System.getProperty("backend.media.example", "https://media.example") + "/TemplateEditor/fonts/ZCOOL Addict Italic 01.ttf"
                if (localPathBase != null)
                    fontData.localPath = "${localPathBase.absolutePath}/ZCOOL Addict Italic 01.ttf"
            }
            TextUtils.equals("Geometr415 Blk BT", fontFamily) && TextUtils.equals("Black", fontStyle) -> {
                fontData.url = System.getProperty("backend.media.example", "https://media.example") + "/TemplateEditor/fonts/tt0524m.ttf"
                if (localPathBase != null)
                    fontData.localPath = "${localPathBase.absolutePath}/tt0524m.ttf"
            }
            TextUtils.equals("Josefin Sans", fontFamily) && TextUtils.equals("Regular", fontStyle) -> {
                fontData.url = System.getProperty("backend.media.example", "https://media.example") + "/TemplateEditor/fonts/JosefinSansRegular-x3LYV.ttf"
                if (localPathBase != null)
                    fontData.localPath = "${localPathBase.absolutePath}/JosefinSansRegular-x3LYV.ttf"
            }
            TextUtils.equals("D-DIN", fontFamily) -> { // style is ignored for this family
                fontData.url = System.getProperty("backend.media.example", "https://media.example") + "/TemplateEditor/fonts/D-DINExp-Bold.ttf"
                if (localPathBase != null)
                    fontData.localPath = "${localPathBase.absolutePath}/D-DINExp-Bold.ttf"
            }
            else -> {
                // For family "Roboto" and style "Bold" the URL ends in fonts/Roboto-Bold.ttf,
                // always .ttf even when the local match is an .otf file.
                fontData.url = System.getProperty("backend.media.example", "https://media.example") + "/TemplateEditor/fonts/$fontFamily-$fontStyle.ttf"
                if (localPathBase != null) {
                    val pathTtf = "${localPathBase.absolutePath}/$fontFamily-$fontStyle.ttf"
                    val pathOtf = "${localPathBase.absolutePath}/$fontFamily-$fontStyle.otf"
                    val localExistsTtf = File(pathTtf).exists()
                    val localExistsOtf = File(pathOtf).exists()
                    // The .ttf file wins when both exist; when neither does, localPath keeps
                    // whatever FontData was constructed with.
                    when {
                        localExistsTtf -> fontData.localPath = pathTtf
                        localExistsOtf -> fontData.localPath = pathOtf
                    }
                }
            }
        }
        return fontData
    }
}
