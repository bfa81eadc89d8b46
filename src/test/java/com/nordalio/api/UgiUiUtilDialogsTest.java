/*
 * Checks the UgiUiUtil dialogs in both looks: platform AlertDialog and ProgressDialog first, then
 * UgiDialog once the styled-alert switch is turned on. Each test casts its first dialogs to
 * AlertDialog, so it needs that switch off when it starts. A resumed activity hosts the dialogs.
 * Completions come from record, so each test can compare the order they ran in with the single
 * events list. Clicks are followed by idle(0), so work posted by the click runs before the next
 * assertion.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiUiUtilDialogsTest extends SdkTestSupport {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void showScreen() {
        activity = resumeActivity().get();
    }

    /**
     * Builds a completion that appends its label to events, so the order of calls can be checked
     * at the end of each test.
     */
    private Runnable record(final String event) {
        return new Runnable() {
            @Override
            public void run() {
                events.add(event);
            }
        };
    }

    /**
     * Clicks a view in the dialog by id and then runs pending main-thread work, since the dialog's
     * response to a click may be posted.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void okNeutralCancelRunTheirCompletionsInBothStyles() {
        // Empty-string labels pick defaults: the positive button reads "OK", while the neutral
        // label "Later" is used as given.
        AlertDialog alert = (AlertDialog) UgiUiUtil.showOkNeutralCancel(activity, "Title", "Message", "", "Later", "", record("ok"), record("neutral"), record("cancel"));
        idle(0);
        assertTrue(alert.isShowing());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clicking neutral runs only the neutral completion and dismisses the dialog.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(alert.isShowing());

        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showOkCancel(activity, "Title", "Message", "Go", "", record("ok"), record("cancel"));
        idle(0);
        // In the styled look OK is the right button and Cancel the left, and an empty cancel label
        // falls back to "Cancel".
        assertEquals("Go", text(dialog, R.id.ugi_dialog_right_button));
        assertEquals("Cancel", text(dialog, R.id.ugi_dialog_left_button));
        // Runs the cancel completion, the second entry in events.
        click(dialog, R.id.ugi_dialog_left_button);
        dialog = (UgiDialog) UgiUiUtil.showOk(activity, "Title", "Message");
        assertEquals("OK", text(dialog, R.id.ugi_dialog_center_button));
        // A one-button dialog uses the centre button and keeps the left one invisible rather than
        // gone.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ugi_dialog_left_button).getVisibility());
        dialog = (UgiDialog) UgiUiUtil.showCancel(activity, "Title", "Message", record("cancel button"));
        assertEquals("Cancel", text(dialog, R.id.ugi_dialog_center_button));
        click(dialog, R.id.ugi_dialog_center_button);
        // The OK completions never run, since only neutral and cancel buttons were clicked.
        assertEquals(List.of("neutral", "cancel", "cancel button"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nullLabelsHideButtonsAndMarkersStyleTheText() {
        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        // With both labels null the whole button bar is gone; leading markers set the style and
        // are removed from the shown text.
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showOkCancel(activity, "@smaller@Small", "@left@@smaller@Left", null, null, null, null);
        idle(0);
        assertEquals(View.GONE, dialog.findViewById(R.id.ugi_dialog_button_bar).getVisibility());
        assertEquals("Small", text(dialog, R.id.ugi_dialog_title));
        assertEquals("Left", text(dialog, R.id.ugi_dialog_message));
        // "@smaller@" gives the title 16 sp; for example, at a scaled density of 2 that is 32 px.
        assertEquals(16.0f * activity.getResources().getDisplayMetrics().scaledDensity, ((TextView) dialog.findViewById(R.id.ugi_dialog_title)).getTextSize(), 0.01f);
        // hideUI dismisses a dialog that has no buttons to close it.
        UgiUiUtil.hideUI(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choicesAskToChooseAndAConfirmationCanWithholdNext() {
        final Runnable[] next = new Runnable[1];
        UgiUiUtil.ShowChoicesCompletion chosen = new UgiUiUtil.ShowChoicesCompletion() {
            @Override
            public void exec(int i, String s) {
                events.add("chose " + i + " " + s);
            }
        };
        UgiUiUtil.ShowChoicesConfirmationCompletion confirmation = new UgiUiUtil.ShowChoicesConfirmationCompletion() {
            @Override
            public void exec(int i, String s, Runnable n) {
                events.add("confirm " + s);
                next[0] = n;
            }
        };
        String[] choices = {"Red", "Green"};
        // A selected index of -1 starts with nothing chosen.
        AlertDialog alert = (AlertDialog) UgiUiUtil.showChoices(activity, choices, -1, "Colour", null, "", true, chosen, null, null);
        idle(0);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // OK with nothing chosen keeps the dialog open and shows a second alert asking for a
        // choice.
        assertTrue(alert.isShowing());
        AlertDialog mustChoose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please choose an option", org.robolectric.Shadows.shadowOf(mustChoose).getMessage().toString());
        mustChoose.dismiss();
        // Choosing row 1 and then OK runs chosen with 1 and "Green" and closes the dialog.
        alert.getListView().performItemClick(null, 1, 1);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(alert.isShowing());

        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        // With a confirmation the flow changes: OK calls the confirmation first and keeps the
        // dialog. Only when its Runnable runs is chosen called and the dialog closed.
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showChoices(activity, choices, 0, "Colour", null, "", true, chosen, confirmation, null);
        idle(0);
        ListView list = (ListView) dialog.findViewById(R.id.ugi_dialog_choices);
        list.performItemClick(null, 1, 1);
        click(dialog, R.id.ugi_dialog_right_button);
        assertTrue(dialog.isShowing());
        next[0].run();
        assertFalse(dialog.isShowing());
        // The first entry comes from the platform-style dialog; the last two show the confirmation
        // running before chosen.
        assertEquals(List.of("chose 1 Green", "confirm Green", "chose 1 Green"), events);
    }

    @Test
    public void menuRunsTheChosenHandlerInBothStyles() {
        AlertDialog alert = (AlertDialog) UgiUiUtil.showMenu(activity, "Menu", null, new UgiUiUtil.MenuTitleAndHandler("One", record("one")), new UgiUiUtil.MenuTitleAndHandler("Two", record("two")));
        idle(0);
        // Position 1 is the second item, so "Two" runs.
        alert.getListView().performItemClick(null, 1, 1);
        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        // Items become UgiButton children of the menu container, one per item; the cancel
        // completion stays unused when an item is picked.
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showMenu(activity, "Menu", record("cancel"), new UgiUiUtil.MenuTitleAndHandler("One", record("one")));
        idle(0);
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.ugi_dialog_menu_item_container);
        assertEquals(1, items.getChildCount());
        assertTrue(items.getChildAt(0) instanceof UgiButton);
        items.getChildAt(0).performClick();
        assertEquals(List.of("two", "one"), events);
    }

    @Test
    public void toastGoesAwayAfterItsTime() {
        // The duration is in seconds: 1.0 makes the toast go within 1100 ms of idle time.
        UgiUiUtil.showToast(activity, "Saved", "Done", 1.0);
        idle(0);
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast.isShowing());
        idle(1100);
        assertFalse(toast.isShowing());
        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        // Without a duration the styled toast still closes within 2100 ms.
        UgiUiUtil.showToast(activity, "Saved", "Done");
        idle(0);
        toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof UgiDialog && toast.isShowing());
        idle(2100);
        assertFalse(toast.isShowing());
    }

    @Test
    public void textInputEnablesOkOnlyForAcceptedText() {
        UgiUiUtil.ShowTextInputShouldEnableForTextCompletion notEmpty = new UgiUiUtil.ShowTextInputShouldEnableForTextCompletion() {
            @Override
            public boolean exec(String s) {
                return !s.isEmpty();
            }
        };
        UgiUiUtil.ShowTextInputCompletion entered = new UgiUiUtil.ShowTextInputCompletion() {
            @Override
            public void exec(String s, boolean isSwitchChecked) {
                events.add(s + " " + isSwitchChecked);
            }
        };
        // The predicate is applied as the text changes and sets the positive button's enabled
        // state.
        AlertDialog alert = (AlertDialog) UgiUiUtil.showTextInput(activity, "Name", null, "", "", UgiUiUtil.DEFAULT_INPUT_TYPE, null, false, entered, null, notEmpty);
        idle(0);
        EditText field = (EditText) org.robolectric.Shadows.shadowOf(alert).getView();
        field.setText("x");
        assertTrue(alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        field.setText("");
        assertFalse(alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showTextInput(activity, "Name", null, "", "", UgiUiUtil.DEFAULT_INPUT_TYPE, "Remember", true, entered, null, notEmpty);
        idle(0);
        // With empty initial text the predicate disables the OK button from the start.
        assertFalse(dialog.findViewById(R.id.ugi_dialog_right_button).isEnabled());
        ((EditText) dialog.findViewById(R.id.ugi_dialog_edit_text)).setText("Ann");
        assertTrue(dialog.findViewById(R.id.ugi_dialog_right_button).isEnabled());
        // The completion gets the text and the switch state; the switch labelled "Remember" starts
        // checked, giving "Ann true".
        click(dialog, R.id.ugi_dialog_right_button);
        assertEquals(List.of("Ann true"), events);
    }

    @Test
    public void waitingShowsUpdatesAndHidesInBothStyles() {
        UgiUiUtil.showWaiting(activity, "Loading", record("cancel"));
        idle(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(UgiUiUtil.isWaitingShown());
        UgiUiUtil.updateWaiting("Saving");
        // The negative button runs the cancel completion and clears the waiting state.
        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(UgiUiUtil.isWaitingShown());

        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        UgiUiUtil.showWaiting(activity, "Loading");
        idle(0);
        UgiDialog dialog = (UgiDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ugi_dialog_progress_bar).getVisibility());
        // The layout is 85% of the screen width by integer arithmetic; a 1080 px screen gives 1080
        // * 85 / 100 = 918 px.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 85 / 100, dialog.findViewById(R.id.ugi_dialog_layout).getLayoutParams().width);
        UgiUiUtil.updateWaiting("Saving");
        // updateWaiting appends "..." to the new text.
        assertEquals("Saving...", text(dialog, R.id.ugi_dialog_title));
        // hideWaiting dismisses the dialog; no cancel completion was given here, and events keeps
        // only the earlier "cancel".
        UgiUiUtil.hideWaiting();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel"), events);
    }

    @Test
    public void customInventoryAndBarcodeAlertsShowTheirTexts() {
        TextView custom = new TextView(activity);
        // The custom view is placed inside the dialog's container, and the close button dismisses
        // the dialog.
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showCustomAlert(activity, "Scan", custom, true, true, null);
        idle(0);
        assertSame(dialog.findViewById(R.id.ugi_dialog_custom_view_container), custom.getParent());
        click(dialog, R.id.ugi_dialog_close_button);
        assertFalse(dialog.isShowing());

        // Code 0 shows nothing, returns null and runs the completion at once.
        assertNull(UgiUiUtil.showInventoryError(activity, 0, record("no error")));
        // A nonzero code shows an alert whose message the test matches.
        AlertDialog alert = (AlertDialog) UgiUiUtil.showInventoryError(activity, 7);
        idle(0);
        assertEquals("The battery is too low", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        // A null barcode error is shown as the not-connected message.
        alert = (AlertDialog) UgiUiUtil.showBarcodeError(activity, null);
        idle(0);
        assertEquals("The PD20 is not connected", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        assertEquals(List.of("no error"), events);
    }

    @Test
    public void versionAlertShowsReaderAndSdkVersionsWhileConnected() {
        attachReader();
        Jni.reader.hardwareModel = "PD20";
        UgiUiUtil.setUseNordaLioStyleAlerts(true);
        // With a reader attached, the body lists the app text, the SDK details and the reader's
        // model and firmware as read from Jni.reader.
        UgiDialog dialog = (UgiDialog) UgiUiUtil.showVersionAlert(activity, "App 1.0", true);
        idle(0);
        String body = text(dialog, R.id.ugi_dialog_message);
        assertTrue(body, body.contains("SDK 1.0.0 (Dec 15 2026), protocol 1"));
        assertTrue(body, body.contains("Reader: PD20, serial , firmware 0.0.0"));
        assertTrue(body, body.contains("Reader protocol 0"));
        click(dialog, R.id.ugi_dialog_center_button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disconnectedAlertIsReferenceCountedAndFollowsTheConnection() {
        // Two starts need two stops: the first stop leaves the alert active and showing.
        UgiUiUtil.startDisconnectedAlert(activity, record("cancelled"));
        UgiUiUtil.startDisconnectedAlert(activity, record("cancelled"));
        idle(0);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PD20 not connected", org.robolectric.Shadows.shadowOf(alert).getTitle().toString());
        UgiUiUtil.stopDisconnectedAlert();
        assertTrue(UgiUiUtil.isDisconnectedAlertActive());
        assertTrue(alert.isShowing());

        // Connecting hides the alert but does not clear the count; only the second stop ends the
        // active state.
        attachReader();
        assertFalse(alert.isShowing());
        UgiUiUtil.stopDisconnectedAlert();
        assertFalse(UgiUiUtil.isDisconnectedAlertActive());
        // The cancel completions never run, since the connection hid the alert rather than a
        // cancel.
        assertTrue(events.isEmpty());
    }
}
