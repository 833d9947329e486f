/*
 * Opens the persister's private preferences file from the shared graph's context and wraps it in a
 * new persister.
 */
package rendaria;

import android.content.Context;

public final class OnBoardingPersisterFactory {
    public OnBoardingPersister createOnBoardingPersister() {
        Context context = DynamicScreenGraphInternal.getContext();
        return new OnBoardingPersister(context.getSharedPreferences(OnBoardingPersister.PREFS_NAME, Context.MODE_PRIVATE));
    }
}
