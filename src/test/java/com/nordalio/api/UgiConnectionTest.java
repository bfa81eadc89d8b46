/*
 * Robolectric test that takes one reader through its whole USB lifecycle: attach with the
 * simulated reader's identity, raw bytes flowing from the USB connection into the reader, and
 * detach clearing the connection.
 */
package com.nordalio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiConnectionTest extends SdkTestSupport {
    @Test
    public void connectsOverUsbWithTheReadersIdentityAndDisconnectsOnDetach() throws Exception {
        Jni.reader.hardwareModel = "PD20";
        Jni.reader.serialNumber = "S123";
        Jni.reader.firmwareVersionMajor = 2;
        final List<Ugi.ConnectionStates> states = new ArrayList<>();
        // Registered before the attach, so the list records every state change in order.
        Ugi.getSingleton().addConnectionStateListener(new Ugi.ConnectionStateListener() {
            @Override
            public void connectionStateChanged(Ugi.ConnectionStates state) {
                states.add(state);
            }
        });
        ActivityController<TestActivity> controller = resumeActivity();
        // The resumed activity becomes the SDK's current activity before the reader is plugged in.
        assertSame(controller.get(), Ugi.getSingleton().getCurrentActivity());

        UsbDevice device = attachReader();
        assertEquals(List.of(Ugi.ConnectionStates.CONNECTING, Ugi.ConnectionStates.CONNECTED), states);
        assertTrue(Ugi.getSingleton().isConnected());
        assertEquals("PD20", Ugi.getSingleton().getReaderHardwareModel());
        assertEquals("S123", Ugi.getSingleton().getReaderSerialNumber());
        assertEquals(2, Ugi.getSingleton().getFirmwareVersionMajor());

        // Bytes pushed onto the IN endpoint are picked up by a thread off the main looper, so the
        // test polls bytesReceived on wall time for up to 5 seconds instead of idling the looper.
        shadowOf(readerConnection()).writeIncomingData(new byte[] {1, 2, 3});
        long deadline = System.currentTimeMillis() + 5000;
        while (Jni.reader.bytesReceived.size() < 3 && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertArrayEquals(new byte[] {1, 2, 3}, Jni.reader.bytesReceived.toByteArray());

        detachReader(device);
        // Detaching returns the state to NOT_CONNECTED and clears the reader's hardware model.
        assertEquals(Ugi.ConnectionStates.NOT_CONNECTED, Ugi.getSingleton().getConnectionState());
        assertEquals("", Ugi.getSingleton().getReaderHardwareModel());
        assertFalse(Ugi.getSingleton().isConnected());
    }
}
