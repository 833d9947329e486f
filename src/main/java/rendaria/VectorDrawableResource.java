/*
 * Builds a tree of groups, paths and clip paths from vector XML once, during construction, and
 * draws it fitted to the drawable's bounds. inflate reads the parser to its end, nesting groups
 * with a stack and appending every path to one combined render path. onBoundsChange then builds a
 * centering and fitting matrix from the viewport, gives it to the tree and computes a second fit
 * scale from the declared size. draw forces intrinsic bounds when no matrix exists yet and passes
 * the manual translate and scale to the tree. Name lookups search root items first, then the
 * subtrees of top-level groups.
 */
package rendaria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drawable that inflates a vector XML from the given parser in the constructor, then draws the
 * resulting VectorDrawableModel. The manual translate and scale values are applied at draw time on top of
 * the fit computed from the bounds.
 */
public final class VectorDrawableResource extends Drawable {
    
    /**
     * Used only while inflating, to parse the tint, fill and stroke color attributes.
     */
    private final Context context;
    
    /**
     * Read by inflate from its current event to END_DOCUMENT; nothing else reads it afterwards.
     */
    private final XmlPullParser parser;
    
    /**
     * When non-null it replaces both the vector's tint and every path's fill color, so the XML
     * tint and fillColor attributes are not used.
     */
    private final Integer tintColor; // Optional override tint
    
    /**
     * Created at the start of inflate, so it exists after construction even when parsing stopped
     * partway.
     */
    private VectorDrawableModel vectorTree;
    
    /**
     * Passed to buildBasePath for paths and to setCircular for clip paths, so changing it rebuilds
     * them.
     */
    private boolean autoMirrored = true;
    
    /**
     * Null until onBoundsChange sees a non-empty rectangle, and again after setAutoMirroredPaths;
     * draw treats null as bounds not yet applied.
     */
    private Matrix matrix;
    
    private float baseScale; // Base fit scale computed from bounds
    
    /**
     * Stays 0 until the first non-empty bounds; the value is passed to the tree's applyTrim.
     */
    private float fitScale; // Final scale applied to vectorTree
    
    // Manually controlled transforms
    private float translateX = 0f;
    
    private float translateY = 0f;
    
    private float scaleX = 1f;
    
    private float scaleY = 1f;
    
    // Bounds from onBoundsChange()
    private int boundsWidth = -1;
    
    /**
     * Width and height stay -1 until onBoundsChange records a non-empty rectangle.
     */
    private int boundsHeight = -1;
    
    /**
     * Origin of the bounds; draw moves the canvas by it because updateMatrix works in coordinates
     * starting at 0,0.
     */
    private int boundsLeft = 0;
    
    private int boundsTop = 0;
    
    /**
     * Creates a new VectorDrawableResource instance.
     */
    public VectorDrawableResource(Context context, XmlPullParser parser, Integer tintColor) {
        this.context = context;
        this.parser = parser;
        this.tintColor = tintColor;
        // Runs last because inflate reads context and tintColor, which must already be assigned.
        inflate();
    }
    
    /**
     * Creates a new VectorDrawableResource instance.
     */
    public VectorDrawableResource(Context context, XmlPullParser parser, Integer tintColor, float translateX, float translateY) {
        this.context = context;
        this.parser = parser;
        this.tintColor = tintColor;
        this.translateX = translateX;
        this.translateY = translateY;
        // The translation is only stored here; it takes effect in draw through drawWithBounds, not
        // through the fit matrix.
        inflate();
    }
    
    /**
     * Creates a new VectorDrawableResource instance.
     */
    public VectorDrawableResource(Context context, XmlPullParser parser, Integer tintColor, float translateX, float translateY, float scaleX, float scaleY) {
        this.context = context;
        this.parser = parser;
        this.tintColor = tintColor;
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // The default scale of 1 is replaced before inflating; like translation, these values are
        // read only by draw.
        inflate();
    }
    
