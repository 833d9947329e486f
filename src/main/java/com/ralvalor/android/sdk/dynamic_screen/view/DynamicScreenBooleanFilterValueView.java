package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter.Value;

/**
 * A View that gives us a {@link BooleanValueFilter} and generic view attachments.
 */
public class DynamicScreenBooleanFilterValueView extends View implements DynamicScreenFilterView {

    private static final String LOG_TAG = "DSBooleanFilterView";

    /**
     * Kept as the key when no attributes are given, so the filter still builds and the error is
     * only logged.
     */
    private String key = "invalid_key";
    private BooleanValueFilter.Value value = BooleanValueFilter.Value.ANY;

    public DynamicScreenBooleanFilterValueView(Context context) {
        super(context);
        init(context, null);
    }

    public DynamicScreenBooleanFilterValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DynamicScreenBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DynamicScreenBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /*
     * XML attribute names for the filter's key and value.
     */
    public static final String KEY_ATTRIBUTE = "ds_key";
    public static final String VALUE_ATTRIBUTE = "ds_value";


    /**
     * Maps the XML enum value into a real filter value.
     *
     * @param value 1 for TRUE, 2 for FALSE, 3 for ANY.
     * @return the filter value associated.
     * @throws UnsupportedOperationException for any other value.
     */
    private static Value parseValue(int value) {

        switch (value) {
            case 1:
                return Value.TRUE;

            case 2:
                return Value.FALSE;

            case 3:
                return Value.ANY;

            default:
                // This includes 0, the value read when ds_value is absent from XML, so inflating
                // without ds_value throws.
                throw new UnsupportedOperationException("Value not supported. Found: " + value);
        }
    }


    /**
     * Reads the XML attributes of this view.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenBooleanFilterValueView, 0, 0);

        try {
            // getString returns null when ds_key is missing, and that null replaces the default
            // key.
            String key = a.getString(R.styleable.DynamicScreenBooleanFilterValueView_ds_key);
            // Both values are parsed before either field is set, so a bad ds_value leaves the
            // defaults in place; recycle still runs in finally.
            Value value = parseValue(a.getInt(R.styleable.DynamicScreenBooleanFilterValueView_ds_value, 0));
            this.key = key;
            this.value = value;
        } finally {
            a.recycle();
        }
    }


    private void init(Context context, AttributeSet attrs) {
        // This view draws nothing itself.
        setWillNotDraw(true);

        if (attrs != null) {
            readAttributes(context, attrs);
        } else {
            Log.e(LOG_TAG, "No attrs, creating filter with invalid key");
            this.key = "invalid_key";
            this.value = Value.ANY;
        }
    }

    @Override
    public BooleanValueFilter getFilter() {
        // A new filter is made per call, so later setKey or setValue calls show up on the next
        // call.
        return new BooleanValueFilter(key, value);
    }

    /**
     * Programmatically sets the key.
     *
     * @param key the new key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Programmatically sets the value.
     *
     * @param value the new value to set.
     */
    public void setValue(Value value) {
        this.value = value;
    }
}
