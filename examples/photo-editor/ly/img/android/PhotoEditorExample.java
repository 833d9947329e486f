/*
 * Runs a photo editor's state under Robolectric and reports, step by step, what each change
 * dispatched and what the models read back. main runs the single JUnit test, and its run method
 * passes the photo and licence system properties to host. host builds the StateHandler and
 * subscribes a list to its event source. After each group of setters it calls drain, so every
 * printed line shows only the events that step caused, followed by values read from the state
 * models. The list is a CopyOnWriteArrayList, so the listener's appends and drain's cut need no
 * lock.
 */
package ly.img.android;

import android.graphics.Color;
import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import kotlin.Unit;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.utils.ThreadUtils;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo editor's host part, the README's photo-editor command (not a test: surefire's name patterns skip it):
 * starts a photo editor's state (StateHandler: PESDKInit and the licence check; the licence file of -Dlicence, if
 * given, as the licence string), loads the photo of -Dphoto as its source, changes a few settings through their
 * models, reverts one, reads the UI configs' defaults, and prints the events each step dispatched through the
 * app's IMGLYEvents and the values read back. Runs in this package for the licence string, which only the SDK sets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorExample {

    public static void main(String[] args) {
        // runClasses drives the class through its @RunWith Robolectric runner, so the test gets a
        // sandboxed Android environment. Failures are only printed; the exit code carries the
        // outcome: 0 when every test passed, otherwise 1.
        Result result = JUnitCore.runClasses(PhotoEditorExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILURE: " + failure.getTrace());
        }
        // Robolectric leaves non-daemon threads running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // An absent property becomes an empty string. An empty licence leaves the licence string
        // untouched, and an empty photo path becomes the working directory through
        // getAbsoluteFile.
        host(System.getProperty("photo", ""), System.getProperty("licence", ""), System.out);
    }

    /** The events dispatched since the last call. */
    private static List<String> drain(List<String> events) {
        // Copies first, then clears exactly that many entries from the front. Events appended
        // between the copy and the clear stay for the next call instead of being lost. Example:
        // three events are copied while a fourth arrives, so the fourth is printed with the next
        // step.
        List<String> drained = new ArrayList<>(events);
        events.subList(0, drained.size()).clear();
        return drained;
    }

    private static String colour(int color) {
        // %08x prints all 32 bits, alpha first, as zero-padded lower-case hex: Color.RED prints as
        // #ffff0000.
        return String.format("#%08x", color);
    }

    private static String brush(BrushSettings brush) {
        return "size " + brush.getBrushSize() + ", hardness " + brush.getBrushHardness() + ", colour " + colour(brush.getBrushColor());
    }

    static void host(String photo, String licence, PrintStream out) throws IOException, InterruptedException {
        // The file replaces the licence string before the StateHandler is built, since its
        // constructor performs the licence check. The bytes are read as UTF-8.
        if (!licence.isEmpty()) {
            LicenseManager.pesdkLicenseString = new String(Files.readAllBytes(Paths.get(licence)), StandardCharsets.UTF_8);
        }
        StateHandler editor;
        try {
            // An AuthorizationException means the licence was refused. The message is printed and
            // host returns, so no later step runs without an editor.
            editor = new StateHandler(RuntimeEnvironment.getApplication(), IMGLYProduct.PESDK);
        } catch (AuthorizationException refused) {
            out.println("licence " + licence + ": refused: " + refused.getMessage());
            return;
        }
        List<String> features = new ArrayList<>();
        // Collects, in declaration order, the names of the Feature constants the licence grants
        // for PESDK.
        for (Feature feature : Feature.values()) {
            if (SdkEnvironment.hasFeature(IMGLYProduct.PESDK, feature)) features.add(feature.name());
        }
        out.println("licence " + (licence.isEmpty() ? "(none: the demo licence)" : licence) + ": valid, watermark "
                + PESDK.hasWatermark() + ", features " + features);
        out.println("events dispatched by " + editor.getEvents().getClass().getName());

        // The listener only records. Each step below prints drain(events) right after its setters,
        // so each line's event list belongs to that step.
        List<String> events = new CopyOnWriteArrayList<>();
        editor.getEvents().addListener(events::add);

        // the source: the editor shows, and its load state scans the source on the SDK's worker; a task queued
        // there after it tells when the scan is done
        LoadState loadState = editor.getStateModel(LoadState.class);
        editor.getStateModel(LoadSettings.class).setSource(Uri.fromFile(new File(photo).getAbsoluteFile()));
        editor.getStateModel(EditorShowState.class).setReady(true);
        // await has no timeout: if the worker never runs the queued task, host blocks here
        // indefinitely.
        CountDownLatch scanned = new CountDownLatch(1);
        new ThreadUtils.ReplaceRunnable("PhotoEditorExample", () -> {
            scanned.countDown();
            return Unit.INSTANCE;
        }).invoke();
        scanned.await();
        // Any source type other than IMAGE ends the run after printing it, because the size and
        // format read next belong to an image source.
        if (loadState.getSourceType() != LoadState.SourceType.IMAGE) {
            out.println("load " + photo + ": " + drain(events) + " -> source type " + loadState.getSourceType());
            return;
        }
        ImageSize size = loadState.getSourceSize();
        out.println("load " + photo + ": " + drain(events) + " -> source type IMAGE, "
                + loadState.getImageSource().getImageFormat() + ", " + size.getWidth() + "x" + size.getHeight());

        BrushSettings brush = editor.getStateModel(BrushSettings.class);
        // The saved state is taken before the brush changes, so revertState near the end returns
        // the brush to these values. The revert line then prints whatever events that restore
        // dispatched.
        Settings.SaveState brushAtStart = brush.createSavedState();
        brush.setBrushSize(0.1f);
        brush.setBrushColor(Color.RED);
        out.println("brush size 0.1, colour red: " + drain(events) + " -> " + brush(brush));

        FrameSettings frame = editor.getStateModel(FrameSettings.class);
        frame.setFrameConfig(new FrameAsset("example_frame", null, 1, 0.3f));
        // The read-back prints the frame config's id and getFrameScale, so the line shows whether
        // the asset's 0.3 reached the settings.
        out.println("frame example_frame (scale 0.3): " + drain(events) + " -> frame " + frame.getFrameConfig().getId()
                + ", scale " + frame.getFrameScale());

        TextDesignLayerSettings textDesign = new TextDesignLayerSettings(new TextDesignBlocks());
        // The layer joins the layer list before its text and colour are set, so those setters act
        // on a layer the editor already holds. All their events are printed together in the next
        // line.
        editor.getStateModel(LayerListSettings.class).addLayer(textDesign);
        textDesign.setText("Hello");
        textDesign.setColor(Color.BLUE);
        out.println("text-design layer \"Hello\", blue: " + drain(events) + " -> " + textDesign.getStickerConfig().getId()
                + " \"" + textDesign.getText() + "\" " + colour(textDesign.getColor()) + ", layers "
                + editor.getStateModel(LayerListSettings.class).getLayerSettingsList().size());

        FocusSettings focus = editor.getStateModel(FocusSettings.class);
        focus.setFocusMode(FocusSettings.MODE.RADIAL);
        out.println("focus mode RADIAL: " + drain(events) + " -> " + focus.getFocusMode());

        PhotoEditorSaveSettings save = editor.getStateModel(PhotoEditorSaveSettings.class);
        save.setExportFormat(ImageExportFormat.PNG);
        out.println("export format PNG: " + drain(events) + " -> " + save.getExportFormat());

        brush.revertState(brushAtStart);
        out.println("brush reverted: " + drain(events) + " -> " + brush(brush) + ", colour set " + brush.hasBrushColor());

        UiConfigTextDesign uiTextDesign = editor.getStateModel(UiConfigTextDesign.class);
        UiConfigText uiText = editor.getStateModel(UiConfigText.class);
        // The UI configs are only read, so an events part is appended only when reading them
        // dispatched something.
        out.println("UI config defaults: brush colour " + colour(editor.getStateModel(UiConfigBrush.class).getDefaultBrushColor())
                + ", text-design layout " + uiTextDesign.getDefaultLayout() + " of " + uiTextDesign.getTextDesignList().size()
                + ", text colour " + colour(uiText.getDefaultTextColor()) + ", text alignment " + uiText.getDefaultTextAlignment()
                + ", focus options " + editor.getStateModel(UiConfigFocus.class).getOptionList().size()
                + (events.isEmpty() ? "" : ", events " + drain(events)));
    }
}
