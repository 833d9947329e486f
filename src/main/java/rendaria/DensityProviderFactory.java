/*
 * Builds a density provider around the context held by the shared graph.
 */
package rendaria;

public final class DensityProviderFactory {
    public final DensityProvider createDensityProvider() {
        return new DensityProviderImpl(DynamicScreenGraphInternal.Companion.getContext());
    }
}
