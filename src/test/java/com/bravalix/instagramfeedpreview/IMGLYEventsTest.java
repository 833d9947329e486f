/*
 * Tests that changing the transform settings' aspect reaches the frame settings through the
 * IMGLYEvents accessors. With frames registered in the asset config, setting a 16:9 aspect must
 * make FrameSettings pick the matching 16:9 frame, and the host must record the aspect event
 * followed by the frame-config event. It also checks which accessor class IMGLYEvents answers for
 * a given observer.
 */
package com.bravalix.instagramfeedpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;
import ly.img.android.pesdk.EditorHost;
import ly.img.android.pesdk.backend.model.config.AspectConfig;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.state.$FrameSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMGLYEventsTest {

    @Test
    public void anAspectChangeReachesTheFrameSettingsThroughTheirAccessor() {
        EditorHost host = new EditorHost();
        IMGLYEvents events = (IMGLYEvents) host.getHandler().getEvents();
        // square and wide share the third argument 7 while otherWide has 8; wide is expected over
        // otherWide even though otherWide is added first.
        FrameAsset square = new FrameAsset("lines_1_1", new AspectConfig(1.0), 7);
        FrameAsset wide = new FrameAsset("lines_16_9", new AspectConfig(16 / 9.0), 7);
        FrameAsset otherWide = new FrameAsset("dots_16_9", new AspectConfig(16 / 9.0), 8);
        host.getHandler().getStateModel(AssetConfig.class).addAsset(square, otherWide, wide);
        FrameSettings frame = host.getHandler().getStateModel(FrameSettings.class);
        frame.setFrameConfig(square);
        // Read once here, so the later read is expected to hold only what the aspect change
        // causes.
        host.events();

        host.getHandler().getStateModel(TransformSettings.class).setAspectConfig(new AspectConfig(16 / 9.0));
        assertSame(wide, frame.getFrameConfig());
        // Order matters: the aspect event first, then the frame change it caused.
        assertEquals(List.of(IMGLYEvents.TransformSettings_ASPECT, IMGLYEvents.FrameSettings_FRAME_CONFIG), host.events());

        // an observer's subclass is answered with its parent's accessor; an unknown observer with none
        assertSame($FrameSettings_EventAccessor.class, events.getEventSetClass(new FrameSettings() { }));
        assertNull(events.getEventSetClass(new Object()));
    }
}
