/*
 * Tests UgiUiActivity through TitledActivity. It covers passing data into a started activity and a
 * result back to the starter's completion, and finishing every activity above the task root. It
 * also covers the disconnected dialog shown while an inventory runs without a reader, plus theme
 * colours and key handling. Activities are built with Robolectric, and the test sets task-root
 * flags by hand where the base class decides on them.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiUiActivityTest extends SdkTestSupport {
    /** A screen with the SDK's title and footer under the ids UgiUiActivity looks up. */
    public static class TitledActivity extends UgiUiActivity {
        /**
         * Records the key callbacks the activity receives, so the key test can check which handler
         * ran.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            UgiTitleView title = new UgiTitleView(this, null);
            // The ids must be the ones the base class looks up, or getTitleView and the theme
            // colour could not reach these views.
            title.setId(R.id.ugi_title_view);
            layout.addView(title);
            UgiFooterView footer = new UgiFooterView(this, null);
            footer.setId(R.id.ugi_footer_view);
            layout.addView(footer);
            setContentView(layout);
        }

        @Override
        public void onPD67LeftButton() {
            events.add("left");
        }
    }

    @Test
    public void startsAnActivityWithDataAndGetsItsDataBack() {
        TitledActivity first = Robolectric.buildActivity(TitledActivity.class).setup().get();
        final List<Object> returned = new ArrayList<>();
        first.startActivityWithTransition(TitledActivity.class, "in", new UgiUiActivity.StartActivityWithTransitionCompletion() {
            @Override
            public void exec(Object data) {
                returned.add(data);
            }
        });
        // startActivityWithTransition starts the next screen for a result; its intent builds the
        // second activity, so the "in" data travels with it.
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        TitledActivity second = Robolectric.buildActivity(TitledActivity.class, started.intent).setup().get();
        assertEquals("in", second.getDataPassedIn());
        // A non-root activity gets a visible back button from configureTitleViewNavigation.
        shadowOf(second).setIsTaskRoot(false);
        second.configureTitleViewNavigation();
        assertEquals(View.VISIBLE, second.getTitleView().findViewById(R.id.ugi_title_bar_back_button).getVisibility());

        second.goBackWithData("out");
        assertTrue(second.isFinishing());
        // The result is delivered by hand; the completion then receives the data given to
        // goBackWithData.
        shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals(List.of("out"), returned);
    }

    @Test
    public void finishesActivitiesDownToTheRoot() {
        TitledActivity root = Robolectric.buildActivity(TitledActivity.class).setup().get();
        TitledActivity top = Robolectric.buildActivity(TitledActivity.class).setup().get();
        shadowOf(root).setIsTaskRoot(true);
        shadowOf(top).setIsTaskRoot(false);
        final boolean[] done = new boolean[1];
        // A null target means finishing down to the root: the top activity finishes and the root
        // stays.
        UgiUiActivity.finishToRootOrSpecificActivity(null, new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        assertTrue(top.isFinishing());
        // The callback waits for the finished activity's onDestroy, not just for finish.
        assertFalse(done[0]);
        top.onDestroy();
        assertTrue(done[0]);
        assertFalse(root.isFinishing());
    }

    @Test
    public void showsTheDisconnectedDialogWhileAnUnpausedInventoryRunsDisconnected() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        idle(0);
        activity.setDisplayDialogIfDisconnected(true);
        assertFalse(UgiUiUtil.isDisconnectedAlertActive());
        // No reader is attached, so a running, unpaused inventory counts as disconnected and the
        // dialog appears after idle.
        UgiInventory inventory = Ugi.getSingleton().startInventory(new UgiInventoryDelegate() {}, new UgiRfidConfiguration());
        idle(0);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Pausing the inventory is enough to hide the dialog and clear the disconnected-alert
        // state.
        inventory.pauseInventory();
        assertFalse(alert.isShowing());
        assertFalse(UgiUiUtil.isDisconnectedAlertActive());
        inventory.stopInventory(null);
    }

    @Test
    public void passesThemeColoursToItsChildrenAndHandlesPd67Keys() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The theme colour reaches the title view's bottom line as a ColorDrawable of the same
        // colour.
        activity.setThemeColor(Color.rgb(0, 100, 0));
        View bottomLine = activity.getTitleView().findViewById(R.id.ugi_title_bar_bottom_line);
        assertEquals(Color.rgb(0, 100, 0), ((ColorDrawable) bottomLine.getBackground()).getColor());

        // On the default model the left key is not consumed.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
        ShadowBuild.setModel("PD67");
        // After ShadowBuild changes the model, the same key is consumed and routed to
        // onPD67LeftButton, which records "left".
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(List.of("left"), activity.events);
    }
}
