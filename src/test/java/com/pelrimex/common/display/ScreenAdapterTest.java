/*
 * Runs ScreenAdapter on a Robolectric 360x640 dp xhdpi screen, then in landscape, and checks the
 * static scales it stores in DisplayContext and the values derived from them.
 */
package com.pelrimex.common.display;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelrimex.common.context.DisplayContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenAdapterTest {

    @Test
    public void scalesFollowTheDisplayInPortraitAndLandscapeAndUnsetLeavesValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenAdapter adapter = ScreenAdapter.getInstance(activity);

        // 720x1280 against the 480x800 portrait reference
        assertEquals(1, adapter.getScreenOrintation());
        // At density 2 the screen is 720x1280 px, so 720 / 480 = 1.5 and 1280 / 800 = 1.6. A value
        // of 100 therefore becomes 150 wide and 160 high.
        assertEquals(1.5f, DisplayContext.scaleX, 1e-4f);
        assertEquals(1.6f, DisplayContext.scaleY, 1e-4f);
        assertEquals(2f, DisplayContext.density, 1e-4f);
        assertEquals(150, adapter.ComputeWidth(100));
        assertEquals(160, adapter.ComputeHeight(100));
        assertEquals(14.4f, adapter.computeFontSize(12).floatValue(), 1e-4f);
        // 640 is half of the 1280 px height, for a rate of 50.
        assertEquals(640f, adapter.getHeightByRate(50), 1e-4f);

        // 1280x720 against the 800x480 landscape reference, refreshed by getInstance()
        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifier swaps width and height, so the scales swap too: 1280 / 800 = 1.6
        // and 720 / 480 = 1.5.
        adapter = ScreenAdapter.getInstance();
        assertEquals(0, adapter.getScreenOrintation());
        assertEquals(1.6f, DisplayContext.scaleX, 1e-4f);
        assertEquals(1.5f, DisplayContext.scaleY, 1e-4f);
        assertEquals(160, adapter.ComputeWidth(100));
        assertEquals(150, adapter.ComputeHeight(100));

        // a negative scale means unset: values come back unchanged
        DisplayContext.scaleX = -1;
        // DisplayContext is static, so this value stays in place for anything that later runs in
        // the same JVM.
        assertEquals(100, adapter.ComputeWidth(100));
        assertEquals(12, adapter.computeFontSize(12).intValue());
    }
}
