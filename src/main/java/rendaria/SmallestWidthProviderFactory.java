/*
 * Builds a new ResourceSmallestWidthProvider on every call, using the Context from
 * DynamicScreenGraphInternal's Companion.
 */
package rendaria;

public final class SmallestWidthProviderFactory {
    public final SmallestWidthProvider createSmallestWidthProvider() {
        return new ResourceSmallestWidthProvider(DynamicScreenGraphInternal.Companion.getContext());
    }
}
