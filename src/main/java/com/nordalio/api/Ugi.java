/*
 * Keeps the process-wide SDK state behind a lazily made singleton and decides when the reader link
 * is open. Activities report resume, pause and destroy, and services can hold the app active.
 * updateActive opens the byte protocol handler while anything is resumed or held, and closes it,
 * dropping the connection, when nothing is. The link calls back with up or down and with each
 * received byte, which drive the three connection states and the stored reader identity. The
 * singleton also owns the single active inventory and calls connection, inventory-state and
 * periodic status listeners.
 */
package com.nordalio.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's core, one per process, made by createSingleton. It follows the app's activities, keeps
 * the byte protocol handler (the USB link) open while the app is active, tracks the reader's
 * connection and holds the one active inventory.
 */
public class Ugi {
    private static final String LOG_TAG = "Ugi";
    private static final int SDK_VERSION_MAJOR = 1;
    private static final int SDK_VERSION_MINOR = 0;
    private static final int SDK_VERSION_BUILD = 0;
    private static final Date SDK_VERSION_DATE_TIME = new GregorianCalendar(2026, Calendar.DECEMBER, 15).getTime();
    private static final int SUPPORTED_PROTOCOL_VERSION = 1;
    /** Time allowed between one activity's pause and the next one's resume before the app counts as inactive. */
    private static final int INACTIVE_DELAY_MSEC = 500;
    /**
     * Period of each repeat of reportConnectionStateAndBatteryInfoPeriodically.
     */
    private static final int REPORT_PERIOD_MSEC = 3000;

    public enum ConnectionStates {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    /** What the reader is busy with. */
    public enum OngoingOperations {
        NONE,
        INVENTORY
    }

    public enum GrokkerPasswordReturnValues {
        OK,
        ERROR
    }

    public static class BatteryInfo {
    }

    public interface ConnectionStateListener {
        void connectionStateChanged(ConnectionStates connectionState);
    }

    public interface ReportConnectionStateAndBatteryInfoPeriodicallyCallback {
        void exec(ConnectionStates connectionState, OngoingOperations ongoingOperations, boolean tempTooLow, boolean tempTooHigh, boolean lowBattery, boolean veryLowBattery, boolean isCharging, boolean isChargeComplete, boolean isConnectedUsb, boolean usbChargingAvailable, boolean ongoingErase, int remainingTagSpace, String easConfigSummary);
    }

    /** The link to the reader (UgiUsb): opened while the app is active, closed when it is not. */
    public interface ByteProtocolHandler {
        void open();

        void close();
    }

    public interface LoggingCallback {
        void log(String s);
    }

    public interface SetRegionCompletion {
        void exec(boolean success);
    }

    public interface GetRegionNamesCompletion {
        void exec(String[] regionNames, int selectedIndex, int factoryIndex);
    }

    public interface ResetGrokkerCompletion {
        void exec(boolean success);
    }

    public interface SetGrokkerPasswordCompletion {
        void exec(GrokkerPasswordReturnValues result);
    }

    public interface DebugBattTempCompletion {
        void exec(boolean success);
    }

    public interface GetBatteryInfoCompletion {
        void exec(BatteryInfo batteryInfo);
    }

    public interface BarcodeScanCompletion {
        void exec(byte[] barcode);
    }

    public interface ActiveStatusListener {
        void exec(boolean isActive);
    }

    public interface PD67TriggerButtonChangedListener {
        void exec(boolean isPressed);
    }

    private static Ugi singleton;
    /**
     * Must be set through setByteProtocolHandler before the first updateActive, which calls open
     * and close on it directly.
     */
    private static ByteProtocolHandler byteProtocolHandler;

