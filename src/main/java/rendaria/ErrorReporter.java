/*
 * Contract for registering and unregistering error listeners and for reporting an error by type
 * and message.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;

public interface ErrorReporter {
	void addErrorListener(DynamicScreen.ErrorListener listener);
	void notifyError(com.ralvalor.android.sdk.dynamic_screen.main.Error.Type type, String message);
	void removeErrorListener(DynamicScreen.ErrorListener listener);
}
