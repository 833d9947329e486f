/*
 * Supplies a new HandlerExecutorFactory as the PlacementLookup on every call.
 */
package rendaria;

public final class ActionHandlerFactory {
	public PlacementLookup createActionHandler() {
		return new HandlerExecutorFactory();
	}
}
