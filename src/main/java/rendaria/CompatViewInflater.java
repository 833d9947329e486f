/*
 * Inflates layout XML into a given ViewGroup, either from a resource parser or from a raw string,
 * through a BaseLayoutInflater whose view factory is installed at construction. For each tag, the
 * factory swaps in an AppCompat widget in two cases: an ImageView that carries srcCompat or tint,
 * or a TextView that carries autoSizeTextType. In every other case it returns null. The two public
 * inflate methods log and swallow XmlPullParserException, so callers get no signal that inflation
 * failed.
 */
package rendaria;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class CompatViewInflater {
	private final BaseLayoutInflater viewInflater;

	private CompatViewInflater(Context context) {
		viewInflater = BaseLayoutInflater.create(context);
		// The factory has to be installed before any inflate call, because it is what picks the
		// view class for each tag.
		viewInflater.setViewFactory(createViewFactory());
	}

	/**
	 * Only the exact names "ImageView" and "TextView" are matched. For any other name, or when the
	 * needed attribute is absent, the method returns null and creates no view itself.
	 */
	private View createViewByName(String viewName, Context context, AttributeSet attrs) {
		if ("ImageView".equals(viewName)) {
			if (hasTintAttribute(attrs)) {
				return new AppCompatImageView(context);
			} else {
				return null;
			}
		}
		else if ("TextView".equals(viewName)) {
			if (hasAutoSizeTextType(attrs)) {
				return new AppCompatTextView(context);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	public static CompatViewInflater create(Context context) {
		return new CompatViewInflater(context);
	}

	private BaseLayoutInflater.ViewFactory createViewFactory() {
		return new BaseLayoutInflater.ViewFactory() {
			@Override
			public View createView(View parent, String name, Context context, AttributeSet attrs, InflateParams params) {
				return createViewByName(name, context, attrs);
			}

			@Override
			public View createView(String name, Context context, AttributeSet attrs, InflateParams params) {
				// The overload without a parent forwards with a null parent. Neither the parent
				// nor the params affect which view is chosen.
				return this.createView(null, name, context, attrs, params);
			}
		};
	}

	/**
	 * Checks the attribute name only and never its value. So autoSizeTextType="none" still selects
	 * AppCompatTextView.
	 */
	private boolean hasAutoSizeTextType(AttributeSet attributeSet) {
		int count = attributeSet.getAttributeCount();
		for (int i = 0; i < count; i++) {
			if ("autoSizeTextType".equals(attributeSet.getAttributeName(i))) {
				return true;
			}
		}

		return false;
	}

	private void inflateFromParser(XmlResourceParser parser, ViewGroup group) throws XmlPullParserException {
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		pullParserFactory.setNamespaceAware(true);
		viewInflater.inflate(parser, group, true);
	}

	private void inflateFromString(String xmlString, ViewGroup group) throws XmlPullParserException {
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		pullParserFactory.setNamespaceAware(true);
		// Namespace awareness is on, so a prefixed attribute reports its local name and namespace
		// separately.
		XmlPullParser pullParser = pullParserFactory.newPullParser();
		pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
		viewInflater.inflate(pullParser, group, true);
	}

	private boolean hasTintAttribute(AttributeSet attributeSet) {
		int count = attributeSet.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String name = attributeSet.getAttributeName(i);
			// Either srcCompat or a bare "tint" name calls for an AppCompatImageView.
			if ("srcCompat".equals(name)) {
				return true;
			}

			if ("tint".equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only XmlPullParserException is caught and logged; runtime exceptions thrown during inflation
	 * still reach the caller.
	 */
	public void inflate(XmlResourceParser parser, ViewGroup group) {
		try {
			inflateFromParser(parser, group);
		}
		catch (XmlPullParserException xmlPullParserException) {
			Log.e("MWM", "inflate failed", xmlPullParserException);
		}
	}

	public void inflate(String xmlString, ViewGroup group) {
		try {
			inflateFromString(xmlString, group);
		}
		catch (XmlPullParserException xmlPullParserException) {
			Log.e("MWM", "inflate failed", xmlPullParserException);
		}
	}
}
