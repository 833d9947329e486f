/*
 * Checks that survey answers, input texts and the onboarding flag are read back after a second
 * initialize. The values are written and read directly through the managers, so no backend or
 * synchronization is involved.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rendaria.DynamicScreenGraphInternal;

@RunWith(RobolectricTestRunner.class)
public class DynamicScreenStoresTest {

    @Test
    public void keepsTheSurveyInputAndOnBoardingStoresAcrossRestarts() throws Exception {
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        assertFalse(DynamicScreen.getOnBoardingManager().isOnBoardingComplete());
        // as the survey choice and input text actions store them
        DynamicScreenGraphInternal.getSurveyManager2().setAnswer("favorite_layout", "grid");
        // setAnswer starts the list and addAnswer appends to it, so the stored answers read [grid,
        // story] in that order.
        DynamicScreenGraphInternal.getSurveyManager2().addAnswer("favorite_layout", "story");
        DynamicScreenGraphInternal.getInputInternalManager().setInputTextValue("user_name", "Ada");
        DynamicScreen.getOnBoardingManager().markOnBoardingComplete();

        DynamicScreens.initialize(new DynamicScreens.Qualifier());

        assertEquals(List.of("grid", "story"), DynamicScreen.getSurveyManager().getSurveyChoiceAnswerId("favorite_layout"));
        assertEquals("Ada", DynamicScreen.getInputManager().getInputTextValue("user_name"));
        assertTrue(DynamicScreen.getOnBoardingManager().isOnBoardingComplete());
    }
}
