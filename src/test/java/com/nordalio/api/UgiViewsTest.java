/*
 * Drives the SDK's views inside a resumed TestActivity and judges them by what they draw and which
 * children they show. The views covered are footer buttons and their colours per state, the
 * connection and battery icon, the title bar with its buttons, theme and scanning wave, a
 * segmented control built from XML attributes, and the tag cell with its read history. render lays
 * a view out at a fixed width and paints it into a bitmap, and count tallies pixels near a colour.
 * readable applies the same 0.3 luminance gap that UgiUiUtilTest demands of
 * modifyColorToBeSufficientlyDarkForText. Tests that depend on the reader call attachReader first
 * and wait with idle before checks on later updates.
 */
package com.nordalio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UgiViewsTest extends SdkTestSupport {
    private TestActivity activity;
    private LinearLayout content;

    @Before
    public void showScreen() {
        // Each test gets a fresh activity whose content is an empty vertical LinearLayout. Views
        // added to content are therefore attached to a window, and the status test relies on that
        // when it detaches its view.
        activity = resumeActivity().get();
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(content);
    }

    static Bitmap render(View view) {
        // The width is exactly 480 pixels and the height unspecified, so the view picks its own
        // height. It is then laid out at the origin and drawn into a new ARGB_8888 bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, ...) keeps createBitmap, which rejects a zero width or height, working when
        // a view measures empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels within a small distance of color. */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts only if its alpha is above 200 and its summed red, green and blue
                // differences are under 30. For example, (255,250,10) against yellow (255,255,0)
                // is 0+5+10 = 15 and counts; translucent pixels never count however close their
                // colour.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 30)
                    n++;
            }
        }
        return n;
    }

    static boolean readable(int textColor, int background) {
        // The absolute difference makes both dark-on-light and light-on-dark pass.
        return Math.abs(UgiUiUtil.getColorLuminance(textColor) - UgiUiUtil.getColorLuminance(background)) > 0.3;
    }

    @Test
    public void buttonsFillWithTheirColoursPerStateWithReadableText() {
        // The footer is built without attributes. Only its centre button is given a title, and its
        // default fill must cover more than 100 pixels with text readable against that fill.
        UgiFooterView footer = new UgiFooterView(activity, null);
        content.addView(footer);
        footer.setCenter("Start", null);
        Button center = footer.findViewById(R.id.ugi_footer_center_button);
        assertTrue(count(render(center), UgiUiUtil.DEFAULT_BUTTON_COLOR) > 100);
        assertTrue(readable(center.getCurrentTextColor(), UgiUiUtil.DEFAULT_BUTTON_COLOR));

        // Once the button is pressed, the pressed-colour override fills it yellow, and the text
        // colour must also change to read on yellow.
        footer.setButtonPressedColorOverride(Color.YELLOW);
        center.setPressed(true);
        assertTrue(count(render(center), Color.YELLOW) > 100);
        assertTrue(readable(center.getCurrentTextColor(), Color.YELLOW));
        center.setPressed(false);
        // Disabled, the button must draw none of the default button colour, so the disabled state
        // has a fill of its own.
        center.setEnabled(false);
        assertEquals(0, count(render(center), UgiUiUtil.DEFAULT_BUTTON_COLOR));

        // Without an override the button follows the current activity's colours.
        activity.setButtonColor(Color.rgb(0, 128, 0));
        center.setEnabled(true);
        assertTrue(count(render(center), Color.rgb(0, 128, 0)) > 100);

        // A bordered button has no fill, so its text must read on a light screen.
        center.setTag("UgiButton_button_border");
        // The tag is changed by hand, so the test restyles the footer's children explicitly before
        // checking the border style's text against a white screen.
        UgiUiUtil.updateThemeColorsInChildren(footer);
        assertTrue(readable(center.getCurrentTextColor(), Color.WHITE));
    }

    @Test
    public void statusImageShowsTheConnectionAndBatteryUntilDetached() {
        UgiStatusImageView status = new UgiStatusImageView(activity, null);
        content.addView(status);
        idle(0);
        // With no reader attached, the icon must draw at least 20 pixels of grey 120,120,120.
        assertTrue(count(render(status), Color.rgb(120, 120, 120)) > 20);

        attachReader();
        Jni.reader.lowBattery = true;
        // The test waits 3000 ms after raising lowBattery on Jni.reader before it expects the
        // orange 230,150,0 low-battery colour.
        idle(3000);
        assertTrue(count(render(status), Color.rgb(230, 150, 0)) > 20);
        status.setColor(Color.BLUE);
        // An explicit colour must remove every orange pixel, so it replaces the battery colour
        // rather than drawing alongside it.
        assertEquals(0, count(render(status), Color.rgb(230, 150, 0)));
        status.setColor(UgiUiUtil.NULL_COLOR);

        // A click shows no dialog until setDisplayVersionInfoOnTouch(true). After that a click
        // leads to a showing dialog once idle(0) has run.
        status.performClick();
        assertFalse(ShadowDialog.getShownDialogs().size() > 0);
        status.setDisplayVersionInfoOnTouch(true);
        status.performClick();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After removal from the window the view must stop following the reader: charging is set
        // and time passes, yet no charging blue 20,90,220 appears.
        content.removeView(status);
        Jni.reader.isCharging = true;
        idle(3000);
        assertEquals(0, count(render(status), Color.rgb(20, 90, 220)));
    }

    @Test
    public void titleViewShowsTitleButtonsThemeAndTheWaveWhileScanning() {
        UgiTitleView title = new UgiTitleView(activity, null);
        content.addView(title);
        TextView titleText = title.findViewById(R.id.ugi_title_bar_title);
        // A new title bar shows the default title until setTheTitle replaces it, and setting a
        // title image makes that image visible.
        assertEquals("NordaLio API", titleText.getText().toString());
        title.setTheTitle("Tags");
        assertEquals("Tags", titleText.getText().toString());
        title.setTitleImage(R.drawable.ugi_btn_back);
        assertEquals(View.VISIBLE, title.findViewById(R.id.ugi_title_bar_title_image).getVisibility());

        View back = title.findViewById(R.id.ugi_title_bar_back_button);
        // The back button starts INVISIBLE, not GONE, so it keeps its space in the bar.
        // performClick still runs the completion, because performClick does not check visibility.
        assertEquals(View.INVISIBLE, back.getVisibility());
        final int[] clicks = new int[2];
        title.setBackButtonCompletion(new Runnable() {
            @Override
            public void run() {
                clicks[0]++;
            }
        });
        back.performClick();
        View right = title.findViewById(R.id.ugi_title_bar_right_button);
        // The right button stays GONE until setRightButton gives it an image and an action.
        assertEquals(View.GONE, right.getVisibility());
        title.setRightButton(R.drawable.ugi_radio_checked, UgiUiUtil.NULL_COLOR, 0, UgiUiUtil.NULL_COLOR, new Runnable() {
            @Override
            public void run() {
                clicks[1]++;
            }
        });
        right.performClick();
        assertEquals(View.VISIBLE, right.getVisibility());
        // Each slot counts one callback, so {1, 1} shows that the back and right actions each ran
        // exactly once.
        assertArrayEquals(new int[] {1, 1}, clicks);

        // The back image is tinted with the theme colour; a theme background turns it to the text colour.
        title.updateThemeColors();
        // After updateThemeColors the back image shows the default theme colour. With the
        // theme-coloured background on, it turns white and the bottom divider is hidden.
        assertTrue(count(render(back), UgiUiUtil.DEFAULT_THEME_COLOR) > 20);
        title.setUseBackgroundBasedOnThemeColor(true);
        assertTrue(count(render(back), Color.WHITE) > 20);
        assertEquals(View.GONE, title.findViewById(R.id.ugi_title_bar_bottom_line).getVisibility());

        View wave = title.findViewById(R.id.ugi_title_bar_searching_animation);
        title.setDisplayWaveAnimationWhileScanning(true);
        // The wave stays invisible until an inventory starts, shows while it runs and hides after
        // stopInventory. No idle comes between these checks, so the view must react at once to
        // inventory start and stop.
        assertEquals(View.INVISIBLE, wave.getVisibility());
        attachReader();
        UgiInventory inventory = Ugi.getSingleton().startInventory(new UgiInventoryDelegate() {}, new UgiRfidConfiguration());
        assertEquals(View.VISIBLE, wave.getVisibility());
        inventory.stopInventory(null);
        assertEquals(View.INVISIBLE, wave.getVisibility());
        title.setHideBatteryStatusIndicator(true);
        // Hiding the battery indicator makes the status view GONE, so it also leaves the layout.
        assertEquals(View.GONE, title.findViewById(R.id.ugi_title_bar_status_view).getVisibility());
    }

    @Test
    public void footerShowsOnlyWhileAButtonDoes() {
        UgiFooterView footer = new UgiFooterView(activity, null);
        content.addView(footer);
        // A footer with no titled button is GONE. It shows as soon as any button gets a title and
        // hides again when the last title is cleared.
        assertEquals(View.GONE, footer.getVisibility());
        final int[] clicks = new int[1];
        footer.setRight("Next", new Runnable() {
            @Override
            public void run() {
                clicks[0]++;
            }
        });
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.findViewById(R.id.ugi_footer_right_button).performClick();
        assertEquals(1, clicks[0]);
        footer.setCenter(null, null);
        // A null title hides that one button.
        assertEquals(View.GONE, footer.findViewById(R.id.ugi_footer_center_button).getVisibility());
        footer.setRight(null, null);
        assertEquals(View.GONE, footer.getVisibility());
        footer.setLeft("Back", null);
        // setForcedHidden keeps the footer GONE even though the left button now has a title.
        footer.setForcedHidden(true);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void segmentedControlComesFromXmlAttributesAndTellsOnlyUserChanges() {
        // The attributes reach the control as inflation would pass them. The segments come from a
        // framework string array, so the test expects one TextView child per entry, selection 1,
        // and a green theme override parsed from the colour string.
        UgiSegmentedControl control = new UgiSegmentedControl(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.segments, "@android:array/organizationTypes")
            .addAttribute(R.attr.initialSelection, "1")
            .addAttribute(R.attr.themeColor, "#FF008000")
            .build());
        CharSequence[] expected = activity.getResources().getTextArray(android.R.array.organizationTypes);
        assertEquals(expected.length, control.getChildCount());
        assertEquals(expected[0], ((TextView) control.getChildAt(0)).getText());
        assertEquals(1, control.getSelectedIndex());
        assertEquals(Color.rgb(0, 128, 0), control.getThemeColorOverride());

        // told starts at -1, a value no listener call has supplied yet, so the checks can tell
        // whether the listener ran.
        final int[] told = {-1};
        control.setSelectedIndexChangedListener(new UgiSegmentedControl.SelectedIndexChangedListener() {
            @Override
            public void onSelectedIndexChanged(int index) {
                told[0] = index;
            }
        });
        // With false the selection changes without notifying the listener. A click on a segment
        // notifies with that segment's index.
        control.setSelectedIndex(0, false);
        assertEquals(-1, told[0]);
        control.getChildAt(1).performClick();
        assertEquals(1, told[0]);
        // With true the listener is notified even for -1, because told goes from 1 back to -1. -1
        // also leaves no segment selected.
        control.setSelectedIndex(-1, true);
        assertEquals(-1, told[0]);
        assertEquals(-1, control.getSelectedIndex());
    }

    @Test
    public void tagCellShowsATagsReadHistory() {
        attachReader();
        // An inventory runs for 1600 ms with one tag in the field, so the recording delegate has
        // found that tag before the cell is given it.
        addTag("300000000000000000000001", 8);
        UgiInventoryTest.RecordingDelegate delegate = new UgiInventoryTest.RecordingDelegate();
        Ugi.getSingleton().startInventory(delegate, new UgiRfidConfiguration());
        idle(1600);
        UgiTagCell cell = new UgiTagCell(activity, null);
        content.addView(cell);
        View history = cell.findViewById(R.id.ugi_tag_list_item_history);
        // The read-history view stays GONE until a tag is set, and goes GONE again when the tag is
        // set to null.
        assertEquals(View.GONE, history.getVisibility());
        cell.setTitle("300000000000000000000001");
        cell.setDetail("detail");
        cell.setDisplayTag(delegate.found.get(0));
        assertEquals(View.VISIBLE, history.getVisibility());
        UgiUiUtil.updateThemeColorsInChildren(cell);
        // After restyling, the drawn cell must contain at least 20 pixels of the default theme
        // colour.
        assertTrue(count(render(cell), UgiUiUtil.DEFAULT_THEME_COLOR) > 20);
        cell.setDisplayTag(null);
        assertEquals(View.GONE, history.getVisibility());
    }
}
