/*
 * Holds a vector drawing as three ordered lists (groups, top-level paths and clip paths) along
 * with drawable attributes such as size, viewport, tint, alpha and mirroring. Each operation fans
 * out to the items in these lists. setMatrix pushes a transform to all three lists, and
 * buildBasePaths rebuilds their paths. The draw methods apply the clip paths first, then render
 * the groups, then the top-level paths. The list order set through the add methods is also the
 * order of drawing.
 */
package rendaria

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path

class VectorDrawableModel {
    val groups: ArrayList<VectorGroupModel> = ArrayList<VectorGroupModel>()

    val paths: ArrayList<VectorPathState> = ArrayList<VectorPathState>()

    val clipPaths: ArrayList<PathMask> = ArrayList<PathMask>()

    var name: String? = null

    var width: Float = 0f

    var height: Float = 0f

    var autoMirrored: Boolean = false

    var tintColor: Int = 0

    var alpha: Float = 1f

    var viewportWidth: Float = 0f

    var viewportHeight: Float = 0f

    var tintBlendMode: BlendMode2 = BlendMode2.SCR_IN

    var renderPath: Path = Path()


    // a transform applied to the VectorDrawable

    private var matrix: Matrix? = null

    /**
     * Only the groups are updated here; top-level paths and clip paths keep whatever transform
     * setMatrix gave them.
     */
    fun updateMatrix() {
        var i = 0
        val groupsCount = groups.size
        while (i < groupsCount) {
            groups[i].updateMatrix()
            i++
        }
    }

    /**
     * Passes the same value to every group's setTrim and stores it as the strokeWidthScale of each
     * top-level path.
     */
    fun applyTrim(trimPathEnd: Float) {
        for (group in groups) {
            group.setTrim(trimPathEnd)
        }
        for (path in paths) {
            path.strokeWidthScale = trimPathEnd
        }
    }

    fun draw(canvas: Canvas) {
        // Canvas clips intersect and persist until the caller restores the canvas, so several clip
        // paths narrow the area drawn by every later step.
        for (pathMask in clipPaths) {
            canvas.clipPath(pathMask.path)
        }

        for (group in groups) {
            group.draw(canvas)
        }
        for (vectorPath in paths) {
            // One Paint serves both passes: it is switched to fill and drawn, then switched to
            // stroke and drawn again by the following drawPath. Paths without both styles are
            // drawn once with the paint as it stands.
            if (vectorPath.hasFillAndStroke()) {
                vectorPath.applyFill()
                canvas.drawPath(vectorPath.path, vectorPath.paint)
                vectorPath.applyStroke()
            }
            canvas.drawPath(vectorPath.path, vectorPath.paint)
        }
    }

    /**
     * Same order as draw, but each clip and path is rebuilt for the given bounds on every call. A
     * fill-and-stroke path builds its offset path twice.
     */
    fun drawWithBounds(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        for (pathMask in clipPaths) {
            canvas.clipPath(pathMask.buildTransformedPath(left, top, right, bottom))
        }

        for (group in groups) {
            group.drawWithBounds(canvas, left, top, right, bottom)
        }
        for (vectorPath in paths) {
            if (vectorPath.hasFillAndStroke()) {
                vectorPath.applyFill()
                canvas.drawPath(vectorPath.createOffsetPath(left, top, right, bottom), vectorPath.paint)
                vectorPath.applyStroke()
            }
            canvas.drawPath(vectorPath.createOffsetPath(left, top, right, bottom), vectorPath.paint)
        }
    }

    /**
     * The matrix, or null, is stored and passed unchanged to every group, path and clip path.
     */
    fun setMatrix(matrix: Matrix?) {
        this.matrix = matrix

        for (group in groups) {
            group.applyParentMatrix(matrix)
        }
        for (path in paths) {
            path.setTransform(matrix)
        }
        for (path in clipPaths) {
            path.applyTransform(matrix)
        }
    }

    /**
     * Rebuilds the base path of every path and clip path, those of the groups included.
     */
    fun buildBasePaths(autoMirrored: Boolean) {
        groups.forEach { it.buildBasePaths(autoMirrored) }
        paths.forEach { it.buildBasePath(autoMirrored) }
        clipPaths.forEach { it.setCircular(autoMirrored) }
    }

    /**
     * Items are appended, so insertion order is the order they are drawn in.
     */
    fun addGroup(groupModel: VectorGroupModel) {
        groups.add(groupModel)
    }

    fun addPath(pathModel: VectorPathState) {
        paths.add(pathModel)
    }

    fun addClipPath(clipPathModel: PathMask) {
        clipPaths.add(clipPathModel)
    }
}
