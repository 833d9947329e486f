package rendaria;

public final class ActionFactory {
    /**
     * Builds the selector on top of the shared action prioritizer.
     */
    public final ActionChooser createAction() {
        return new ActionSelector(DynamicScreenGraphInternal.Companion.getActionPrioritizer());
    }
}
