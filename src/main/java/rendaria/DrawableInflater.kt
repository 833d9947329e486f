/*
 * Turns the root tag of parsed drawable XML into a Drawable, building a VectorDrawableResource
 * from the context, parser and density for vector roots and rejecting all others with
 * SdkException.
 */
package rendaria

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser

internal class DrawableInflater(private val context: Context) {

    fun inflateWithIndex(
            nameArg: String,
            parser: XmlPullParser,
            attrs: AttributeSet,
            index: Int,
            theme: Resources.Theme?,
            density: Int?): Drawable {

        var name: String = nameArg
        // A generic drawable tag takes its real root name from the class attribute, so
        // class="vector" is handled like a vector tag, and a missing attribute is an error.
        if (name == "drawable") {
            name = attrs.getAttributeValue(null, "class") ?: throw SdkException("<drawable> tag must specify class attribute")
        }

        // Any other name, including an unknown class value, raises SdkException.
        return when (name) {
            "vector" -> VectorDrawableResource(context, parser, density)
            else -> throw SdkException("Not supported rootName: $name")
        }
    }

    /**
     * Delegates with index 0.
     */
    fun inflate(name: String, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?, density: Int?): Drawable {
        return inflateWithIndex(name, parser, attrs, 0, theme, density)
    }
}