    private final Context context;
    /**
     * currentActivity survives a pause and is cleared only when that activity is destroyed;
     * resumedActivity is cleared on pause, and only it counts toward being active.
     */
    private Activity currentActivity;
    private Activity resumedActivity;
    /**
     * Number of appOrServiceIsActive calls not yet matched by appOrServiceIsNotActive; it never
     * drops below zero.
     */
    private int activeHolds;
    /**
     * Records whether open was called without a matching close, so each is called once per change
     * between active and inactive.
     */
    private boolean byteProtocolHandlerOpen;
    private ConnectionStates connectionState = ConnectionStates.NOT_CONNECTED;
    /**
     * Replaced when a connection completes and reset to a fresh ReaderIdentity on every change to
     * NOT_CONNECTED.
     */
    private Jni.ReaderIdentity readerIdentity = new Jni.ReaderIdentity();
    private UgiInventory activeInventory;
    /**
     * Copy-on-write lists let a listener add or remove listeners during a callback without
     * disturbing the loop that is calling them.
     */
    private final List<ConnectionStateListener> connectionStateListeners = new CopyOnWriteArrayList<ConnectionStateListener>();
    private final List<Runnable> inventoryStateListeners = new CopyOnWriteArrayList<Runnable>();
    /**
     * Holds the live report runnables; removing one ends its chain at its next scheduled run.
     */
    private final Set<Runnable> periodicReports = new CopyOnWriteArraySet<Runnable>();

    private Ugi(Context context) {
        this.context = context;
    }

    /**
     * Starts the SDK. Call once on the main thread, for example from the first activity's onCreate;
     * later calls return the same singleton.
     */
    public static Ugi createSingleton(Context context) {
        // Only the first call builds the instance, and it keeps the application context, not the
        // context passed in.
        if (singleton == null) {
            singleton = new Ugi(context.getApplicationContext());
            Util.init();
            UgiUsb usb = new UgiUsb();
            usb.afterCreateSingleton();
        }
        return singleton;
    }

    public static Ugi getSingleton() {
        return singleton;
    }

    public Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        // createSingleton must have run first, since singleton is read without a check.
        return singleton.context.getString(resId);
    }

