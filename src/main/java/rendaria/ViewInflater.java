/*
 * Inflates XML, from a resource parser or from a string, into a parent view group.
 */
package rendaria;

import android.content.res.XmlResourceParser;
import android.view.ViewGroup;

public interface ViewInflater {
    void inflateXml(XmlResourceParser parser, ViewGroup parent);

    void inflateString(String xml, ViewGroup parent);
}
