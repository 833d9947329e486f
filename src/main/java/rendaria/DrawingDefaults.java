/*
 * Holds shared default drawing settings as constants: a butt stroke cap, a miter join with a miter
 * limit of 4, a winding fill type, and groups of float and int defaults set to one or zero. The
 * class cannot be instantiated from outside, and INSTANCE is its only object.
 */
package rendaria;

import android.graphics.Paint;
import android.graphics.Path;

public final class DrawingDefaults {
    /**
     * Private, so INSTANCE remains the only object of this class.
     */
    private DrawingDefaults() {
    }

    public static final DrawingDefaults INSTANCE = new DrawingDefaults();
    public static final Paint.Cap DEFAULT_STROKE_CAP = Paint.Cap.BUTT;
    public static final Paint.Join DEFAULT_STROKE_JOIN = Paint.Join.MITER;
    public static final float DEFAULT_MITER_FLOAT = 4.0f;
    public static final Path.FillType DEFAULT_FILL_TYPE = Path.FillType.WINDING;

    /**
     * Seven floats default to 1.0 and differ only by their letter suffix.
     */
    public static final float DEFAULT_ONE_FLOAT_E = 1.0f;
    public static final float DEFAULT_ONE_FLOAT_F = 1.0f;
    public static final float DEFAULT_ONE_FLOAT_J = 1.0f;
    public static final float DEFAULT_ONE_FLOAT_M = 1.0f;
    public static final float DEFAULT_ONE_FLOAT_S = 1.0f;
    public static final float DEFAULT_ONE_FLOAT_W = 1.0f;
    public static final float DEFAULT_ONE_FLOAT_X = 1.0f;

    /**
     * Twelve floats default to 0.0.
     */
    public static final float DEFAULT_ZERO_FLOAT_D = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_L = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_N = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_O = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_P = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_Q = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_R = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_T = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_U = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_V = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_Y = 0.0f;
    public static final float DEFAULT_ZERO_FLOAT_Z = 0.0f;

    /**
     * Two int defaults of zero.
     */
    public static final int DEFAULT_ZERO_INT_B = 0;
    public static final int DEFAULT_ZERO_INT_C = 0;
}
