package rendaria;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

/**
 * <P>Provides an API to parse a SVG path data string to a {@link Path} object.
 * <BR>
 */
public final class PathParser {
    private static final String TAG = "PATH_PARSER";

    /**
     * Parses the given string into a {@link Path} object. The string should contain valid SVG
     * path data.
     *
     * @param pathData String that contains SVG path data
     * @return A new {@link Path} object containing the drawing commands parsed from input string
     */
    public static Path parse(final String pathData) {
        // Throws on a null string before anything is read. An empty or whitespace-only string
        // yields an empty path.
        final int length = pathData.length();
        final PathDataReader reader = new PathDataReader(pathData);
        reader.skipWhitespace();

        final Path path = new Path();
        final RectF bounds = new RectF();

        // Set the path first point to x=0 and y=0
        float currentX = 0f;
        float currentY = 0f;
        float moveX = 0f;
        float moveY = 0f;
        float lastControlX = 0f;
        float lastControlY = 0f;
        // 'x' matches no case, so a number before any command letter falls to the default branch,
        // which logs and skips one character.
        char lastCommand = 'x';
        // Command of the previous segment, used to detect a zero-length line right after a move
        char previousCommand = 'm';

        // Retrieve commands and associated data.
        // Update the cursor in between
        while (reader.position < length) {
            char currentCommand = pathData.charAt(reader.position);

            // A number where a command letter is expected repeats the previous command. After M or
            // m the repeats become L or l, so "M 1 2 3 4" draws a line to (3, 4). After z or Z
            // the number is kept and falls to the default branch.
            if (Character.isDigit(currentCommand) || currentCommand == '.' || currentCommand == '-') {
                if (lastCommand == 'M') {
                    currentCommand = 'L';
                } else if (lastCommand == 'm') {
                    currentCommand = 'l';
                } else if (lastCommand != 'z' && lastCommand != 'Z') {
                    currentCommand = lastCommand;
                }
            } else {
                // The command letter is consumed only here. An implicit repeat leaves the reader
                // on the number so the case below can read it.
                reader.advance();
            }

            // The path bounds are computed for every command; the result is not used
            path.computeBounds(bounds, true);

            /*
             * Add a position for control x and y. The previous point is
			 * left as control point
			 */
            boolean controlPointSet = false;

            switch (currentCommand) {

                case 'm':
                case 'M': {
                    final float x = reader.readFloat();
                    final float y = reader.readFloat();
                    if (currentCommand == 'm') {
                        path.rMoveTo(x, y);
                        currentX += x;
                        currentY += y;
                    } else {
                        path.moveTo(x, y);
                        currentX = x;
                        currentY = y;
                    }
                    moveX = currentX;
                    moveY = currentY;
                    break;
                }

                case 'l':
                case 'L': {
                    final float x = reader.readFloat();
                    final float y = reader.readFloat();
                    if (currentCommand == 'l') {
                        // A relative line of (0, 0) straight after a move is drawn as a circle of
                        // radius 1 so the point still shows. The cursor does not move.
                        if (previousCommand != 'M' && previousCommand != 'm' || x != 0f || y != 0f) {
                            path.rLineTo(x, y);
                            currentX += x;
                            currentY += y;
                        } else {
                            path.addCircle(currentX, currentY, 1, Path.Direction.CW);
                        }
                    } else {
                        // An absolute line back to the current point straight after a move is
                        // drawn as a radius-1 circle instead.
                        if (previousCommand != 'M' && previousCommand != 'm' || x != currentX || y != currentY) {
                            path.lineTo(x, y);
                            currentX = x;
                            currentY = y;
                        } else {
                            path.addCircle(x, y, 1, Path.Direction.CW);
                        }
                    }
                    break;
                }
                case 'v':
                case 'V': {
                    final float y = reader.readFloat();
                    if (currentCommand == 'v') {
                        path.rLineTo(0f, y);
                        currentY += y;
                    } else {
                        path.lineTo(currentX, y);
                        currentY = y;
                    }
                    break;
                }
                case 'h':
                case 'H': {
                    final float x = reader.readFloat();
                    if (currentCommand == 'h') {
                        path.rLineTo(x, 0f);
                        currentX += x;
                    } else {
                        path.lineTo(x, currentY);
                        currentX = x;
                    }
                    break;
                }
                case 'c':
                case 'C': {
                    final float cx1 = reader.readFloat();
                    final float cy1 = reader.readFloat();
                    final float cx2 = reader.readFloat();
                    final float cy2 = reader.readFloat();
                    final float x = reader.readFloat();
                    final float y = reader.readFloat();
                    if (currentCommand == 'c') {
                        path.cubicTo(currentX + cx1, currentY + cy1, currentX + cx2, currentY
                                + cy2, currentX + x, currentY + y);
                        lastControlX = currentX + cx2;
                        lastControlY = currentY + cy2;
                        currentX += x;
                        currentY += y;
                    } else {
                        path.cubicTo(cx1, cy1, cx2, cy2, x, y);
                        lastControlX = cx2;
                        lastControlY = cy2;
                        currentX = x;
                        currentY = y;
                    }
                    controlPointSet = true;
                    break;
                }
                case 's':
                case 'S': {
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    float controlX2 = reader.readFloat();
                    float controlY2 = reader.readFloat();
                    // The first control point mirrors the previous one around the current point.
                    // For example, current (10, 0) and last control (8, 0) give (12, 0).
                    float controlX = 2 * currentX - lastControlX;
                    float controlY = 2 * currentY - lastControlY;
                    if (currentCommand == 's') {
                        x += currentX;
                        controlX2 += currentX;
                        y += currentY;
                        controlY2 += currentY;
                    }
                    // In this case x and y hold the second control point and controlX2 and
                    // controlY2 hold the end point, matching the S argument order.
                    path.cubicTo(controlX, controlY, x, y, controlX2, controlY2);
                    lastControlX = x;
                    lastControlY = y;
                    currentX = controlX2;
                    currentY = controlY2;
                    controlPointSet = true;
                    break;
                }
                case 'q':
                case 'Q': {
                    float controlX = reader.readFloat();
                    float controlY = reader.readFloat();
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    if (currentCommand == 'q') {
                        controlX += currentX;
                        controlY += currentY;
                        x += currentX;
                        y += currentY;
                    }

                    // The quadratic is appended as an exact quadratic curve.
                    path.quadTo(controlX, controlY, x, y);
                    lastControlX = controlX;
                    lastControlY = controlY;
                    currentX = x;
                    currentY = y;
                    controlPointSet = true;
                    break;
                }
                case 't':
                case 'T': {
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    if (currentCommand == 't') {
                        x += currentX;
                        y += currentY;
                    }
                    // Reflects the previous quadratic control point around the current point.
                    // After any command other than q, Q, t or T, the current point is used.
                    final boolean afterQuad = "qQtT".indexOf(previousCommand) >= 0;
                    final float controlX = afterQuad ? 2 * currentX - lastControlX : currentX;
                    final float controlY = afterQuad ? 2 * currentY - lastControlY : currentY;
                    path.quadTo(controlX, controlY, x, y);
                    lastControlX = controlX;
                    lastControlY = controlY;
                    currentX = x;
                    currentY = y;
                    controlPointSet = true;
                    break;
                }
                case 'a':
                case 'A': {
                    float rx = reader.readFloat();
                    float ry = reader.readFloat();
                    float theta = reader.readFloat();
                    // The flags are truncated to int, and only exactly 1 counts as true. Any other
                    // value, including 0.9, is false.
                    int large = (int) reader.readFloat();
                    int sweep = (int) reader.readFloat();
                    float x = reader.readFloat();
                    float y = reader.readFloat();

                    if (currentCommand == 'a') {
                        x += currentX;
                        y += currentY;
                    }
                    addSvgArc(path, currentX, currentY, x, y, rx, ry, theta, large == 1, sweep == 1);
                    currentX = x;
                    currentY = y;
                    break;
                }
                case 'z':
                case 'Z':
                    path.close();
                    // Closing returns the cursor to the last move point, so relative commands
                    // after z start from there.
                    currentX = moveX;
                    currentY = moveY;
                    break;

                // One character is skipped so an unknown letter cannot stall the loop.
                default:
                    Log.w(TAG, "Invalid path command: " + currentCommand);
                    reader.advance();
                    break;
            }
            // Only curve commands keep a separate control point. Every other command resets it to
            // the current point so a following s or t reflects to the current point.
            if (!controlPointSet) {
                lastControlX = currentX;
                lastControlY = currentY;
            }
            reader.skipWhitespace();
            lastCommand = currentCommand;
            previousCommand = currentCommand;
        }
        return path;
    }

