/*
 * Inflates views into a container, either from a compiled XML parser or from an XML string. A
 * string first has a placeholder string reference replaced by the localised text from resources.
 * Both paths then go through a CompatViewInflater created with the stored context.
 */
package rendaria;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.HashMap;
import java.util.Map;

public final class ResourceViewInflater implements ViewInflater {

    private final Context context;

    public ResourceViewInflater(final Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    private String resolveStrings(final String xml) {
        Map<String, Integer> resources = new HashMap<>();
        resources.put("@string/dynamic_screen_view_subscription_description_tos_default", R.string.ds_view_subscription_description_tos_default);

        String result = xml;
        for (String key : resources.keySet()) {
            result = result.replace(key, context.getString(resources.get(key)));
        }
        return result;
    }

    @Override
    public void inflateXml(final XmlResourceParser xmlParser, final ViewGroup container) {
        Preconditions.checkNotNull(xmlParser);
        Preconditions.checkNotNull(xmlParser);
        CompatViewInflater.create(context).inflate(xmlParser, container);
    }

    @Override
    public void inflateString(final String xml, final ViewGroup container) {
        Preconditions.checkNotNull(xml);
        Preconditions.checkNotNull(xml);
        // This must run before inflation, because the inflater only sees the resolved text.
        String xmlString = resolveStrings(xml);
        CompatViewInflater.create(context).inflate(xmlString, container);
    }
}
