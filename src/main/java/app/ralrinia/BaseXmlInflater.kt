/*
 * Gives subclasses a shared way to walk an XML resource parser and react to each start tag.
 */
package app.ralrinia

import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.Xml
import org.xmlpull.v1.XmlPullParser

abstract class BaseXmlInflater {
    /**
     * Each start tag's name goes to onElement with the parser and its attribute view. Any
     * exception, including one thrown by onElement, ends the walk and goes to onError rather than
     * propagating.
     */
    suspend fun parseElements(
        parser: XmlResourceParser,
        onElement: suspend (XmlResourceParser, AttributeSet, String) -> Unit,
        onError: (Exception) -> Unit
    ) {
        val attrs = Xml.asAttributeSet(parser)
        try {
            var type = parser.next()
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    onElement(parser, attrs!!, parser.name)
                }
                type = parser.next()
            }
        } catch (e: Exception) {
            onError(e)
        }
    }

    companion object
}
