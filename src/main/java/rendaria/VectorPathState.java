package rendaria;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

// Rendering state of a single vector path
public final class VectorPathState {
    // The paint style of the path state
    private Paint paint;
    // The path to draw, after trimming and transform
    private Path path;
    // The path parsed from the path data
    private Path basePath;
    // The trimmed segment of the base path
    private Path trimmedPath;
    // The fill color of the path state
    private int fillColor = 0;
    // The fill alpha of the path state
    private float fillAlpha = 1.0f;
    // The stroke width of the path state
    private float strokeWidth = 0.0f;
    // The stroke color of the path state
    private int strokeColor = 0;
    // The stroke alpha of the path state
    private float strokeAlpha = 1.0f;
    // The stroke line cap of the path state
    private Paint.Cap strokeCap = DrawingDefaults.DEFAULT_STROKE_CAP;
    // The stroke line join of the path state
    private Paint.Join strokeJoin = DrawingDefaults.DEFAULT_STROKE_JOIN;
    // The stroke miter of the path state
    private float strokeMiter = DrawingDefaults.DEFAULT_MITER_FLOAT;
    // The path name of the path state
    private String name;
    // The path data of the path state
    private String pathData;
    // The path fill type of the path state
    private Path.FillType fillType = DrawingDefaults.DEFAULT_FILL_TYPE;
    // The transform matrix of the path state
    private Matrix transform;
    // The trim start, as a fraction of the path length
    private float trimStart = 0.0f;
    // The trim end, as a fraction of the path length
    private float trimEnd = 1.0f;
    // The trim offset, as a fraction of the path length
    private float trimOffset = 0.0f;
    // The stroke width scale of the path state
    private float strokeWidthScale = 1.0f;
    // Record if the drawable path have both fill and stroke style
    private boolean hasFillAndStroke = false;

    /**
     * The paint is created before updatePaint, which dereferences it.
     */
    public VectorPathState() {
        Paint newPaint = new Paint();
        this.paint = newPaint;
        newPaint.setAntiAlias(true);
        updatePaint();
    }

    public float getFillAlpha() {
        return this.fillAlpha;
    }

    public Matrix createScaleMatrix(Path source, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        source.computeBounds(bounds, true);
        matrix.setScale(scaleX, scaleY, bounds.left, bounds.top);
        return matrix;
    }

    /**
     * Copies the render path, moves it by dx and dy, then scales it about the top-left corner of
     * the moved bounds. The stored path is left untouched.
     */
    public Path createOffsetPath(float dx, float dy, float scaleX, float scaleY) {
        Path offsetPath = new Path(this.path);
        offsetPath.offset(dx, dy);
        offsetPath.transform(createScaleMatrix(offsetPath, scaleX, scaleY));
        return offsetPath;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
        updatePaint();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        updatePaint();
    }

    /**
     * The render path is rebuilt only while a transform is set. Trim setters called before this
     * take effect here.
     */
    public void setTransform(Matrix matrix) {
        this.transform = matrix;
        updateRenderPath();
    }

    public void setStrokeCap(Paint.Cap cap) {
        this.strokeCap = cap;
        updatePaint();
    }

    public void setStrokeJoin(Paint.Join join) {
        this.strokeJoin = join;
        updatePaint();
    }

    /**
     * Replacing the paint does not reapply the current colors or stroke; call updatePaint
     * afterwards if they are needed.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * The fill type is applied to the base path immediately if one exists; otherwise buildBasePath
     * applies it.
     */
    public void setFillType(Path.FillType fillType) {
        this.fillType = fillType;
        Path base = this.basePath;
        if (base != null) {
            base.setFillType(fillType);
        }
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The path data must be set first. The render path starts as an untransformed copy of the base
     * path, with no trim applied.
     */
    public void buildBasePath(boolean usePathDataParser) {
        if (usePathDataParser) {
            this.basePath = PathDataParser.createPath(this.pathData);
        } else {
            this.basePath = PathParser.parse(this.pathData);
        }
        Path base = this.basePath;
        if (base != null) {
            base.setFillType(this.fillType);
        }
        // The render path is a copy, so the later transform never changes the base path.
        this.path = new Path(this.basePath);
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
        updatePaint();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        updatePaint();
    }

    public void setTrimmedPath(Path trimmedPath) {
        this.trimmedPath = trimmedPath;
    }

    public void setPathData(String pathData) {
        this.pathData = pathData;
    }

    public Path.FillType getFillType() {
        return this.fillType;
    }

    public void setStrokeMiter(float strokeMiter) {
        this.strokeMiter = strokeMiter;
        updatePaint();
    }

    public String getName() {
        return this.name;
    }

    public void setStrokeWidthScale(float strokeWidthScale) {
        this.strokeWidthScale = strokeWidthScale;
        updatePaint();
    }

    public Path getPath() {
        return this.path;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        updatePaint();
    }

    public String getPathData() {
        return this.pathData;
    }

    public void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
        updateRenderPath();
    }

