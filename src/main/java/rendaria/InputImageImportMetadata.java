/*
 * Immutable value: the constructor fixes all three fields. The static fromJson and toJson convert
 * through the keys id, image_max_width and image_max_height, turning JSON failures into
 * IllegalStateException.
 */
package rendaria;

import org.json.JSONException;
import org.json.JSONObject;

// Import limits of an input image, serializable to and from JSON.
// A negative maximum size means no limit.
public final class InputImageImportMetadata {

    private final int imageMaxWidth;
    private final int imageMaxHeight;
    private final String inputImageId;

    public InputImageImportMetadata(String inputImageId, int imageMaxWidth, int imageMaxHeight) {
        Preconditions.checkNotNull(inputImageId);
        this.inputImageId = inputImageId;
        // Negative limits are stored as Integer.MAX_VALUE, so -1 becomes 2147483647 and any real
        // size fits under it; 0 is kept as a genuine zero limit.
        if (imageMaxWidth < 0) {
            this.imageMaxWidth = Integer.MAX_VALUE;
        } else {
            this.imageMaxWidth = imageMaxWidth;
        }
        if (imageMaxHeight < 0) {
            this.imageMaxHeight = Integer.MAX_VALUE;
        } else {
            this.imageMaxHeight = imageMaxHeight;
        }
    }

    public static InputImageImportMetadata fromJson(JSONObject json) {
        try {
            // A missing key or a non-integer limit raises JSONException, which is rethrown as
            // IllegalStateException; negative limits read here are normalized by the constructor.
            return new InputImageImportMetadata(json.getString("id"), json.getInt("image_max_width"), json.getInt("image_max_height"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject toJson(InputImageImportMetadata inputImageImportMetadata) {
        try {
            JSONObject json = new JSONObject();
            // Writes the normalized limits, so an object built with -1 serializes as 2147483647
            // and reads back with that value, not -1.
            json.put("id", inputImageImportMetadata.inputImageId);
            json.put("image_max_width", inputImageImportMetadata.imageMaxWidth);
            json.put("image_max_height", inputImageImportMetadata.imageMaxHeight);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException("Failed to convert to json", e);
        }
    }

    public int getImageMaxHeight() {
        return this.imageMaxHeight;
    }

    public int getImageMaxWidth() {
        return this.imageMaxWidth;
    }

    public String getInputImageId() {
        return this.inputImageId;
    }

    @Override
    public String toString() {
        // Appends the id in single quotes, then both limits as stored, so an unlimited side shows
        // 2147483647.
        StringBuilder builder = StringBuilderFactory.createStringBuilder("InputImageImportMetadata{inputImageId='");
        builder.append(this.inputImageId);
        builder.append('\'');
        builder.append(", imageMaxWidth=");
        builder.append(this.imageMaxWidth);
        builder.append(", imageMaxHeight=");
        builder.append(this.imageMaxHeight);
        builder.append('}');
        return builder.toString();
    }
}
