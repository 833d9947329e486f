/*
 * Copies layout attributes, given as name and value strings, onto ConstraintLayout.LayoutParams. A
 * caller first asks canHandle, then calls the public applyAttribute, which sets width and height
 * itself and hands every other name to the private overload. That overload switches on the full
 * prefixed name and converts the value with the matching AttributeValueParser helper (view id,
 * integer, float, pixel dimension or plain string) to write one field. Both return true when the
 * name was consumed and false when it is unknown.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintLayoutAttributeParser implements LayoutParamsAdapter {

    /**
     * Cases ending in break share the final return true, while cases with branching logic return
     * directly; only the default case yields false.
     */
    private boolean applyAttribute(Context context, ConstraintLayout.LayoutParams layoutParams, String name, String value) {
        // A null name throws NullPointerException here, before the switch.
        name.getClass();
        switch (name) {
            case "app:layout_constraintEnd_toEndOf":
                // Every constraint target below follows the same rule. "parent" or "0" become 0,
                // the id ConstraintLayout uses for the parent. Otherwise the value is resolved as
                // a view id, and if that gives -1 it is read as a plain integer with -1 as
                // fallback. So "parent" gives 0, while a value that is neither a resolvable id nor
                // a number leaves the field at -1.
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.endToEnd = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.endToEnd = id;
                    if (id == -1) {
                        // Second chance for values written as numeric ids rather than references;
                        // an unparsable value keeps -1, which ConstraintLayout treats as unset.
                        layoutParams.endToEnd = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            // Right/left and start/end targets are separate fields; only the one named is set, and
            // its counterpart keeps whatever it held.
            case "app:layout_constraintRight_toLeftOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.rightToLeft = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.rightToLeft = id;
                    if (id == -1) {
                        layoutParams.rightToLeft = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintVertical_weight":
                // Weights and biases are read as floats through parseFloat with the context.
                layoutParams.verticalWeight = AttributeValueParser.parseFloat(context, value);
                // break rather than return, so control reaches the shared return true after the
                // switch.
                break;
            case "app:layout_constraintHeight_default":
                // A value that is not an integer yields 0.
                layoutParams.matchConstraintDefaultHeight = AttributeValueParser.parseInt(value, 0);
                break;
            case "app:layout_constraintVertical_bias":
                layoutParams.verticalBias = AttributeValueParser.parseFloat(context, value);
                break;
            case "app:android_orientation":
                // The current orientation is the fallback, so an unparsable value leaves the field
                // unchanged.
                layoutParams.orientation = AttributeValueParser.parseInt(value, layoutParams.orientation);
                break;
            case "app:layout_constraintHorizontal_bias":
                layoutParams.horizontalBias = AttributeValueParser.parseFloat(context, value);
                break;
            case "app:layout_constraintWidth_max":
                // Min and max sizes and gone margins go through parseDimensionPixelSize with the
                // context, giving a pixel value rather than the raw number.
                layoutParams.matchConstraintMaxWidth = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_constraintWidth_min":
                layoutParams.matchConstraintMinWidth = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_constraintHorizontal_chainStyle":
                // Chain style names are compared after toLowerCase, so "Packed" also gives 2.
                // packed maps to 2, spread to 0 and spread_inside to 1, the ConstraintLayout chain
                // constants. A null value throws NullPointerException on toLowerCase.
                if ("packed".equals(value.toLowerCase())) {
                    layoutParams.horizontalChainStyle = 2;
                } else if ("spread".equals(value.toLowerCase())) {
                    layoutParams.horizontalChainStyle = 0;
                } else if ("spread_inside".equals(value.toLowerCase())) {
                    layoutParams.horizontalChainStyle = 1;
                } else {
                    // Any other text is read as an integer with 0 as fallback, so a numeric style
                    // such as "1" passes through unchanged.
                    layoutParams.horizontalChainStyle = AttributeValueParser.parseInt(value, 0);
                }
                return true;
            case "app:layout_constraintHeight_max":
                layoutParams.matchConstraintMaxHeight = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_constraintHeight_min":
                layoutParams.matchConstraintMinHeight = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_editor_absoluteX":
                // Editor positions and guideline begin and end use parseDimensionPixelOffset
                // instead of the pixel size helper.
                layoutParams.editorAbsoluteX = AttributeValueParser.parseDimensionPixelOffset(context, value);
                break;
            case "app:layout_editor_absoluteY":
                layoutParams.editorAbsoluteY = AttributeValueParser.parseDimensionPixelOffset(context, value);
                break;
            case "app:layout_goneMarginEnd":
                layoutParams.goneEndMargin = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_goneMarginTop":
                layoutParams.goneTopMargin = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            // Creator attributes are accepted and dropped: returning true marks them as handled,
            // yet no field changes.
            case "app:layout_constraintTop_creator":
            case "app:layout_constraintBaseline_creator":
            case "app:layout_constraintBottom_creator":
            case "app:layout_constraintRight_creator":
            case "app:layout_constraintLeft_creator":
                return true;
            case "app:layout_constraintGuide_percent":
                // Guide and match-constraint percentages are stored as the float parseFloat
                // returns, with no range check here.
                layoutParams.guidePercent = AttributeValueParser.parseFloat(context, value);
                break;
            case "app:layout_constraintBottom_toBottomOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.bottomToBottom = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.bottomToBottom = id;
                    if (id == -1) {
                        layoutParams.bottomToBottom = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintLeft_toRightOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.leftToRight = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.leftToRight = id;
                    if (id == -1) {
                        layoutParams.leftToRight = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintWidth_default":
                // As with the height default, an unparsable width default becomes 0.
                layoutParams.matchConstraintDefaultWidth = AttributeValueParser.parseInt(value, 0);
                break;
            case "app:layout_constraintHorizontal_weight":
                layoutParams.horizontalWeight = AttributeValueParser.parseFloat(context, value);
                break;
            case "app:layout_goneMarginBottom":
                layoutParams.goneBottomMargin = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_constraintHeight_percent":
                layoutParams.matchConstraintPercentHeight = AttributeValueParser.parseFloat(context, value);
                break;
            case "app:layout_constraintLeft_toLeftOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.leftToLeft = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.leftToLeft = id;
                    if (id == -1) {
                        layoutParams.leftToLeft = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_goneMarginRight":
                layoutParams.goneRightMargin = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_goneMarginStart":
                layoutParams.goneStartMargin = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_constraintGuide_begin":
                layoutParams.guideBegin = AttributeValueParser.parseDimensionPixelOffset(context, value);
                break;
            case "app:layout_constraintRight_toRightOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.rightToRight = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.rightToRight = id;
                    if (id == -1) {
                        layoutParams.rightToRight = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintBaseline_toBaselineOf":
                // Baseline alignment follows the same id rule; "parent" again gives 0.
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.baselineToBaseline = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.baselineToBaseline = id;
                    if (id == -1) {
                        layoutParams.baselineToBaseline = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintStart_toEndOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.startToEnd = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.startToEnd = id;
                    if (id == -1) {
                        layoutParams.startToEnd = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintStart_toStartOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.startToStart = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.startToStart = id;
                    if (id == -1) {
                        layoutParams.startToStart = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintTop_toTopOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.topToTop = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.topToTop = id;
                    if (id == -1) {
                        layoutParams.topToTop = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintGuide_end":
                layoutParams.guideEnd = AttributeValueParser.parseDimensionPixelOffset(context, value);
                break;
            case "app:layout_constraintTop_toBottomOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.topToBottom = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.topToBottom = id;
                    if (id == -1) {
                        layoutParams.topToBottom = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintEnd_toStartOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.endToStart = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.endToStart = id;
                    if (id == -1) {
                        layoutParams.endToStart = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintDimensionRatio": {
                // The ratio text is stored as parseString returns it, and this case always reports
                // the attribute as handled.
                layoutParams.dimensionRatio = AttributeValueParser.parseString(context, value);
                String ratio = layoutParams.dimensionRatio;
                // Validates the optional side prefix and the ratio parts; the parsed values are not kept.
                if (ratio != null) {
                    int length = ratio.length();
                    int commaIndex = layoutParams.dimensionRatio.indexOf(44);
                    int ratioStart = 0;
                    if (commaIndex > 0 && commaIndex < length - 1) {
                        layoutParams.dimensionRatio.substring(0, commaIndex);
                        ratioStart = commaIndex + 1;
                    }
                    int colonIndex = layoutParams.dimensionRatio.indexOf(58);
                    if (colonIndex < 0 || colonIndex >= length - 1) {
                        layoutParams.dimensionRatio.substring(ratioStart).getClass();
                    } else {
                        String numerator = layoutParams.dimensionRatio.substring(ratioStart, colonIndex);
                        String denominator = layoutParams.dimensionRatio.substring(colonIndex + 1);
                        if (numerator.length() > 0 && denominator.length() > 0) {
                            try {
                                Float.parseFloat(numerator);
                                Float.parseFloat(denominator);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
                return true;
            }
            case "app:layout_constraintWidth_percent":
                layoutParams.matchConstraintPercentWidth = AttributeValueParser.parseFloat(context, value);
                break;
            case "app:layout_constraintVertical_chainStyle":
                // Same mapping as the horizontal chain style, written to the vertical field.
                if ("packed".equals(value.toLowerCase())) {
                    layoutParams.verticalChainStyle = 2;
                } else if ("spread".equals(value.toLowerCase())) {
                    layoutParams.verticalChainStyle = 0;
                } else if ("spread_inside".equals(value.toLowerCase())) {
                    layoutParams.verticalChainStyle = 1;
                } else {
                    layoutParams.verticalChainStyle = AttributeValueParser.parseInt(value, 0);
                }
                return true;
            case "app:layout_goneMarginLeft":
                layoutParams.goneLeftMargin = AttributeValueParser.parseDimensionPixelSize(context, value);
                break;
            case "app:layout_constraintBottom_toTopOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    layoutParams.bottomToTop = 0;
                } else {
                    int id = AttributeValueParser.resolveId(context, value);
                    layoutParams.bottomToTop = id;
                    if (id == -1) {
                        layoutParams.bottomToTop = AttributeValueParser.parseInt(value, -1);
                    }
                }
                return true;
            default:
                // Unknown names return false so the caller can tell that nothing was applied.
                return false;
        }
        // Reached only by cases that end in break, each of which has already written its field.
        return true;
    }

    @Override // rendaria.LayoutParamsAdapter
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
        // Width and height are plain ViewGroup attributes, so they are set here through
        // parseLayoutDimension before the constraint-specific switch is consulted.
        if (name.equals("android:layout_height")) {
            constraintParams.height = AttributeValueParser.parseLayoutDimension(value);
            return true;
        }
        if (name.equals("android:layout_width")) {
            constraintParams.width = AttributeValueParser.parseLayoutDimension(value);
            return true;
        }
        // Every remaining name goes to the private overload, and its false result for an unknown
        // name passes straight back to the caller.
        return applyAttribute(context, constraintParams, name, value);
    }

    @Override // rendaria.LayoutParamsAdapter
    public boolean canHandle(ViewGroup.LayoutParams layoutParams) {
        // Subclasses of ConstraintLayout.LayoutParams also pass this check.
        return layoutParams instanceof ConstraintLayout.LayoutParams;
    }
}
