/*
 * Factory that returns a new UuidGenerator, typed as KeyedItem, on each call.
 */
package rendaria;

public final class ComponentFactory {
    public final KeyedItem createComponent() {
        return new UuidGenerator();
    }
}
