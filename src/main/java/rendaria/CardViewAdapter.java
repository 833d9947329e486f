/*
 * Applies three CardView attributes, background colour, elevation and corner radius, parsing each
 * value with AttributeValueParser and reporting whether the name was recognised.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;

public final class CardViewAdapter implements AttributeBinder {

    @Override
    public boolean setAttribute(View view, String attrName, String attrValue) {
        // The unchecked cast throws ClassCastException for any view that is not a CardView, so
        // setAttribute may only run after accepts returns true.
        CardView cardView = (CardView) view;
        Context context = cardView.getContext();
        switch (attrName) {
            case "app:cardBackgroundColor": {
                // A leading # selects hex parsing, as in #80FF0000; any other value is resolved as
                // a colour resource.
                if (attrValue.startsWith("#")) {
                    cardView.setCardBackgroundColor(AttributeValueParser.parseHexColor(attrValue));
                } else {
                    cardView.setCardBackgroundColor(AttributeValueParser.parseColorResource(view.getContext(), attrValue));
                }
                return true;
            }
            case "app:cardElevation": {
                cardView.setCardElevation(AttributeValueParser.parseDimension(context, attrValue));
                return true;
            }
            case "app:cardCornerRadius": {
                cardView.setRadius(AttributeValueParser.parseDimension(context, attrValue));
                return true;
            }
        }
        // Unrecognised names return false without touching the view.
        return false;
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof CardView;
    }
}
