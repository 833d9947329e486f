package rendaria;

/**
 * <P>
 * Listener for startup and stops of attachment of a custom View to a window.
 * </P>
 * <BR>
 */
public interface WindowAttachListener {

    /**
     * <P>
     * Called when the view has been attached to the window.
     * </P>
     */
    void onAttachedToWindow();

    /**
     * <P>
     * Called when the view has been detached from the window.
     * </P>
     */
    void onDetachedFromWindow();
}
