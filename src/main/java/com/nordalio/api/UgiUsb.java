/*
 * Opens a USB device with a fixed vendor id and installs it as Ugi's byte protocol handler. The
 * constructor installs handler callbacks that set appActive and open or close the device.
 * afterCreateSingleton registers a receiver for permission, attach and detach broadcasts and
 * obtains the UsbManager, which findDevice needs, so it must run before open(). Once a device is
 * opened and both endpoints are found, a read thread feeds each received byte to Ugi. Sends are
 * queued as asynchronous requests that a second thread reaps, and the volatile connected flag
 * keeps both threads running.
 */
package com.nordalio.api;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.HashMap;

class UgiUsb {
    /**
     * The pause between opening the device and reporting it connected to Ugi.
     */
    private static final int DELAY_AFTER_USB_CONNECT_MSEC = 100;
    private static final boolean LOG_USB_READ_WRITE = false;
    private static final boolean LOG_USB_PROTOCOL_CONNECTION = false;
    private static final boolean LOG_USB_HANDLER = false;
    /**
     * Only devices with this vendor id are used. The first match wins.
     */
    private static final int GROKKER_USB_VENDOR_ID = 9491;

    public static final String ACTION_ANDROID_USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String ACTION_ANDROID_USB_DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    /**
     * Action of the PendingIntent given to requestPermission; the system's answer reaches
     * usbReceiver under this action.
     */
    private static final String ACTION_USB_PERMISSION = "com.nordalio.UsbSerial.USB_PERMISSION";
    private static final boolean TEST_MODE = false;

    /**
     * Waits on requestWait while connected and closes each completed request, which collects the
     * send requests queued by usbSendBytes. Errors are swallowed, so the loop ends only when
     * connected turns false.
     */
    private class HandleRequestThread extends Thread {
        public void run() {
            while (connected) {
                try {
                    // requestWait blocks until a request queued on this connection completes.
                    UsbRequest request = connection.requestWait();
                    if (request != null)
                        request.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Reads one max-packet-size transfer at a time with no timeout (0) and passes the bytes on in
     * order. The thread ends on a read of zero or fewer bytes, on any throwable, or when connected
     * is false at the top of the loop. It never closes the connection itself.
     */
    private class ReadThread extends Thread {
        public void run() {
            try {
                for (; connected; ) {
                    int maxPacketSize = inEndpoint.getMaxPacketSize();
                    byte[] usbBufferIN = new byte[maxPacketSize];
                    int numBytesRead = connection.bulkTransfer(inEndpoint, usbBufferIN, maxPacketSize, 0);
                    if (numBytesRead <= 0)
                        break;
                    // Only the bytes actually received are passed on. Example: a 64-byte packet
                    // size with 5 bytes read gives a 5-byte array.
                    byte[] bytesRead = new byte[numBytesRead];
                    System.arraycopy(usbBufferIN, 0, bytesRead, 0, numBytesRead);
                    usbBytesRead(bytesRead);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Set by open and reopen and cleared by close. Broadcasts and delayed connect notices are
     * ignored while it is false.
     */
    private boolean appActive = false;
    // Read by the worker threads while other threads change it.
    private volatile boolean connected = false;
    private UsbDevice device;
    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    /**
     * Initialized on the IN endpoint at connect time and closed on disconnect; reads themselves go
     * through bulkTransfer.
     */
    private UsbRequest requestIN;
    private UsbEndpoint outEndpoint;
    private ReadThread readThread;
    private HandleRequestThread handleRequestThread;

    public UgiUsb() {
        // USB host support needs API 12 (HONEYCOMB_MR1), so older systems get no handler
        // installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            Ugi.setByteProtocolHandler(new Ugi.ByteProtocolHandler() {
                public void init() {
                }

                long timeFinishedSending = 0;

                public void open() {
                    appActive = true;
                    if (connected)
                        Ugi.log("!!!!!!!!!!!!!!!!! should not be connected here in open() ------------------------");
                    // findDevice either opens the first matching device or asks for permission.
                    // The connection is reported to Ugi later through connectionStateChanged.
                    findDevice();
                }

                public void reopen() {
                    appActive = true;
                }

                public void close() {
                    appActive = false;
                    if (connected)
                        closeConnection();
                }

                // Sends made while disconnected are logged as hex and dropped.
                public void send(byte[] bytesToSend) {
                    if (connected)
                        usbSendBytes(bytesToSend);
                    else
                        Ugi.log("USB HANDLER: SEND NOT READY: " + bytesToSend.length + " bytes: " + Util.byteArrayToHexString(bytesToSend));
                }

                public void abortSend() {
                }

                // The timing queries return fixed values: 1 ms delays, zero timestamps, and never
                // sending.
                public int getProtocolDelayMS() {
                    return 1;
                }

                public long getTimeStartedReceiving() {
                    return 0;
                }

                public boolean isSending() {
                    return false;
                }

                public long getTimeFinishedSending() {
                    return 0;
                }

                public int getMSForBytes(int numBytes) {
                    return 1;
                }

                public void exit() {
                    if (connected)
                        closeConnection();
                }

                public void reset(boolean force) {
                    // Ugi is told of the disconnect at once. The close and rediscovery run on a
                    // background thread with 100 ms pauses around the close, and force is not
                    // used.
                    Ugi.byteProtocolHandlerHelper_setConnectionState(false);
                    Util.runInBackground(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);
                                closeConnection();
                                Thread.sleep(100);
                                findDevice();
                            } catch (InterruptedException ignored) {
                            }
                        }
                    });
                }

                public void setSubsequentReadTimeout(boolean isCRC) {
                }

                public String getConnectionDesc() {
                    return " USB";
                }
            });
        }
    }