    public Paint getPaint() {
        return this.paint;
    }

    public void setTrimOffset(float trimOffset) {
        this.trimOffset = trimOffset;
        updateRenderPath();
    }

    public float getStrokeAlpha() {
        return this.strokeAlpha;
    }

    public void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
        updateRenderPath();
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public Paint.Cap getStrokeCap() {
        return this.strokeCap;
    }

    public Paint.Join getStrokeJoin() {
        return this.strokeJoin;
    }

    public float getStrokeMiter() {
        return this.strokeMiter;
    }

    public float getStrokeWidthScale() {
        return this.strokeWidthScale;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public float getTrimEnd() {
        return this.trimEnd;
    }

    public float getTrimOffset() {
        return this.trimOffset;
    }

    public float getTrimStart() {
        return this.trimStart;
    }

    public Path getTrimmedPath() {
        return this.trimmedPath;
    }

    public boolean hasFillAndStroke() {
        return this.hasFillAndStroke;
    }

    /**
     * For paths that both fill and stroke, the drawer calls applyFill and applyStroke in turn,
     * since updatePaint sets no color in that case.
     */
    public void applyFill() {
        this.paint.setColor(this.fillColor);
        this.paint.setAlpha(AlphaConverter.toAlpha(this.fillAlpha));
        this.paint.setStyle(Paint.Style.FILL);
    }

    public void applyStroke() {
        this.paint.setColor(this.strokeColor);
        this.paint.setAlpha(AlphaConverter.toAlpha(this.strokeAlpha));
        this.paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Without a transform this does nothing, and path keeps its previous value.
     */
    public void updateRenderPath() {
        if (this.transform != null) {
            Path renderPath;
            // With the default trim, the segment measurement is skipped and the whole base path is
            // copied.
            if (this.trimStart == 0.0f && this.trimEnd == 1.0f && this.trimOffset == 0.0f) {
                renderPath = new Path(this.basePath);
            } else {
                PathMeasure measure = new PathMeasure(this.basePath, false);
                float length = measure.getLength();
                this.trimmedPath = new Path();
                // Offsets shift both ends. For example, start 0.2, end 0.8 and offset 0.1 on a
                // path of length 100 give the segment from 30 to 90; ends past the length are
                // clamped by PathMeasure.
                measure.getSegment((this.trimStart + this.trimOffset) * length, (this.trimEnd + this.trimOffset) * length, this.trimmedPath, true);
                renderPath = new Path(this.trimmedPath);
            }
            this.path = renderPath;
            renderPath.transform(this.transform);
        }
    }

    /**
     * Chooses fill or stroke only when exactly one color is nonzero. When both are nonzero, the
     * color is left for applyFill and applyStroke. When both are zero, the paint is set
     * transparent and hasFillAndStroke keeps its old value.
     */
    public void updatePaint() {
        // Effective width is the width times the scale; for example, 2 times 1.5 gives 3.
        this.paint.setStrokeWidth(this.strokeWidth * this.strokeWidthScale);
        int color = this.fillColor;
        if (color == 0 || this.strokeColor == 0) {
            if (color != 0) {
                this.paint.setColor(color);
                this.paint.setAlpha(AlphaConverter.toAlpha(this.fillAlpha));
                this.paint.setStyle(Paint.Style.FILL);
                this.hasFillAndStroke = false;
            } else if (this.strokeColor == 0) {
                this.paint.setColor(0);
            } else {
                this.paint.setColor(this.strokeColor);
                this.paint.setAlpha(AlphaConverter.toAlpha(this.strokeAlpha));
                this.paint.setStyle(Paint.Style.STROKE);
                this.hasFillAndStroke = false;
            }
        } else {
            this.hasFillAndStroke = true;
        }
        this.paint.setStrokeCap(this.strokeCap);
        this.paint.setStrokeJoin(this.strokeJoin);
        this.paint.setStrokeMiter(this.strokeMiter);
    }
}
