/*
 * Holds one shared, ordered list of layout-params adapters, each built once as a static instance
 * when the class loads; the private constructor keeps the class from being instantiated.
 */
package rendaria;

import java.util.List;

public final class AdapterRegistry {

    private static final ConstraintLayoutAttributeParser defaultAdapter = new ConstraintLayoutAttributeParser();
    private static final LayoutParamsAdapter gravityAdapter = new LinearLayoutParamsHandler();
    private static final LayoutParamsAdapter weightAdapter = new FrameLayoutParamsBinder();
    private static final LayoutParamsAdapter layoutAdapter = new MarginAttributeApplier();
    private static final LayoutParamsAdapter sizeAdapter = new LayoutSizeAttributeHandler();

    /**
     * Order is LayoutSizeAttributeHandler, LinearLayoutParamsHandler, MarginAttributeApplier,
     * FrameLayoutParamsBinder, then ConstraintLayoutAttributeParser last; the field names above do
     * not match the classes they hold.
     */
    public static List<LayoutParamsAdapter> adapters = NullSafeUtils.listOf(new LayoutParamsAdapter[]{
            sizeAdapter,
            gravityAdapter,
            layoutAdapter,
            weightAdapter,
            defaultAdapter
    });

    private AdapterRegistry() {
      // Keep it private to prevent it to be spawned.
    }
}
