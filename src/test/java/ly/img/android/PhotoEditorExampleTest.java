/*
 * Runs PhotoEditorExample.host on two paths and compares only the last line it prints. A photo
 * path with no file behind it loads as a BROKEN source. A licence file whose signature cannot be
 * verified is refused.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's photo-editor example (examples/photo-editor) on the paths the editor's other tests don't take. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorExampleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects the example's output through a UTF-8 print stream with auto-flush and returns only
     * the final line, which carries the outcome of the run.
     */
    private static String host(String photo, String licence) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PhotoEditorExample.host(photo, licence, new PrintStream(printed, true, StandardCharsets.UTF_8));
        String[] lines = printed.toString(StandardCharsets.UTF_8).split(System.lineSeparator());
        return lines[lines.length - 1];
    }

    @Test
    public void aPathThatIsNotAFileIsABrokenSource() throws Exception {
        String missing = new File(folder.getRoot(), "photo.png").getPath();
        // The line lists the events dispatched while loading, in order, then the source type; the
        // missing file is reported both broken and unsupported.
        assertEquals("load " + missing + ": [LoadSettings.SOURCE, EditorShowState.IS_READY, LoadState.IS_READY, "
                + "LoadState.SOURCE_IS_BROKEN, LoadState.SOURCE_IS_UNSUPPORTED] -> source type BROKEN", host(missing, ""));
    }

    /** The refused licence stays installed: a sandbox of its own (an otherwise unused instrumentation setting). */
    @Test
    @Config(instrumentedPackages = "ly.img.android.photo_editor_example_sandbox")
    public void aLicenceFileGivenBeforeTheEditorStartsIsRefused() throws Exception {
        File licence = folder.newFile("licence.json");
        Files.writeString(licence.toPath(), "{\"signature\":\"bWFkZSB1cA==\",\"domains\":[\"https://api.photoeditorsdk.com\"],"
                + "\"owner\":\"Me\",\"platform\":\"android\",\"api_token\":\"mine\",\"enterprise_license\":false,"
                + "\"app_identifiers\":[\"com.bravalix.instagramfeedpreview\"],\"features\":[\"brush\"]}\n");
        // The photo file exists but is empty; the last line is still the licence refusal, prefixed
        // with the licence file's path.
        assertEquals("licence " + licence + ": refused: The license signature could not be verified.",
                host(folder.newFile("photo.png").getPath(), licence.getPath()));
    }
}
