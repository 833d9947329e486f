/*
 * Exercises the survey and input actions on one test page. Choice clicks are stored as ordered
 * answers, a seek bar as a text answer, and a name field is validated and injected. A photo is
 * imported through a picker. Each test starts the page after a fresh synchronization. The import
 * tests drive the picker handshake by hand: the page starts InputImageImportActivity, which starts
 * an ACTION_GET_CONTENT picker for a result.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.StandInBackend;

import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter;
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.InputImageImportActivity;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import rendaria.DynamicScreenGraphInternal;

/** Survey and input actions, on the configuration's test page FEDPW#test#survey. */
@RunWith(RobolectricTestRunner.class)
public class DynamicScreenSurveyTest {

    private final DynamicScreens.Events events = new DynamicScreens.Events();
    private ActivityController<PageContainerActivity> page;

    @Before
    public void showThePage() throws Exception {
        StandInBackend.start();
        DynamicScreens.initialize(Set.of(DynamicScreens.STORE), new DynamicScreens.Qualifier(), events.listener, new DynamicScreens.InApps());
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
        page = DynamicScreens.start("FEDPW#test#survey");
    }

    private <T extends View> T view(String name) {
        return DynamicScreens.view(page.get(), name);
    }

    /**
     * Reads the stored answers of a question, in the order they were given.
     */
    private static List<String> answers(String questionId) {
        return DynamicScreen.getSurveyManager().getSurveyChoiceAnswerId(questionId);
    }

    @Test
    public void storesTheChoicesAndShowsWhichAreSelected() {
        click(page.get(), "survey_story");
        click(page.get(), "survey_grid");
        // Clicking grid after story leaves only grid, so the story picked first is not kept.
        assertEquals(List.of("grid"), answers("favorite_formats"));
        assertTrue(view("survey_grid").isSelected());
        assertEquals(View.VISIBLE, view("survey_grid_checked").getVisibility());
        assertEquals(View.INVISIBLE, view("survey_grid_unchecked").getVisibility());

        click(page.get(), "survey_story");
        click(page.get(), "survey_reel");
        assertEquals(List.of("grid", "story", "reel"), answers("favorite_formats"));
        // The rank is the choice's position counted from 1, and reel is third in [grid, story,
        // reel].
        assertEquals("3", this.<TextView>view("survey_reel_rank").getText().toString());
        click(page.get(), "survey_no_story");
        assertEquals(List.of("grid", "reel"), answers("favorite_formats"));
        // Removing story moves reel to second place, so its rank becomes 2.
        assertEquals("2", this.<TextView>view("survey_reel_rank").getText().toString());
        // A second click on reel removes it and clears its selected state.
        click(page.get(), "survey_reel");
        assertEquals(List.of("grid"), answers("favorite_formats"));
        assertTrue(!view("survey_reel").isSelected());

        SeekBar postsPerWeek = view("survey_posts_per_week");
        postsPerWeek.setProgress(7);
        // The listener is called by hand with fromUser = true, as a drag by the user would do, and
        // progress 7 is stored as the text "7".
        shadowOf(postsPerWeek).getOnSeekBarChangeListener().onProgressChanged(postsPerWeek, 7, true);
        assertEquals(List.of("7"), answers("posts_per_week"));
    }

    @Test
    public void validatesTheTextInjectsItAndShowsWhatItsConditionsAllow() {
        EditText name = view("input_name");
        View next = view("survey_continue");
        // Hidden at first, since the name is empty and no formats are chosen.
        assertEquals(View.INVISIBLE, next.getVisibility());

        name.setText("Ada Lovelace-Byron");
        // The 18-character text is over the limit, so the error shows and nothing is stored.
        assertEquals("Too long", name.getError().toString());
        assertNull(DynamicScreen.getInputManager().getInputTextValue("user_name"));
        name.setText("Ada");
        assertNull(name.getError());
        name.setText("A");
        // A single character is under the minimum, so the field shows the other message.
        assertEquals("Too short", name.getError().toString());
        name.setText("Ada");
        assertEquals("Ada", DynamicScreen.getInputManager().getInputTextValue("user_name"));

        // shown once the name is valid and two formats are chosen
        click(page.get(), "survey_story");
        assertEquals(View.INVISIBLE, next.getVisibility());
        click(page.get(), "survey_reel");
        // Reel makes two formats together with story, and with the valid name both conditions now
        // hold.
        assertEquals(View.VISIBLE, next.getVisibility());

        // the name typed is injected and filled in when the page shows again
        page.get().onBackPressed();
        // The page is destroyed and started again, so the greeting and the field can only get the
        // name from the stored input.
        page.pause().stop().destroy();
        page = DynamicScreens.start("FEDPW#test#survey");
        assertEquals("Welcome, Ada", this.<TextView>view("input_greeting").getText().toString());
        assertEquals("Ada", this.<EditText>view("input_name").getText().toString());
    }

    @Test
    public void aTextWithAMinimumAndNoMaximumTakesALongText() {
        EditText nickname = new EditText(page.get());
        // A maximum of 0 is taken as no maximum, so 18 characters pass the minimum of 2 and are
        // stored.
        new InputTextAction(0, "nickname", 2, 0, "Too short", null, List.of(), new BooleanConstFilter(true))
                .bindEditText(nickname, DynamicScreenGraphInternal.getInputInternalManager());

        nickname.setText("Ada Lovelace-Byron");
        assertNull(nickname.getError());
        assertEquals("Ada Lovelace-Byron", DynamicScreenGraphInternal.getInputInternalManager().getInputTextValue("nickname"));
    }

    @Test
    public void importsAPhotoThroughThePickerAndPreviewsIt() throws Exception {
        click(page.get(), "input_photo_pick");
        // The importer is started through the application, so its intent is read from the
        // application's shadow.
        Intent importIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity importer = Robolectric.buildActivity(InputImageImportActivity.class, importIntent).setup().get();
        Intent picker = shadowOf(importer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // the picker's answer: a photo of the device's gallery
        Uri photo = Uri.parse("content://gallery.example/photos/42");
        // The content resolver serves the PNG file's bytes for the photo URI, so the importer
        // reads a real image.
        shadowOf(importer.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Files.readAllBytes(new File("stubs/dynamic-configuration/assets/premium_badge.png").toPath())));
        // RESULT_OK with the URI makes the importer finish, and the photo then exists as a file at
        // the input image path.
        shadowOf(importer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(importer.isFinishing());

        ImageView preview = view("input_photo");
        // The preview loads asynchronously, hence the wait.
        DynamicScreens.waitFor(() -> preview.getDrawable() != null);
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(DynamicScreen.getInputManager().getInputImagePath("profile_photo")).isFile());
    }

    @Test
    public void theImporterRecreatedWhileThePickerIsShownOpensNoSecondPicker() {
        click(page.get(), "input_photo_pick");
        Intent importIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InputImageImportActivity> importer = Robolectric.buildActivity(InputImageImportActivity.class, importIntent).setup();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(importer.get()).getNextStartedActivityForResult().intent.getAction());

        // the device turns while the picker is shown
        importer.recreate();
        ShadowActivity.IntentForResult next = shadowOf(importer.get()).getNextStartedActivityForResult();
        assertNotEquals(Intent.ACTION_GET_CONTENT, next == null ? null : next.intent.getAction());
    }
}
