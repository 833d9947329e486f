package rendaria

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * A shape loaded from assetPath. The paint erases the pixels the path covers.
 */
class PathMask {
    var label: String? = null
    var assetPath: String? = null
    private var basePath: Path? = null
    var path: Path

    var paint: Paint

    fun computeScaleMatrix(srcPath: Path, scaleX: Float, scaleY: Float): Matrix {
        val matrix = Matrix()
        val bounds = RectF()
        srcPath.computeBounds(bounds, true)

        // Scale from the top left corner of the path.
        matrix.setScale(scaleX, scaleY, bounds.left, bounds.top)
        return matrix
    }

    /**
     * Works on a copy, so path is left unchanged. Example: offsetting by (10,5) and then scaling
     * by 2 keeps the shifted top-left corner fixed.
     */
    fun buildTransformedPath(xDisplacement: Float, yDisplacement: Float, scaleX: Float, scaleY: Float): Path {
        val newPath = Path(path)

        // Translate first so the scale pivot is the translated top left corner.
        newPath.offset(xDisplacement, yDisplacement)
        val matrix = computeScaleMatrix(newPath, scaleX, scaleY)
        newPath.transform(matrix)
        return newPath
    }

    /**
     * Always starts again from basePath, so repeated calls don't stack transforms. Requires a
     * non-null matrix and a prior setCircular.
     */
    fun applyTransform(matrix: Matrix?) {
        path = Path(basePath)
        path.transform(matrix!!)
    }

    /**
     * Rebuilds basePath from assetPath, then resets path to an untransformed copy of it.
     */
    fun setCircular(isCircular: Boolean) {
        basePath = if (isCircular) {
            PathDataParser.buildCircle(assetPath)
        } else {
            PathParser.parse(assetPath)
        }
        path = Path(basePath)
    }

    init {
        path = Path()

        // Anti-aliased paint
        paint = Paint()
        paint.setAntiAlias(true)

        // CLEAR transfer mode erases the pixels covered by the path
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
    }
}
