/*
 * Checks UgiUiUtil's static helpers with fixed inputs: colour arithmetic and the luminance rule
 * that decides text contrast, a depth-first search through a view tree, and the mapping of
 * inventory and tag-access codes to messages. One of those messages puts in the device model.
 * Every test calls the helpers directly, so no activity or reader is involved.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiUiUtilTest extends SdkTestSupport {
    @Test
    public void colourRulesLightenDarkenAndKeepTextReadable() {
        // The expected channels are exact, so these asserts fail on any change to how lightening
        // or darkening by 0.95 scales or rounds a channel.
        assertEquals(77, Color.red(UgiUiUtil.lightenColor(UgiUiUtil.UI_COLOR, 0.95)));
        assertEquals(64, Color.red(UgiUiUtil.darkenColor(UgiUiUtil.UI_COLOR, 0.95)));
        // Luminance runs from 0 to 1: white gives exactly 1.0 and UI_COLOR about 0.445.
        assertEquals(0.445, UgiUiUtil.getColorLuminance(UgiUiUtil.UI_COLOR), 0.001);
        assertEquals(1.0, UgiUiUtil.getColorLuminance(Color.WHITE), 1e-9);

        // On white, UI_COLOR is already dark enough and must come back unchanged. On light grey it
        // must be darkened until its luminance sits more than 0.3 below the grey.
        assertEquals(UgiUiUtil.UI_COLOR, UgiUiUtil.modifyColorToBeSufficientlyDarkForText(UgiUiUtil.UI_COLOR, Color.WHITE));
        int onGrey = UgiUiUtil.modifyColorToBeSufficientlyDarkForText(UgiUiUtil.UI_COLOR, Color.LTGRAY);
        assertTrue(UgiUiUtil.getColorLuminance(Color.LTGRAY) - UgiUiUtil.getColorLuminance(onGrey) > 0.3);
        // On black the result only has to stay above 0.3 luminance, which UI_COLOR's own 0.445
        // already meets.
        int onBlack = UgiUiUtil.modifyColorToBeSufficientlyDarkForText(UgiUiUtil.UI_COLOR, Color.BLACK);
        assertTrue(UgiUiUtil.getColorLuminance(onBlack) > 0.3);
        // NULL_COLOR is a real, partly transparent ARGB value (alpha 69), not zero, so it differs
        // from Color.TRANSPARENT.
        assertEquals("a=69,r=18,g=35,b=52", UgiUiUtil.colorToString(UgiUiUtil.NULL_COLOR));
    }

    @Test
    public void traverseSubviewsGoesDepthFirstAndStopsAtTheFirstAnswer() {
        LinearLayout parent = new LinearLayout(context);
        FrameLayout group = new FrameLayout(context);
        View deep = new View(context);
        View second = new View(context);
        group.addView(deep);
        parent.addView(group);
        parent.addView(second);
        final List<View> visited = new ArrayList<>();
        // The visit order group, deep, second shows a pre-order, depth-first walk that never
        // passes the root itself to the callback. The first non-null return ends the walk and
        // becomes the result.
        View found = UgiUiUtil.traverseSubviews(parent, new UgiUiUtil.TraverseSubviewsCallback() {
            @Override
            public View exec(View view) {
                visited.add(view);
                return view == second ? view : null;
            }
        });
        assertSame(second, found);
        assertEquals(List.of(group, deep, second), visited);
    }

    @Test
    public void errorMessagesForKnownAndUnknownCodes() {
        // Code 0 gives null, meaning no message. An unmapped code gives "Unknown error" with its
        // number rather than null.
        assertNull(UgiUiUtil.getInventoryErrorMessage(0));
        assertEquals("The reader is too hot", UgiUiUtil.getInventoryErrorMessage(8));
        assertEquals("Unknown error 42", UgiUiUtil.getInventoryErrorMessage(42));
        // Tag-access results follow the same pattern: OK gives null.
        assertNull(UgiUiUtil.getTagAccessErrorMessage(UgiInventory.TagAccessReturnValues.OK));
        assertEquals("Tag not found", UgiUiUtil.getTagAccessErrorMessage(UgiInventory.TagAccessReturnValues.TAG_NOT_FOUND));
    }

    @Test
    public void deviceNameFollowsTheModel() {
        // The message names PD20 before any model is set here and PD67 after ShadowBuild sets it,
        // so the device name is read on each call rather than kept.
        assertEquals("PD20 is not provisioned", UgiUiUtil.getInventoryErrorMessage(9));
        ShadowBuild.setModel("PD67");
        assertEquals("PD67 is not provisioned", UgiUiUtil.getInventoryErrorMessage(9));
        // A null string gives null instead of throwing.
        assertNull(UgiUiUtil.getStringWithDeviceName(null));
    }
}
