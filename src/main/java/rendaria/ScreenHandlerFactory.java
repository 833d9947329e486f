/*
 * Supplies a new PermissionRequester as the PermissionManager on every call.
 */
package rendaria;

public final class ScreenHandlerFactory {
	public PermissionManager createScreenHandler() {
		return new PermissionRequester();
	}
}
