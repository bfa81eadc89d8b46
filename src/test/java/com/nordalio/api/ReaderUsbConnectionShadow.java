/*
 * Robolectric shadow that sends IN-endpoint bulk reads through a pipe fed by writeIncomingData,
 * while OUT transfers keep the default shadow behaviour. A test thread writes, and a reading
 * thread blocks in bulkTransfer until bytes arrive.
 */
package com.nordalio.api;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Robolectric's connection sends every bulk transfer out and never blocks in requestWait. A reader
 * answers on its IN endpoint: here a bulk transfer on an IN endpoint waits for the bytes given to
 * writeIncomingData, and requestWait waits as it does when no request is queued.
 */
@Implements(UsbDeviceConnection.class)
public class ReaderUsbConnectionShadow extends ShadowUsbDeviceConnection {
    /**
     * The pipe holds a limited number of bytes, so a writer blocks once it is full and nothing
     * reads.
     */
    private final PipedInputStream incoming = new PipedInputStream();
    private final PipedOutputStream incomingWriter;

    public ReaderUsbConnectionShadow() {
        try {
            incomingWriter = new PipedOutputStream(incoming);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN)
            return super.bulkTransfer(endpoint, buffer, length, timeout);
        try {
            // Blocks until at least one byte has been written, then returns how many bytes were
            // copied, which may be fewer than length; the timeout is ignored.
            return incoming.read(buffer, 0, length);
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    @Implementation
    protected UsbRequest requestWait() {
        try {
            // Sleeps until the thread is interrupted, then returns null as though no request
            // completed.
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException ignored) {
        }
        return null;
    }

    @Override
    public void writeIncomingData(byte[] data) {
        try {
            incomingWriter.write(data);
            incomingWriter.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