    /**
     * Converts an SVG arc to Canvas commands. The arc follows the SVG conventions.
     * <p>
     * <p>This method joins the arc to the supplied path with {@link Path#arcTo}.</p>
     *
     * @param path  Path to append
     * @param x1    x-coordinate of the start of the arc
     * @param y1    y-coordinate of the start of the arc
     * @param x2    x-coordinate of the end of the arc
     * @param y2    y-coordinate of the end of the arc
     * @param rx    <I>x</I>-radius of the arc ellipse
     * @param ry    <I>y</I>-radius of the arc ellipse
     * @param theta x-axis rotation of the arc ellipse in degrees
     * @param large {@code true} if the arc sweep angle is greater than or equal to 180°
     * @param sweep {@code true} if the arc sweep is positive
     */
    private static void addSvgArc(final Path path, double x1, double y1, double x2, double y2,
            double rx, double ry, double theta, boolean large, boolean sweep) {

        // Compute the half distance between the current and the final point
        double dx2 = (x1 - x2) / 2.0d;
        double dy2 = (y1 - y2) / 2.0d;
        // Convert theta to radians
        theta = Math.toRadians(theta % 360d);
        final double cosTheta = Math.cos(theta);
        final double sinTheta = Math.sin(theta);

        // Step 1 : compute (x1, y1)
        final double x1prim = cosTheta * dx2 + sinTheta * dy2;
        final double y1prim = -sinTheta * dx2 + cosTheta * dy2;

        // Ensure radii are large enough
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        double rx2 = rx * rx;
        double ry2 = ry * ry;
        final double x1prim2 = x1prim * x1prim;
        final double y1prim2 = y1prim * y1prim;
        // Check that radii are large enough
        final double radCheck = x1prim2 / rx2 + y1prim2 / ry2;
        // If the end point cannot be reached with the given radii, both radii are scaled by the
        // same factor. For example, radCheck 4 doubles rx and ry.
        if (radCheck > 1) {
            rx = Math.sqrt(radCheck) * rx;
            ry = Math.sqrt(radCheck) * ry;
            rx2 = rx * rx;
            ry2 = ry * ry;
        }

        // Step 2 : compute (cx1, cy1)
        double sign = large == sweep ? -1 : 1;
        double sq = (rx2 * ry2 - rx2 * y1prim2 - ry2 * x1prim2) / (rx2 * y1prim2 + ry2 * x1prim2);
        // Rounding can make sq slightly negative after the radii are scaled. Clamping to 0 places
        // the center on the chord midpoint.
        sq = sq < 0 ? 0 : sq;
        final double coef = sign * Math.sqrt(sq);
        final double cx1prim = coef * (rx * y1prim / ry);
        final double cy1prim = coef * -(ry * x1prim / rx);

        // Step 3 : compute (cx, cy) from (cx1, cy1)
        final double sx2 = (x1 + x2) / 2;
        final double sy2 = (y1 + y2) / 2;
        final double cx = sx2 + (cosTheta * cx1prim - sinTheta * cy1prim);
        final double cy = sy2 + (sinTheta * cx1prim + cosTheta * cy1prim);

        // Step 4 : compute the angle start and the angle extent
        final double ux = (x1prim - cx1prim) / rx;
        final double uy = (y1prim - cy1prim) / ry;
        final double vx = (-x1prim - cx1prim) / rx;
        final double vy = (-y1prim - cy1prim) / ry;
        double p, n;
        // Compute the start angle
        // The angle between (ux,uy) and the 0° angle
        n = Math.sqrt(ux * ux + uy * uy);
        p = ux; // (1 * ux) + (0 * uy)
        sign = uy < 0 ? -1d : 1d;
        // The acos result is in [0, 180], so the sign of uy extends the start angle to a signed
        // angle.
        double angleStart = Math.toDegrees(sign * Math.acos(p / n));
        // Compute the angle extent
        n = Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy));
        p = ux * vx + uy * vy;
        sign = ux * vy - uy * vx < 0 ? -1d : 1d;
        double angleExtent = Math.toDegrees(sign * Math.acos(p / n));
        // Adjusts the extent so its sign follows the sweep flag. For example, an extent of 90 with
        // sweep false becomes -270.
        if (!sweep && angleExtent > 0) {
            angleExtent -= 360d;
        } else if (sweep && angleExtent < 0) {
            angleExtent += 360d;
        }

        angleExtent %= 360d;
        angleStart %= 360d;

        // Build the bounding oval of the arc ellipse
        RectF oval = new RectF((float) (cx - rx), (float) (cy - ry),
                (float) (cx + rx), (float) (cy + ry));
        // The path is turned into the unrotated ellipse frame, the arc is joined to the current
        // point with Path.arcTo, and the path is turned back by the x-axis rotation.
        final Matrix rotation = new Matrix();
        rotation.setRotate((float) Math.toDegrees(theta), (float) cx, (float) cy);
        final Matrix inverse = new Matrix();
        rotation.invert(inverse);
        path.transform(inverse);
        path.arcTo(oval, (float) angleStart, (float) angleExtent, false);
        path.transform(rotation);
    }
}
