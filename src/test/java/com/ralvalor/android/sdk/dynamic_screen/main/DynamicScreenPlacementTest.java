/*
 * Follows three placements through their listener events: the store opened and closed, the welcome
 * page navigating to the store and back, and the onboarding stepping through to completion.
 * events.take() returns the event names recorded since the last take, so each assertion sees only
 * what the steps before it triggered. Activities are moved through their lifecycle by hand with
 * ActivityController, because pausing, stopping and destroying them is what emits the dismiss and
 * stop events.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import backend.StandInBackend;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DynamicScreenPlacementTest {

    private final DynamicScreens.Events events = new DynamicScreens.Events();

    @Before
    public void synchronize() throws Exception {
        StandInBackend.start();
        DynamicScreens.initialize(Set.of(DynamicScreens.STORE, DynamicScreens.WELCOME, DynamicScreens.ONBOARDING),
                new DynamicScreens.Qualifier(), events.listener, new DynamicScreens.InApps());
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
        // Synchronization emits one event of its own, and taking it here keeps that event out of
        // each test's first sequence.
        assertEquals(List.of("onCurrentNavigationPackIdChanged"), events.take());
    }

    @Test
    public void showsTheStoreAndClosesIt() {
        ActivityController<PageContainerActivity> store = DynamicScreens.start(DynamicScreens.STORE);

        assertEquals(List.of("onPlacementLayerPlacementRequested", "onPlacementLayerRequestSucceeded", "onNavigationFlowStarted",
                "onPageContainerDisplayed", "onScreenResumed", "onPageDisplayed"), events.take());
        assertEquals("page-container-store", store.get().getPageContainer().getPageContainerUuid());

        click(store.get(), "store_close");
        assertEquals(Listener.CloseReason.CLOSE_BUTTON_CLICKED, events.last("onClose").get(1));
        assertEquals(List.of("onCloseButtonClicked", "onClose"), events.take());
        // The close button only finishes the activity; the dismiss events come once it is paused,
        // stopped and destroyed below.
        assertTrue(store.get().isFinishing());
        store.pause().stop().destroy();
        assertEquals(List.of("onPageDismissed", "onScreenPaused", "onPageContainerDismissed", "onNavigationFlowStopped"), events.take());
    }

    @Test
    public void navigatesFromTheWelcomePageToTheStoreAndBack() {
        ActivityController<PageContainerActivity> welcome = DynamicScreens.start(DynamicScreens.WELCOME);
        events.take();

        click(welcome.get(), "welcome_premium");
        assertEquals(List.of("page-container-welcome", "page-container-store"), events.last("onNavigateButtonClicked"));
        assertEquals(List.of("page-container-welcome", "page-container-store"), events.last("onNavigate"));
        // Positions 1 and 2 of onNavigationActionDone hold the source and destination container
        // uuids.
        assertEquals(List.of("page-container-welcome", "page-container-store"), events.last("onNavigationActionDone").subList(1, 3));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        welcome.pause().stop();
        // Builds the store activity from the intent that the welcome page started.
        ActivityController<PageContainerActivity> store = DynamicScreens.show(next);
        assertEquals("page-container-store", store.get().getPageContainer().getPageContainerUuid());
        events.take();

        // the back button's close action closes the store and leaves the welcome page under it
        store.get().onBackPressed();
        assertEquals(List.of("onBackPressed", "onClose"), events.take());
        assertTrue(store.get().isFinishing());
        store.pause().stop().destroy();
        // The welcome page is started and resumed by hand, as the system would do once the store
        // on top of it is destroyed; its resume events are then dropped.
        welcome.start().resume();
        events.take();

        click(welcome.get(), "welcome_continue");
        assertEquals(Listener.ReturnToAppReason.RETURN_TO_APP_BUTTON_CLICKED, events.last("onReturnToApp").get(1));
        assertEquals(List.of("onReturnToAppButtonClicked", "onReturnToApp"), events.take());
        assertTrue(welcome.get().isFinishing());
        welcome.pause().stop().destroy();
        // Destroying the last page of the flow ends the flow.
        assertTrue(events.take().contains("onNavigationFlowStopped"));
    }

    @Test
    public void walksThroughTheOnBoardingAndCompletesIt() throws Exception {
        ActivityController<PageContainerActivity> onBoarding = DynamicScreens.start(DynamicScreens.ONBOARDING);
        ViewPager pager = onBoarding.get().findViewById(R.id.ds_page_container_horizontal_multi_pages_view_view_pager);
        // Steps are numbered from 0, and argument 1 of the step events is the step index.
        assertEquals(0, events.last("onOnBoardingStepBecomeSelected").get(1));
        assertTrue(events.take().containsAll(List.of("onPageContainerDisplayed", "onPageDisplayed")));

        click(onBoarding.get(), "onboarding_next");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, events.last("onOnBoardingNextStepButtonClicked").get(1));
        assertEquals(0, events.last("onOnBoardingStepNoMoreSelected").get(1));
        assertEquals(1, events.last("onOnBoardingStepBecomeSelected").get(1));
        // Arguments 3 and 4 of onPageContainerHmpPageChanged are the uuids of the page left and
        // the page entered.
        assertEquals(List.of("page-onboarding-step-1", "page-onboarding-step-2"), events.last("onPageContainerHmpPageChanged").subList(3, 5));

        click(onBoarding.get(), "onboarding_previous");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, events.last("onOnBoardingPreviousStepButtonClicked").get(1));

        // the header of the static page fades while the pages scroll
        pager.beginFakeDrag();
        // A negative offset drags toward the next page; at a tenth of the width the header's alpha
        // must read 0.6.
        pager.fakeDragBy(-pager.getWidth() * 0.1f);
        assertEquals(0.6f, DynamicScreens.<View>view(onBoarding.get(), "onboarding_header").getAlpha(), 0.01f);
        pager.endFakeDrag();
        // Brings the pager back to rest before the next click.
        DynamicScreens.settle(onBoarding.get());

        click(onBoarding.get(), "onboarding_skip");
        assertEquals(1, pager.getCurrentItem());
        // Skip jumps to the last of the two steps, index 1, and reports skip_intro as argument 1.
        assertEquals("skip_intro", events.last("onOnBoardingGoToLastStepButtonClicked").get(1));
        events.take();

        assertFalse(DynamicScreen.getOnBoardingManager().isOnBoardingComplete());
        click(onBoarding.get(), "onboarding_complete");
        assertEquals(List.of("onOnBoardingCompleted", "onReturnToApp"), events.take());
        assertTrue(onBoarding.get().isFinishing());
        // kept for the next start of the app
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        assertTrue(DynamicScreen.getOnBoardingManager().isOnBoardingComplete());
    }
}
