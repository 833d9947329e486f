package rendaria;

import android.graphics.PointF;

/**
 * Utility class to compute aspect ratio.
 */
public final class AspectRatioUtils {
	private AspectRatioUtils() {
		// Do nothing.
	}

	/**
	 * Computes dimensions from the first view size and the ratio between the two sizes. Sets
	 * (0, 0) when any dimension is not positive.
	 *
	 * @param width  first view width
	 * @param height first view height
	 * @param maxWidth  second view width
	 * @param maxHeight second view height
	 * @param outerFitDimens recipient of the dimensions fit
	 */
	public static void fitInto(float width, float height, float maxWidth, float maxHeight, PointF outerFitDimens) {
		// Dividing by a non-positive size would produce infinite or negative ratios, so such input
		// returns (0, 0).
		if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
			outerFitDimens.x = 0;
			outerFitDimens.y = 0;
			return;
		}
		float widthRatio = width / maxWidth;
		float heightRatio = height / maxHeight;
		if (widthRatio == 1 && heightRatio == 1) {
			// Same dimensions.
			outerFitDimens.x = width;
			outerFitDimens.y = height;
			return;
		}
		outerFitDimens.x = width;
		if (widthRatio == heightRatio) {
			outerFitDimens.y = height;
			return;
		}
		// Scales height by the width ratio. If that falls below height, the height ratio is used
		// instead. For example, (100, 50) into (200, 200) gives x 100, y 100.
		outerFitDimens.y = maxHeight * widthRatio;
		if (outerFitDimens.y < height) {
			outerFitDimens.x = width * heightRatio;
			outerFitDimens.y = height;
		}
	}
}
