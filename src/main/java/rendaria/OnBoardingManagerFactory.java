/*
 * Builds an onboarding manager on top of a freshly created persister; each call creates a new
 * persister and a new manager.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager;

public final class OnBoardingManagerFactory {
    public final OnBoardingManager createOnBoardingManager() {
        OnBoardingPersisterFactory persisterFactory = new OnBoardingPersisterFactory();
        OnBoardingPersister persister = persisterFactory.createOnBoardingPersister();
        return new OnBoardingManagerImpl(persister);
    }
}