    void afterCreateSingleton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_USB_PERMISSION);
            intentFilter.addAction(ACTION_ANDROID_USB_DEVICE_DETACHED);
            intentFilter.addAction(ACTION_ANDROID_USB_DEVICE_ATTACHED);
            Context context = Ugi.getSingleton().getContext();
            // The receiver stays registered, but its events are acted on only while appActive is
            // true.
            context.registerReceiver(usbReceiver, intentFilter);
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        } else
            Ugi.log("USB: not supported on API level 11");
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Handling is posted to the main thread after 10 ms, and the final intent is captured
            // for the delayed runnable.
            Util.runOnMainThreadDelayed(10, new Runnable() {
                public void run() {
                    if (appActive) {
                        String action = intent.getAction();
                        if (action == null)
                            return;
                        switch (action) {
                            case ACTION_USB_PERMISSION:
                                // This pairs with the appOrServiceIsActive call made just before
                                // the permission request in connectToDeviceIfGrokker.
                                Ugi.getSingleton().appOrServiceIsNotActive();
                                Bundle extras = intent.getExtras();
                                if (extras != null) {
                                    boolean permission = extras.getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                                    if (permission) {
                                        openConnection();
                                    }
                                }
                                break;
                            case ACTION_ANDROID_USB_DEVICE_DETACHED:
                                if (device != null) {
                                    UsbDevice removedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                                    // Only the vendor id is compared, so any detached device from
                                    // that vendor closes the open connection.
                                    if (removedDevice != null && device != null && removedDevice.getVendorId() == device.getVendorId()) {
                                        closeConnection();
                                        connectionStateChanged();
                                    }
                                }
                                break;
                            case ACTION_ANDROID_USB_DEVICE_ATTACHED:
                                // Attach broadcasts are ignored while a device is connected.
                                if (!connected) {
                                    UsbDevice addedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                                    connectToDeviceIfGrokker(addedDevice);
                                }
                                break;
                        }
                    }
                }
            });
        }
    };

    private void usbBytesRead(byte[] bytes) {
        for (int i = 0; i < bytes.length; ++i) {
            // Runs on the read thread and hands Ugi one byte at a time in arrival order.
            Ugi.byteProtocolHandlerHelper_byteReceived(bytes[i]);
        }
    }

    private void connectionStateChanged() {
        if (connected) {
            // A connect is reported on the main thread after DELAY_AFTER_USB_CONNECT_MSEC, and
            // only if the app is still active. A disconnect is reported at once on the calling
            // thread.
            Util.runOnMainThreadDelayed(DELAY_AFTER_USB_CONNECT_MSEC, new Runnable() {
                public void run() {
                    if (appActive)
                        Ugi.byteProtocolHandlerHelper_setConnectionState(true);
                }
            });
        } else {
            Ugi.byteProtocolHandlerHelper_setConnectionState(false);
        }
    }

    private void testWriteLoop() {
        if (connected) {
            String message = "Hello World!";
            usbSendBytes(message.getBytes());
            Util.runOnMainThreadDelayed(5000, new Runnable() {
                public void run() {
                    testWriteLoop();
                }
            });
        }
    }

    /**
     * Queues an asynchronous write and returns without waiting; HandleRequestThread closes the
     * request after it completes. The return value is 10 in both branches.
     */
    private int usbSendBytes(byte[] bytes) {
        if (connected) {
            UsbRequest usbRequest = new UsbRequest();
            usbRequest.initialize(connection, outEndpoint);
            ByteBuffer fullByteBuffer = ByteBuffer.wrap(bytes);
            usbRequest.queue(fullByteBuffer, bytes.length);
            return 10;
        } else {
            Ugi.log("USB : NOT writing " + bytes.length + " bytes");
            return 10;
        }
    }

    private void findDevice() {
        // Needs the usbManager that afterCreateSingleton sets.
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();

        for (UsbDevice device : devices.values()) {
            // Stops at the first device with the vendor id, whether that device was opened or only
            // had permission requested.
            if (connectToDeviceIfGrokker(device))
                break;
        }
    }

    private boolean connectToDeviceIfGrokker(UsbDevice grokkerUsbDevice) {
        if (grokkerUsbDevice.getVendorId() == GROKKER_USB_VENDOR_ID) {
            device = grokkerUsbDevice;
            if (usbManager.hasPermission(device)) {
                openConnection();
            } else {
                Ugi.getSingleton().appOrServiceIsActive();
                // The answer arrives as an ACTION_USB_PERMISSION broadcast. Request code 0 and the
                // same intent mean repeated requests share one PendingIntent.
                usbManager.requestPermission(device, PendingIntent.getBroadcast(Ugi.getSingleton().getContext(), 0, new Intent(ACTION_USB_PERMISSION), 0));
            }
            return true;
        }
        return false;
    }

    private void openConnection() {
        try {
            connection = usbManager.openDevice(device);
            if (connection != null) {
                // Only the first interface is used.
                usbInterface = device.getInterface(0);
                if (connection.claimInterface(usbInterface, true)) {
                    inEndpoint = null;
                    outEndpoint = null;
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                        // An interrupt IN endpoint is used for reading. Every other endpoint
                        // becomes the OUT endpoint, and the last one in index order wins.
                        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = endpoint;
                        } else {
                            outEndpoint = endpoint;
                        }
                    }
                    // Both endpoints must exist before connected is set.
                    if (inEndpoint != null && outEndpoint != null) {
                        requestIN = new UsbRequest();
                        requestIN.initialize(connection, inEndpoint);
                        // connected is set before the threads start, because each loop exits at
                        // once if it reads false.
                        connected = true;

                        handleRequestThread = new HandleRequestThread();
                        handleRequestThread.start();

                        readThread = new ReadThread();
                        readThread.start();

                        connectionStateChanged();
                    }
                }
                // A connection that could not be used is closed here; close() and exit() skip it.
                if (! connected) {
                    connection.close();
                    connection = null;
                }
            }
        } catch (Exception ex) {
            Ugi.log("UgiUsb.openConnection", ex);
        }
    }

    private void closeConnection() {
        // Clearing connected first makes both worker loops end at their next check.
        connected = false;
        if (handleRequestThread != null) {
            handleRequestThread.interrupt();
            handleRequestThread = null;
        }
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (requestIN != null)
            requestIN.close();
        requestIN = null;
        inEndpoint = null;
        outEndpoint = null;
        if (connection != null) {
            // The interface claimed in openConnection is released before the connection is closed.
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        usbInterface = null;
        connection = null;
        // device is also cleared, so detach broadcasts are ignored until another device is found.
        device = null;
    }

}
