/*
 * Drives the Ugi singleton through Robolectric activities and a simulated reader. It checks how
 * the link follows the app's lifecycle and that connection and inventory listeners stop hearing
 * events once removed. It also checks that the battery report fires at once and then on a timer.
 * Time is advanced with idle, so timings are asserted by waiting a fixed number of milliseconds
 * and then checking the state.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiTest extends SdkTestSupport {
    @Test
    public void followsTheActivitiesAndClosesTheLinkWhenTheAppIsNoLongerActive() {
        ActivityController<TestActivity> controller = resumeActivity();
        // Resuming an activity makes it request portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        attachReader();
        assertTrue(Ugi.getSingleton().isConnected());

        // The gap between one activity's pause and the next one's resume keeps the link open.
        controller.pause();
        ActivityController<TestActivity> next = resumeActivity();
        idle(1000);
        assertTrue(Ugi.getSingleton().isConnected());
        assertSame(next.get(), Ugi.getSingleton().getCurrentActivity());

        // A hold keeps the app active with no activity resumed; its release closes the link.
        Ugi.getSingleton().appOrServiceIsActive();
        next.pause();
        idle(1000);
        assertTrue(Ugi.getSingleton().isConnected());
        Ugi.getSingleton().appOrServiceIsNotActive();
        idle(1000);
        // Once neither a resumed activity nor a hold remains, the link is closed within the idle
        // time.
        assertEquals(Ugi.ConnectionStates.NOT_CONNECTED, Ugi.getSingleton().getConnectionState());

        next.stop().destroy();
        // Destroying the last activity clears the current-activity reference.
        assertNull(Ugi.getSingleton().getCurrentActivity());
    }

    @Test
    public void connectionListenersAreCalledUntilRemoved() {
        resumeActivity();
        final List<Ugi.ConnectionStates> states = new ArrayList<>();
        Ugi.ConnectionStateListener listener = Ugi.getSingleton().addConnectionStateListener(new Ugi.ConnectionStateListener() {
            @Override
            public void connectionStateChanged(Ugi.ConnectionStates state) {
                states.add(state);
            }
        });
        android.hardware.usb.UsbDevice device = attachReader();
        // Removed before the detach, so the disconnect states are never recorded even though the
        // link ends, leaving only CONNECTING and CONNECTED.
        Ugi.getSingleton().removeConnectionStateListener(listener);
        detachReader(device);
        assertEquals(List.of(Ugi.ConnectionStates.CONNECTING, Ugi.ConnectionStates.CONNECTED), states);
        assertFalse(Ugi.getSingleton().isConnected());
    }

    @Test
    public void reportsTheConnectionAndBatteryAtOnceAndPeriodicallyUntilEnded() {
        resumeActivity();
        attachReader();
        // The simulated reader's values are set after attaching and still show in the first
        // report, so the report reads them when it runs.
        Jni.reader.lowBattery = true;
        Jni.reader.easConfigSummary = "EAS off";
        final List<String> reports = new ArrayList<>();
        Object handle = Ugi.getSingleton().reportConnectionStateAndBatteryInfoPeriodically(new Ugi.ReportConnectionStateAndBatteryInfoPeriodicallyCallback() {
            @Override
            public void exec(Ugi.ConnectionStates connectionState, Ugi.OngoingOperations ongoingOperations, boolean tempTooLow, boolean tempTooHigh, boolean lowBattery, boolean veryLowBattery, boolean isCharging, boolean isChargeComplete, boolean isConnectedUsb, boolean usbChargingAvailable, boolean ongoingErase, int remainingTagSpace, String easConfigSummary) {
                reports.add(connectionState + " " + ongoingOperations + " " + lowBattery + " " + easConfigSummary);
            }
        });
        // The callback runs once during registration, before any time passes.
        assertEquals(List.of("CONNECTED NONE true EAS off"), reports);
        Ugi.getSingleton().startInventory(new UgiInventoryDelegate() {}, new UgiRfidConfiguration());
        // Within three seconds one more periodic report arrives, and it already shows the running
        // inventory.
        idle(3000);
        assertEquals("CONNECTED INVENTORY true EAS off", reports.get(1));
        Ugi.getSingleton().endReportConnectionStateAndBatteryInfoPeriodically(handle);
        // After the handle is ended, ten more seconds bring no report, so ending stops the timer;
        // the count stays at 2.
        idle(10000);
        assertEquals(2, reports.size());
    }

    @Test
    public void inventoryStateListenersHearStartPauseResumeAndStopUntilRemoved() {
        final int[] calls = new int[1];
        Object handle = Ugi.getSingleton().addInventoryStateListener(new Runnable() {
            @Override
            public void run() {
                calls[0]++;
            }
        });
        UgiInventory inventory = Ugi.getSingleton().startInventory(new UgiInventoryDelegate() {}, new UgiRfidConfiguration());
        assertSame(inventory, Ugi.getSingleton().getActiveInventory());
        inventory.pauseInventory();
        assertTrue(inventory.isPaused());
        inventory.resumeInventory();
        inventory.stopInventory(null);
        assertNull(Ugi.getSingleton().getActiveInventory());
        // Start, pause, resume and stop each call the listener once, giving 4.
        assertEquals(4, calls[0]);
        Ugi.getSingleton().removeInventoryStateListener(handle);
        Ugi.getSingleton().startInventory(new UgiInventoryDelegate() {}, new UgiRfidConfiguration());
        // After removal, a new inventory start leaves the count at 4.
        assertEquals(4, calls[0]);
    }
}
