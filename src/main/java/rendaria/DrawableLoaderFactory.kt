/*
 * Turns XML text into a drawable. A pull parser is run up to the document's first element, and the
 * drawable is inflated from there with the application's theme. Loading an image into a view goes
 * through the same path, while loading by id uses the resource system.
 */
package rendaria

import android.app.Application
import android.graphics.drawable.Drawable
import android.util.Xml
import android.widget.ImageView
import androidx.core.content.ContextCompat
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Builds the drawable loader of downloaded vector drawables: the "name" handed to it is the
 * drawable's XML document.
 */
internal class DrawableLoaderFactory(private val application: Application) {

    fun create(): DrawableLoader = object : DrawableLoader {
        override fun loadDrawableByName(drawableName: String, fallbackResource: Int?): Drawable {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(drawableName))
            // Skips the prolog, comments and whitespace before the root element, and stops at the
            // end of the document if there is no element.
            while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
                parser.next()
            }
            // Text holding only a prolog or comments fails here with an SdkException rather than
            // inside the inflater.
            if (parser.eventType == XmlPullParser.END_DOCUMENT) throw SdkException("Cannot load drawable: no element")
            // The root element's tag name picks the drawable type, and the parser is handed over
            // positioned on that tag.
            return DrawableInflater(application).inflate(parser.name, parser, Xml.asAttributeSet(parser), application.theme, null)
        }

        override fun loadImageInto(imageView: ImageView, assetName: String) {
            imageView.setImageDrawable(loadDrawableByName(assetName, null))
        }

        // A null from the resource lookup becomes an SdkException, so callers never receive null.
        override fun loadDrawable(id: Int): Drawable =
            ContextCompat.getDrawable(application, id) ?: throw SdkException("Cannot load drawable: $id")
    }
}
