/*
 * Collects error listeners and delivers each reported error to them on the main thread.
 * notifyError formats the message as the type's name, a newline, then the given text.
 * dispatchError notifies listeners in registration order, and a listener that is already present
 * is not added again.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.android.sdk.dynamic_screen.main.Error;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter2 implements ErrorReporter {
    private final List<DynamicScreen.ErrorListener> listeners = new ArrayList<>();
    private final MainThreadExecutor mainThreadExecutor;

    public ErrorReporter2(MainThreadExecutor mainThreadExecutor) {
        Preconditions.checkNotNull(mainThreadExecutor);
        this.mainThreadExecutor = mainThreadExecutor;
    }

    private void dispatchError(final Error error) {
        Preconditions.checkNotNull(error);
        // Off the main thread, the error is reposted to the main thread and this call returns
        // without notifying anyone.
        if (!mainThreadExecutor.isOnMainThread()) {
            mainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    dispatchError(error);
                }
            });
            return;
        }

        for (DynamicScreen.ErrorListener errorListener : listeners) {
            errorListener.onErrorReported(error);
        }
    }

    @Override
    public void addErrorListener(DynamicScreen.ErrorListener listener) {
        // contains uses equals, so an equal listener also counts as present.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    public void notifyError(Error.Type errorType, String text) {
        Preconditions.checkNotNull(text);
        dispatchError(new Error(errorType, errorType.name() + "\n" + text));
    }

    @Override
    public void removeErrorListener(DynamicScreen.ErrorListener listener) {
        listeners.remove(listener);
    }
}
