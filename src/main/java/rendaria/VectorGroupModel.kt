/*
 * Models one group node of a vector drawing tree that holds child groups, paths and clip paths.
 * updateMatrix builds each group's local matrix and folds in the parent's, and applyParentMatrix
 * then pushes a combined matrix down to paths and clip paths. draw and drawWithBounds walk the
 * tree applying clips, then child groups, then the group's own paths. Transform setters rebuild
 * the matrices only after applyParentMatrix has stored a parent matrix.
 */
package rendaria

import android.graphics.Canvas
import android.graphics.Matrix

class VectorGroupModel {
    var name: String? = null
    var matrix: Matrix? = null
    /**
     * The rotation, scale and translation setters call updateTransform; pivotX and pivotY do not,
     * so a pivot change shows only on the next rebuild.
     */
    var rotation: Float = 0F
        set(value) {
            field = value
            updateTransform()
        }
    var pivotX: Float = 0F
    var pivotY: Float = 0F
    var scaleX: Float = 1F
        set(value) {
            field = value
            updateTransform()
        }
    var scaleY: Float = 1F
        set(value) {
            field = value
            updateTransform()
        }
    var translationX: Float = 0F
        set(value) {
            field = value
            updateTransform()
        }
    var translationY: Float = 0F
        set(value) {
            field = value
            updateTransform()
        }
    var parent: VectorGroupModel? = null

    private val groups = mutableListOf<VectorGroupModel>()
    private val paths = mutableListOf<VectorPathState>()
    private val clipPaths = mutableListOf<PathMask>()

    private var parentMatrix: Matrix? = null
    private var globalMatrix: Matrix? = null

    /**
     * Own clip paths are searched before descending depth-first into child groups; a null name
     * matches a clip whose label is null.
     */
    fun findClipPath(name: String?): PathMask? {
        clipPaths.forEach {
            if (it.label == name) return it
        }

        groups.forEach {
            val clipPath = it.findClipPath(name)
            if (clipPath != null && clipPath.label == name) {
                return clipPath
            }
        }

        return null
    }

    fun updateMatrix() {
        matrix = Matrix().apply {
            // Order matters: scale about the pivot, rotate about it, translate, then apply the
            // parent's matrix. With scale 2, pivot (10,10) and translationX 5, the point (20,10)
            // becomes (30,10), then (35,10).
            postScale(scaleX, scaleY, pivotX, pivotY)
            postRotate(rotation, pivotX, pivotY)
            postTranslate(translationX, translationY)
            if (parent != null) postConcat(parent!!.matrix)
        }

        groups.forEach {
            it.updateMatrix()
        }
    }

    /**
     * The same value reaches every path in the subtree as its strokeWidthScale.
     */
    fun setTrim(trim: Float) {
        groups.forEach {
            it.setTrim(trim)
        }

        paths.forEach {
            it.strokeWidthScale = trim
        }
    }

    fun draw(canvas: Canvas) {
        // Clips go onto the canvas without save or restore here, so they also constrain everything
        // drawn later on that canvas until the caller restores it.
        clipPaths.forEach {
            canvas.clipPath(it.path)
        }

        groups.forEach {
            it.draw(canvas)
        }

        paths.forEach {
            // Fill-and-stroke paths are drawn twice with the same paint: fill first, then the
            // stroke settings for the drawPath below.
            if (it.hasFillAndStroke()) {
                it.applyFill()
                canvas.drawPath(it.path, it.paint)
                it.applyStroke()
            }
            canvas.drawPath(it.path, it.paint)
        }
    }

    fun drawWithBounds(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        clipPaths.forEach {
            // Clip and path geometry are rebuilt for the given bounds on every call.
            val transformedPath = it.buildTransformedPath(left, top, right, bottom)
            canvas.clipPath(transformedPath)
        }

        groups.forEach {
            it.drawWithBounds(canvas, left, top, right, bottom)
        }

        paths.forEach {
            if (it.hasFillAndStroke()) {
                it.applyFill()
                canvas.drawPath(it.createOffsetPath(left, top, right, bottom), it.paint)
                it.applyStroke()
            }
            canvas.drawPath(it.createOffsetPath(left, top, right, bottom), it.paint)
        }
    }

    fun applyParentMatrix(parentMatrix: Matrix?) {
        this.parentMatrix = parentMatrix

        // The global matrix is this group's matrix followed by parentMatrix. Child groups receive
        // the same parentMatrix rather than this group's global one, because updateMatrix already
        // folded this group's matrix into theirs.
        globalMatrix = matrix.let {
            val matrix = Matrix(it)
            matrix.postConcat(parentMatrix)
            matrix
        }

        groups.forEach {
            it.applyParentMatrix(parentMatrix)
        }

        paths.forEach {
            it.setTransform(globalMatrix)
        }

        clipPaths.forEach {
            it.applyTransform(globalMatrix!!)
        }

    }

    fun buildBasePaths(autoMirrored: Boolean) {
        groups.forEach { it.buildBasePaths(autoMirrored) }
        paths.forEach { it.buildBasePath(autoMirrored) }
        clipPaths.forEach { it.setCircular(autoMirrored) }
    }

    fun addGroup(group: VectorGroupModel) {
        groups.add(group)
    }

    fun addClipPath(clipPath: PathMask) {
        clipPaths.add(clipPath)
    }

    fun addPath(pathState: VectorPathState) {
        paths.add(pathState)
    }

    /**
     * Pre-order search: a direct child with the name wins over any deeper match.
     */
    fun findGroup(name: String?): VectorGroupModel? {
        groups.forEach {
            if (it.name == name) return it
            val group = it.findGroup(name)
            if (group != null) {
                return group
            }
        }
        return null
    }

    fun findPath(name: String?): VectorPathState? {
        paths.forEach {
            if (it.name == name) return it
        }

        groups.forEach {
            val path = it.findPath(name)
            if (path != null && path.name == name) {
                return path
            }
        }
        return null
    }

    /**
     * Does nothing until applyParentMatrix has stored a non-null parent matrix.
     */
    fun updateTransform() {
        if (parentMatrix != null) {
            updateMatrix()
            applyParentMatrix(parentMatrix)
        }
    }
}
