/*
 * Base class for Robolectric tests. Before each test it resets the Ugi singleton and the simulated
 * reader. It offers helpers that drive the main looper, build and plug in a fake USB reader, reach
 * the SDK's open connection and place tags in the field. Subclasses call resumeActivity and then
 * attachReader in their own setup, and tests share state only through Jni.reader and the
 * singleton, both replaced each time.
 */
package com.nordalio.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK afresh for each test as an app does, and plays the device's part: a simulated
 * reader on USB (vendor id 9491) and the tags in its field.
 */
public abstract class SdkTestSupport {
    /** A screen of the app under test. */
    public static class TestActivity extends UgiUiActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An empty layout is enough, since the tests use the activity only as the SDK's
            // current activity.
            setContentView(new android.widget.FrameLayout(this));
        }
    }

    protected Context context;

    @Before
    public void startSdk() {
        // Clearing the static singleton by reflection lets createSingleton build a fresh instance,
        // so listeners and inventories from an earlier test do not carry over.
        ReflectionHelpers.setStaticField(Ugi.class, "singleton", null);
        // Tags and bytes from earlier tests stay with the discarded reader.
        Jni.reader = new Jni.SimulatedReader();
        UgiUiUtil.setUseNordaLioStyleAlerts(false);
        context = RuntimeEnvironment.getApplication();
        Ugi.createSingleton(context);
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs everything that falls due,
        // delayed posts included; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread's queue until done holds, for work that comes back from other threads. */
    protected static void awaitOnMain(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds of wall time. Each pass runs due main-thread work, then sleeps
        // 10 ms so other threads can post more.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static ActivityController<TestActivity> resumeActivity() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        idle(0);
        return controller;
    }

    protected static UsbDevice newReaderDevice() {
        // One interface with interrupt IN endpoint 1 and interrupt OUT endpoint 2, each 64 bytes,
        // inside a single configuration.
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 3, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[] {
            new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
            new UsbEndpoint(UsbConstants.USB_DIR_OUT | 2, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)
        });
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        // The serial-number stub answers 1 for every caller package.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 9491, 1, 0, 0, 0, "NordaLio", "Reader", "1.0",
            new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                @Override
                public String getSerial(String packageName) {
                    return "1";
                }
            });
    }

    /** Plugs the reader in with permission granted and lets the SDK connect to it. */
    protected UsbDevice attachReader() {
        UsbDevice device = newReaderDevice();
        // The second argument grants permission, so no prompt is needed. The broadcast then starts
        // the attach handling, and one simulated second lets it finish.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle(1000);
        return device;
    }

    /** The connection that UgiUsb opened to the reader. */
    protected static UsbDeviceConnection readerConnection() {
        // Walks private fields by name: the static byteProtocolHandler, its enclosing instance,
        // then that instance's connection, so renaming any of them breaks this helper.
        Object handler = ReflectionHelpers.getStaticField(Ugi.class, "byteProtocolHandler");
        Object usb = ReflectionHelpers.getField(handler, "this$0");
        return ReflectionHelpers.getField(usb, "connection");
    }

    protected void detachReader(UsbDevice device) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle(1000);
    }

    /** Puts a tag in the reader's field: EPC, TID, user and reserved memory. */
    protected static Jni.SimulatedTag addTag(String epcHex, int userBytes) {
        // Every tag gets the same TID, zeroed user memory of userBytes bytes and 32 zeroed
        // reserved bytes. The tag goes into the current reader's field and is returned so tests
        // can change its memory.
        Jni.SimulatedTag tag = new Jni.SimulatedTag(Util.hexStringToByteArray(epcHex), Util.hexStringToByteArray("E2801105200070A1B2C3D4E5"), new byte[userBytes], new byte[32]);
        Jni.reader.tagsInField.add(tag);
        return tag;
    }
}
