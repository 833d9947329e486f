package rendaria;

public final class ActionFactory {
    /**
     * Builds the selector on top of the shared filter matcher.
     */
    public final ActionChooser createAction() {
        return new ActionSelector(DynamicScreenGraphInternal.Companion.getFilterMatcher());
    }
}
