/*
 * Builds an executor bound to the main looper's thread and to a handler on that looper.
 */
package rendaria;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutorFactory {
    public MainThreadExecutor createMainThreadExecutor() {
        Looper mainLooper = Looper.getMainLooper();
        return new MainThreadExecutorImpl(mainLooper.getThread(), new Handler(mainLooper));
    }
}