    public static void log(String message) {
        Log.i(LOG_TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.e(LOG_TAG, message, throwable);
    }

    public static boolean isPD67() {
        return Build.MODEL != null && Build.MODEL.contains("PD67");
    }

    // ----------------------------
    //
    // Activities and the active app
    //
    // ----------------------------

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * With shouldHandleRotation, phones stay in portrait and tablets rotate only if
     * allowRotationOnTablet; otherwise the activity's own orientation is kept.
     */
    public void activityOnCreate(Activity activity, boolean shouldHandleRotation, boolean allowRotationOnTablet) {
        if (shouldHandleRotation) {
            // The size bits of screenLayout are compared with LARGE, so both large and extra-large
            // screens count as tablets.
            int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            activity.setRequestedOrientation(isTablet && allowRotationOnTablet ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void activityOnResume(Activity activity) {
        currentActivity = activity;
        // A resume can open the link at once, while a pause waits before closing it.
        resumedActivity = activity;
        updateActive();
    }

    public void activityOnPause(Activity activity) {
        // Clears only if the pausing activity is the one last resumed: when B has already resumed
        // before A's pause arrives, A's pause leaves B in place.
        if (resumedActivity == activity)
            resumedActivity = null;
        // Example: activity A pauses and B resumes within 500 ms. By the time the delayed check
        // runs, resumedActivity is B again, so the link stays open and is not closed and reopened.
        updateActiveAfterDelay();
    }

    public void activityOnDestroy(Activity activity) {
        if (currentActivity == activity)
            currentActivity = null;
    }

    /** Keeps the app active while no activity is resumed, until appOrServiceIsNotActive. */
    public void appOrServiceIsActive() {
        activeHolds++;
        updateActive();
    }

    public void appOrServiceIsNotActive() {
        // An unmatched call leaves the count at zero but still schedules the delayed check.
        if (activeHolds > 0)
            activeHolds--;
        updateActiveAfterDelay();
    }

    private void updateActiveAfterDelay() {
        Util.runOnMainThreadDelayed(INACTIVE_DELAY_MSEC, new Runnable() {
            public void run() {
                updateActive();
            }
        });
    }

    private void updateActive() {
        // Example: no resumed activity and activeHolds of 1 still count as active, so the link
        // stays open.
        boolean active = resumedActivity != null || activeHolds > 0;
        // Only a change acts, so repeated resumes do not open twice and a delayed check that finds
        // the app active again does nothing.
        if (active && !byteProtocolHandlerOpen) {
            byteProtocolHandlerOpen = true;
            byteProtocolHandler.open();
        } else if (!active && byteProtocolHandlerOpen) {
            byteProtocolHandlerOpen = false;
            byteProtocolHandler.close();
            // Dropping to NOT_CONNECTED also resets the reader identity and notifies the
            // connection listeners.
            setConnectionState(ConnectionStates.NOT_CONNECTED);
        }
    }

    // ----------------------------
    //
    // Connection
    //
    // ----------------------------

    static void setByteProtocolHandler(ByteProtocolHandler handler) {
        byteProtocolHandler = handler;
    }

    /**
     * The link reports that it is up (the reader is then asked who it is) or down. The change is
     * made on the main thread.
     */
    static void byteProtocolHandlerHelper_setConnectionState(final boolean connected) {
        // Connecting takes two main-thread tasks: CONNECTING is set now and the identity query
        // runs in a later task.
        Util.runOnMainThread(new Runnable() {
            public void run() {
                if (!connected) {
                    singleton.setConnectionState(ConnectionStates.NOT_CONNECTED);
                    return;
                }
                singleton.setConnectionState(ConnectionStates.CONNECTING);
                Util.runOnMainThread(new Runnable() {
                    public void run() {
                        // The query is skipped if a disconnect or a close ran between the two
                        // tasks, so a stale connect cannot mark the reader CONNECTED.
                        if (singleton.connectionState == ConnectionStates.CONNECTING) {
                            singleton.readerIdentity = Jni.ReaderGetIdentity();
                            singleton.setConnectionState(ConnectionStates.CONNECTED);
                        }
                    }
                });
            }
        });
    }

    static void byteProtocolHandlerHelper_byteReceived(byte b) {
        // Passed straight to Jni on the thread the link calls from, with no posting to the main
        // thread.
        Jni.ProtocolByteReceived(b);
    }

    private void setConnectionState(ConnectionStates state) {
        // Repeats are dropped, so listeners hear only real changes.
        if (state == connectionState)
            return;
        connectionState = state;
        if (state == ConnectionStates.NOT_CONNECTED)
            readerIdentity = new Jni.ReaderIdentity();
        // Listeners run after the new state is stored, so one that calls getConnectionState sees
        // the new value.
        for (ConnectionStateListener listener : connectionStateListeners)
            listener.connectionStateChanged(state);
    }

    public ConnectionStates getConnectionState() {
        return connectionState;
    }

    public boolean isConnected() {
        return connectionState == ConnectionStates.CONNECTED;
    }

    /** @return the listener, to pass to removeConnectionStateListener */
    public ConnectionStateListener addConnectionStateListener(ConnectionStateListener listener) {
        // Duplicates are kept: a listener added twice is called twice, and one remove takes out
        // one copy.
        connectionStateListeners.add(listener);
        return listener;
    }

    public void removeConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
    }

    /**
     * Calls back at once, then every few seconds on the main thread, until
     * endReportConnectionStateAndBatteryInfoPeriodically is given the returned handle. The reader's
     * operation and battery flags are reported only while it is connected.
     */
    public Object reportConnectionStateAndBatteryInfoPeriodically(final ReportConnectionStateAndBatteryInfoPeriodicallyCallback callback) {
        Runnable report = new Runnable() {
            public void run() {
                // Once the handle has been removed, the next scheduled run returns without
                // rescheduling, which ends the chain.
                if (!periodicReports.contains(this))
                    return;
                // While not connected, a fresh SimulatedReader supplies the flags, so the callback
                // still runs with the current state.
                Jni.SimulatedReader status = isConnected() ? Jni.ReaderGetStatus() : new Jni.SimulatedReader();
                callback.exec(connectionState, status.ongoingOperation, status.tempTooLow, status.tempTooHigh, status.lowBattery, status.veryLowBattery, status.isCharging, status.isChargeComplete, status.isConnectedUsb, status.usbChargingAvailable, status.ongoingErase, status.remainingTagSpace, status.easConfigSummary);
                // Reschedules itself, so reports come at 0, 3000, 6000 ms and so on after the
                // call.
                Util.runOnMainThreadDelayed(REPORT_PERIOD_MSEC, this);
            }
        };
        periodicReports.add(report);
        // The first report runs in the caller before the handle is returned.
        report.run();
        return report;
    }

    public void endReportConnectionStateAndBatteryInfoPeriodically(Object handle) {
        // Removal is by identity; a handle this object did not return changes nothing.
        periodicReports.remove(handle);
    }

    // ----------------------------
    //
    // Inventory
    //
    // ----------------------------

    /** Starts an inventory, which becomes the active one; an inventory already running is stopped first. */
    public UgiInventory startInventory(UgiInventoryDelegate delegate, UgiRfidConfiguration configuration) {
        // Stopping the old inventory clears activeInventory and notifies listeners before the new
        // one exists, so listeners see a moment with no active inventory.
        if (activeInventory != null)
            activeInventory.stopInventory(null);
        UgiInventory inventory = new UgiInventory(delegate, configuration);
        // Set before start, so inventoryDidStart can already reach the new inventory through
        // getActiveInventory.
        activeInventory = inventory;
        inventory.start();
        notifyInventoryStateListeners();
        return inventory;
    }

    public UgiInventory getActiveInventory() {
        return activeInventory;
    }

    void inventoryStopped(UgiInventory inventory) {
        // A late stop from an older inventory does not clear a newer one that replaced it, though
        // listeners are still notified.
        if (activeInventory == inventory)
            activeInventory = null;
        notifyInventoryStateListeners();
    }

    /** @return a handle to pass to removeInventoryStateListener */
    public Object addInventoryStateListener(Runnable listener) {
        inventoryStateListeners.add(listener);
        return listener;
    }

    public void removeInventoryStateListener(Object handle) {
        inventoryStateListeners.remove(handle);
    }

    void notifyInventoryStateListeners() {
        for (Runnable listener : inventoryStateListeners)
            listener.run();
    }

    // ----------------------------
    //
    // Versions
    //
    // ----------------------------

    public String getReaderHardwareModel() { return readerIdentity.hardwareModel; }
    /**
     * These getters read the identity fetched on connect; after a disconnect they read a fresh
     * ReaderIdentity.
     */
    public String getReaderSerialNumber() { return readerIdentity.serialNumber; }
    public int getFirmwareVersionMajor() { return readerIdentity.firmwareVersionMajor; }
    public int getFirmwareVersionMinor() { return readerIdentity.firmwareVersionMinor; }
    public int getFirmwareVersionBuild() { return readerIdentity.firmwareVersionBuild; }
    public int getHfVersionMajor() { return readerIdentity.hfVersionMajor; }
    public int getHfVersionMinor() { return readerIdentity.hfVersionMinor; }
    public int getHfVersionBuild() { return readerIdentity.hfVersionBuild; }
    public int getBarcodeVersionMajor() { return readerIdentity.barcodeVersionMajor; }
    public int getBarcodeVersionMinor() { return readerIdentity.barcodeVersionMinor; }
    public int getBarcodeVersionBuild() { return readerIdentity.barcodeVersionBuild; }
    public boolean getHasBarcodeReader() { return readerIdentity.hasBarcodeReader; }
    public boolean getHasHfReader() { return readerIdentity.hasHfReader; }
    public int getReaderProtocolVersion() { return readerIdentity.protocolVersion; }

    public int getSdkVersionMajor() { return SDK_VERSION_MAJOR; }
    public int getSdkVersionMinor() { return SDK_VERSION_MINOR; }
    public int getSdkVersionBuild() { return SDK_VERSION_BUILD; }
    /**
     * Returns a new Date each time, because Date is mutable and a caller could otherwise alter the
     * constant.
     */
    public Date getSdkVersionDateTime() { return new Date(SDK_VERSION_DATE_TIME.getTime()); }
    public int getSupportedProtocolVersion() { return SUPPORTED_PROTOCOL_VERSION; }
}