    /**
     * Linear scan returning the first index whose attribute name equals the given name exactly, or
     * -1, which every caller turns into its default value.
     */
    private int findAttributeIndex(XmlPullParser parser, String attributeName) {
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            if (parser.getAttributeName(i).equals(attributeName)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Replaces the fit matrix with a new one built from the recorded bounds and the viewport size,
     * so bounds must have been set first.
     */
    private void updateMatrix() {
        // Compute centering translation inside current bounds
        matrix = new Matrix();
        // Moves the viewport's center onto the bounds' center: with bounds 100x60 and a 24x24
        // viewport this translates by (50-12, 30-12) = (38, 18).
        this.matrix.postTranslate(this.boundsWidth / 2 - (float) this.vectorTree.getViewportWidth() / 2, this.boundsHeight / 2 - (float) this.vectorTree.getViewportHeight() / 2);
        
        // Keep base scaling from bounds
        this.baseScale = Math.min((float) this.boundsWidth / (float) this.vectorTree.getViewportWidth(), (float) this.boundsHeight / (float) this.vectorTree.getViewportHeight());
        // Uniform fit min(100/24, 60/24) = min(4.17, 2.5) = 2.5, applied about the bounds center
        // (50, 30) after the translation, so the viewport fills the height and sits centered
        // horizontally.
        this.matrix.postScale(baseScale, baseScale, boundsWidth / 2, boundsHeight / 2);
    }
    
    /**
     * Attributes are read on each START_TAG, and each group, path or clip path is attached on its
     * END_TAG to whatever group is then on top of the stack, or to the root.
     */
    private void inflate() {
        // Start as empty objects; each path or clip-path start tag replaces them, and the matching
        // end tag attaches the instance created last.
        VectorPathState path = new VectorPathState();
        this.vectorTree = new VectorDrawableModel();
        PathMask clipPath = new PathMask();
        
        // Open groups with the innermost on top; a size of 0 means new items belong to the root.
        Stack<VectorGroupModel> groups = new Stack<>();
        
        try {
            int eventType = parser.getEventType();
            // Tint read from the vector tag, used as fill color for the paths
            int tint = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Read for every event but only switched on inside the tag cases; other events
                // such as text go straight to parser.next().
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (name) {
                            case "vector":
                                int viewportWidthIndex = findAttributeIndex(parser, "viewportWidth");
                                // Missing viewport sizes default to 0 and missing alpha to 1; a
                                // value Float.parseFloat cannot read throws NumberFormatException,
                                // which the catch below does not handle, so it leaves the
                                // constructor.
                                this.vectorTree.setViewportWidth((viewportWidthIndex != -1) ? Float.parseFloat(parser.getAttributeValue(viewportWidthIndex)) : 0f);
                                int viewportHeightIndex = findAttributeIndex(parser, "viewportHeight");
                                this.vectorTree.setViewportHeight((viewportHeightIndex != -1) ? Float.parseFloat(parser.getAttributeValue(viewportHeightIndex)) : 0f);
                                int alphaIndex = findAttributeIndex(parser, "alpha");
                                this.vectorTree.setAlpha((alphaIndex != -1) ? Float.parseFloat(parser.getAttributeValue(alphaIndex)) : 1f);
                                int nameIndex = findAttributeIndex(parser, "name");
                                this.vectorTree.setName((nameIndex != -1) ? parser.getAttributeValue(nameIndex) : null);
                                int widthIndex = findAttributeIndex(parser, "width");
                                this.vectorTree.setWidth((widthIndex != -1) ? AlphaConverter.parseDipValue(parser.getAttributeValue(widthIndex)) : 0f);
                                int heightIndex = findAttributeIndex(parser, "height");
                                this.vectorTree.setHeight((heightIndex != -1) ? AlphaConverter.parseDipValue(parser.getAttributeValue(heightIndex)) : 0f);
                                // The constructor tint wins; otherwise the tint attribute is
                                // parsed, with 0 when absent, and paths then fall back to their
                                // own fillColor.
                                if (tintColor != null) {
                                    this.vectorTree.setTintColor(tintColor);
                                } else {
                                    int tintIndex = findAttributeIndex(parser, "tint");
                                    tint = (tintIndex != -1) ? AlphaConverter.parseColor(context, parser.getAttributeValue(tintIndex)) : 0;
                                    this.vectorTree.setTintColor(tint);
                                }
                                break;
                            case "group":
                                // Defaults form an identity transform (pivot, rotation and
                                // translation 0, scale 1); the group is pushed now and attached
                                // only at its end tag, after all its children.
                                VectorGroupModel group = new VectorGroupModel();
                                int groupNameAttributeIndex = findAttributeIndex(parser, "name");
                                group.setName((groupNameAttributeIndex != -1) ? parser.getAttributeValue(groupNameAttributeIndex) : null);
                                int groupPivotXIndex = findAttributeIndex(parser, "pivotX");
                                group.setPivotX((groupPivotXIndex != -1) ? Float.parseFloat(parser.getAttributeValue(groupPivotXIndex)) : 0f);
                                int groupPivotYIndex = findAttributeIndex(parser, "pivotY");
                                group.setPivotY((groupPivotYIndex != -1) ? Float.parseFloat(parser.getAttributeValue(groupPivotYIndex)) : 0f);
                                int rotationIndex = findAttributeIndex(parser, "rotation");
                                group.setRotation((rotationIndex != -1) ? Float.parseFloat(parser.getAttributeValue(rotationIndex)) : 0f);
                                int scaleXIndex = findAttributeIndex(parser, "scaleX");
                                group.setScaleX((scaleXIndex != -1) ? Float.parseFloat(parser.getAttributeValue(scaleXIndex)) : 1f);
                                int scaleYIndex = findAttributeIndex(parser, "scaleY");
                                group.setScaleY((scaleYIndex != -1) ? Float.parseFloat(parser.getAttributeValue(scaleYIndex)) : 1f);
                                int translateXIndex = findAttributeIndex(parser, "translateX");
                                group.setTranslationX((translateXIndex != -1) ? Float.parseFloat(parser.getAttributeValue(translateXIndex)) : 0f);
                                int translateYIndex = findAttributeIndex(parser, "translateY");
                                group.setTranslationY((translateYIndex != -1) ? Float.parseFloat(parser.getAttributeValue(translateYIndex)) : 0f);
                                groups.push(group);
                                break;
                            case "path":
                                path = new VectorPathState();
                                int pathNameIndex = findAttributeIndex(parser, "name");
                                path.setName((pathNameIndex != -1) ? parser.getAttributeValue(pathNameIndex) : null);
                                int fillAlphaIndex = findAttributeIndex(parser, "fillAlpha");
                                path.setFillAlpha((fillAlphaIndex != -1) ? Float.parseFloat(parser.getAttributeValue(fillAlphaIndex)) : 1f);
                                int fillColorIndex = findAttributeIndex(parser, "fillColor");
                                // Fill precedence is constructor tint, then a nonzero vector tint,
                                // then the path's fillColor, else 0; with no override and no tint
                                // attribute, fillColor decides.
                                path.setFillColor((tintColor != null) ? tintColor : (tint != 0) ? tint : ((fillColorIndex != -1) ? AlphaConverter.parseColor(context, parser.getAttributeValue(fillColorIndex)) : 0));
                                int fillTypeIndex = findAttributeIndex(parser, "fillType");
                                path.setFillType((fillTypeIndex != -1) ? AlphaConverter.parseFillType(parser.getAttributeValue(fillTypeIndex)) : DrawingDefaults.DEFAULT_FILL_TYPE);
                                int pathDataIndex = findAttributeIndex(parser, "pathData");
                                path.setPathData((pathDataIndex != -1) ? parser.getAttributeValue(pathDataIndex) : null);
                                int strokeAlphaIndex = findAttributeIndex(parser, "strokeAlpha");
                                path.setStrokeAlpha((strokeAlphaIndex != -1) ? Float.parseFloat(parser.getAttributeValue(strokeAlphaIndex)) : 1f);
                                int strokeColorIndex = findAttributeIndex(parser, "strokeColor");
                                path.setStrokeColor((strokeColorIndex != -1) ? AlphaConverter.parseColor(context, parser.getAttributeValue(strokeColorIndex)) : 0);
                                int strokeLineCapIndex = findAttributeIndex(parser, "strokeLineCap");
                                path.setStrokeCap((strokeLineCapIndex != -1) ? AlphaConverter.parseStrokeCap(parser.getAttributeValue(strokeLineCapIndex)) : DrawingDefaults.DEFAULT_STROKE_CAP);
                                int strokeLineJoinIndex = findAttributeIndex(parser, "strokeLineJoin");
                                path.setStrokeJoin((strokeLineJoinIndex != -1) ? AlphaConverter.parseStrokeJoin(parser.getAttributeValue(strokeLineJoinIndex)) : DrawingDefaults.DEFAULT_STROKE_JOIN);
                                int strokeMiterLimitIndex = findAttributeIndex(parser, "strokeMiterLimit");
                                // Miter limit defaults to 4 and stroke width to 0; trim defaults
                                // are start 0, end 1 and offset 0.
                                path.setStrokeMiter((strokeMiterLimitIndex != -1) ? Float.parseFloat(parser.getAttributeValue(strokeMiterLimitIndex)) : 4f);
                                int strokeWidthIndex = findAttributeIndex(parser, "strokeWidth");
                                path.setStrokeWidth((strokeWidthIndex != -1) ? Float.parseFloat(parser.getAttributeValue(strokeWidthIndex)) : 0f);
                                int trimPathEndIndex = findAttributeIndex(parser, "trimPathEnd");
                                path.setTrimEnd((trimPathEndIndex != -1) ? Float.parseFloat(parser.getAttributeValue(trimPathEndIndex)) : 1f);
                                int trimPathOffsetIndex = findAttributeIndex(parser, "trimPathOffset");
                                path.setTrimOffset((trimPathOffsetIndex != -1) ? Float.parseFloat(parser.getAttributeValue(trimPathOffsetIndex)) : 0f);
                                int trimPathStartIndex = findAttributeIndex(parser, "trimPathStart");
                                path.setTrimStart((trimPathStartIndex != -1) ? Float.parseFloat(parser.getAttributeValue(trimPathStartIndex)) : 0f);
                                // Called after every attribute is set, with the current
                                // autoMirrored flag; setAutoMirroredPaths later rebuilds through
                                // vectorTree.buildBasePaths.
                                path.buildBasePath(autoMirrored);
                                break;
                            case "clip-path":
                                clipPath = new PathMask();
                                int clipPathNameIndex = findAttributeIndex(parser, "name");
                                clipPath.setLabel((clipPathNameIndex != -1) ? parser.getAttributeValue(clipPathNameIndex) : null);
                                int clipPathDataIndex = findAttributeIndex(parser, "pathData");
                                clipPath.setAssetPath((clipPathDataIndex != -1) ? parser.getAttributeValue(clipPathDataIndex) : null);
                                // Receives the same autoMirrored flag as the paths.
                                clipPath.setCircular(autoMirrored);
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (name) {
                            case "vector":
                                // Runs at the closing vector tag, after every child has been
                                // attached.
                                this.vectorTree.updateMatrix();
                                break;
                            case "group":
                                // The finished group is popped; an empty stack means it was
                                // top-level and joins the root, otherwise the new top becomes its
                                // parent. For vector > group a > group b, b attaches to a on its
                                // end tag, then a attaches to the root.
                                VectorGroupModel lastGroup = groups.pop();
                                if (groups.size() == 0) {
                                    lastGroup.setParent(null);
                                    this.vectorTree.addGroup(lastGroup);
                                } else {
                                    lastGroup.setParent(groups.peek());
                                    groups.peek().addGroup(lastGroup);
                                }
                                break;
                            case "path":
                                // Attached to the innermost open group or to the root, and in both
                                // cases also appended to the combined render path that getPath
                                // returns.
                                if (groups.size() == 0) {
                                    this.vectorTree.addPath(path);
                                } else {
                                    groups.peek().addPath(path);
                                }
                                this.vectorTree
                                        .getRenderPath()
                                        .addPath(path.getPath());
                                break;
                            // Clip paths attach the same way as paths but are not added to the
                            // render path.
                            case "clip-path":
                                if (groups.size() == 0) {
                                    this.vectorTree.addClipPath(clipPath);
                                } else {
                                    groups.peek().addClipPath(clipPath);
                                }
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException exception) {
            // Errors are only printed; the loop ends, the tree keeps what was attached so far, and
            // groups still open on the stack are never attached.
            exception.printStackTrace();
        }
    }
    
    /**
     * Hands the current fit matrix to the tree; it must follow updateMatrix, which creates a new
     * instance each time.
     */
    private void applyMatrix() {
        this.vectorTree.setMatrix(matrix);
    }
    
    /**
     * Second fit based on the declared width and height rather than the viewport: bounds 96x48
     * with a 24x24 size give min(4, 2) = 2, which is passed to applyTrim.
     */
    private void updateFitScale() {
        // Compute scale to fit vectorTree within bounds
        float vtW = this.vectorTree.getWidth();
        float vtH = this.vectorTree.getHeight();
        float sx = (float) this.boundsWidth / vtW;
        float sy = (float) this.boundsHeight / vtH;
        this.fitScale = Math.min(sx, sy);
        this.vectorTree.applyTrim(this.fitScale);
    }
    
    /**
     * Find a clip path by name (searches root-level and nested)
     */
    public PathMask findClipPathByName(String name) {
        // Check root-level clip paths
        for (PathMask clip : this.vectorTree.getClipPaths()) {
            // Root clip paths are compared first, and the first whose label passes splitTrimmed is
            // returned.
            if (AlphaConverter.splitTrimmed(clip.getLabel(), name)) {
                return clip;
            }
        }
        
        // Search in groups
        PathMask result = null;
        // Each top-level group then searches its subtree; the loop stops at the first result that
        // also passes splitTrimmed, otherwise the last group's result is returned, and null when
        // there are no groups.
        for (VectorGroupModel group : this.vectorTree.getGroups()) {
            result = group.findClipPath(name);
            if (result != null && AlphaConverter.splitTrimmed(result.getLabel(), name)) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Set horizontal translation
     */
    public void setTranslateX(float translateX) {
        // Only stored and redrawn; the matrix is not rebuilt because the value is passed to
        // drawWithBounds on every draw.
        this.translateX = translateX;
        invalidateSelf();
    }
    
    /**
     * Sets the flag passed to the paths and clip paths, then rebuilds them
     */
    public void setAutoMirroredPaths(boolean autoMirrored) {
        this.autoMirrored = autoMirrored;
        // The parser is already read to its end, so the inflated paths and clip paths are rebuilt
        // in place; they lose their transform until onBoundsChange runs again.
        this.vectorTree.buildBasePaths(autoMirrored);
        // Cleared after rebuilding. Existing bounds are reapplied at once, otherwise the next draw
        // sets bounds to the intrinsic size.
        // Drawable.setBounds only calls onBoundsChange when the rectangle actually changes.
        this.matrix = null;
        Rect bounds = getBounds();
        if (!bounds.isEmpty()) {
            onBoundsChange(bounds);
        }
    }
    
    /**
     * Find a VectorGroup by name (searches root-level and nested)
     */
    public VectorGroupModel findGroupByName(String name) {
        // Depth-first in root order: each top-level group is tested itself, then its descendants
        // through findGroup, before the next top-level group; null if nothing matches.
        for (VectorGroupModel group : this.vectorTree.getGroups()) {
            if (AlphaConverter.splitTrimmed(group.getName(), name)) {
                return group;
            }
            
            VectorGroupModel found = group.findGroup(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    
    /**
     * Set vertical translation
     */
    public void setTranslateY(float translateY) {
        this.translateY = translateY;
        invalidateSelf();
    }
    
    /**
     * Returns the combined path of all paths, or null if nothing was inflated
     */
    public Path getPath() {
        // Returns what the tree's getRenderPath gives, the path each inflated path was appended to
        // at its end tag.
        if (this.vectorTree != null) {
            return this.vectorTree.getRenderPath();
        }
        return null;
    }
    
    /**
     * Find a path by name (searches both root-level and nested)
     */
    public VectorPathState findPathByName(String name) {
        // Same two-stage search as for clip paths, on path names: root paths first, then group
        // subtrees, with the same last-group result when no group's result passes.
        for (VectorPathState p : this.vectorTree.getPaths()) {
            if (AlphaConverter.splitTrimmed(p.getName(), name)) {
                return p;
            }
        }
        
        VectorPathState result = null;
        for (VectorGroupModel group : this.vectorTree.getGroups()) {
            result = group.findPath(name);
            if (result != null && AlphaConverter.splitTrimmed(result.getName(), name)) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Set horizontal scaling
     */
    public void setScaleX(float scaleX) {
        // Like translation, read only by draw, so no bounds or matrix work is needed.
        this.scaleX = scaleX;
        invalidateSelf();
    }
    
    /**
     * Gets horizontal translation
     */
    public float getTranslateX() {
        return this.translateX;
    }
    
    /**
     * Set vertical scaling
     */
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        invalidateSelf();
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (this.vectorTree == null) {
            return;
        }
        // No matrix means bounds were never applied or were cleared: setting bounds to the
        // intrinsic pixel size reaches onBoundsChange through Drawable.setBounds, which builds the
        // matrix before drawing; a zero intrinsic size leaves it null because onBoundsChange
        // returns early.
        if (this.matrix == null) {
            this.setBounds(0, 0, AlphaConverter.dpToPx((int) this.vectorTree.getWidth()), AlphaConverter.dpToPx((int) this.vectorTree.getHeight()));
        }
        // The tree's own alpha goes back through setAlpha on each draw, converted to a byte and
        // back with AlphaConverter.
        setAlpha(AlphaConverter.toAlphaByte(this.vectorTree.getAlpha()));
        
        // Save canvas state
        if (boundsLeft != 0 || boundsTop != 0) {
            int saveCount = canvas.save();
            canvas.translate(boundsLeft, boundsTop);
            
            // Draw with manual transformations
            this.vectorTree.drawWithBounds(canvas, translateX, translateY, scaleX, scaleY);
            
            // Restore canvas state
            canvas.restoreToCount(saveCount);
        } else {
            // Draw with manual transformations
            this.vectorTree.drawWithBounds(canvas, translateX, translateY, scaleX, scaleY);
        }
    }
    
    /**
     * Gets vertical translation
     */
    public float getTranslateY() {
        return this.translateY;
    }
    
    /**
     * Gets the transformation matrix
     */
    public Matrix getMatrix() {
        // Null before the first non-empty bounds and after setAutoMirroredPaths until bounds are
        // applied again.
        return this.matrix;
    }
    
    /**
     * Gets the base scaling factor computed from the bounds
     */
    public float getBaseScale() {
        // Viewport-based, so it differs from getFitScale when size and viewport differ: a 24dp
        // size with a 48 viewport in 96x96 bounds gives base 2 and fit 4.
        return this.baseScale;
    }
    
    @Override
    public int getIntrinsicHeight() {
        // The dp height is truncated to int before conversion, so 24.7 becomes 24; draw uses this
        // size when no bounds were set.
        return AlphaConverter.dpToPx((int) vectorTree.getHeight());
    }
    
    @Override
    public int getIntrinsicWidth() {
        return AlphaConverter.dpToPx((int) vectorTree.getWidth());
    }
    
    @Override
    public int getOpacity() {
        // Reported as translucent whatever the tint or alpha.
        return PixelFormat.TRANSLUCENT;
    }
    
    @Override
    public void setColorFilter(ColorFilter filter) {
        // ignore
    }
    
    /**
     * Gets horizontal scaling
     */
    public float getScaleX() {
        return scaleX;
    }
    
    /**
     * Gets vertical scaling
     */
    public float getScaleY() {
        return scaleY;
    }
    
    /**
     * Gets the final scale used for drawing
     */
    public float getFitScale() {
        // Computed from the declared width and height, not the viewport; 0 until bounds are set.
        return this.fitScale;
    }
    
    /**
     * Gets the flag passed to the paths and clip paths
     */
    public boolean isAutoMirroredPaths() {
        return this.autoMirrored;
    }
    
    @Override
    public void setAlpha(int i) {
        // Writes into the tree, so a value set here is what draw reads back and applies again on
        // later frames.
        this.vectorTree.setAlpha(AlphaConverter.alphaToFloat(i));
    }
    
    /**
     * Triggers a redraw
     */
    public void refresh() {
        invalidateSelf();
    }
    
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        
        // Capture actual bounds rectangle
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        
        this.boundsLeft = bounds.left;
        this.boundsTop = bounds.top;
        this.boundsWidth = bounds.width();
        this.boundsHeight = bounds.height();
        
        // The matrix is built from the new bounds first, then handed to the tree, then the
        // size-based fit scale is computed and applied.
        updateMatrix();
        applyMatrix();
        updateFitScale();
    }
    
}
