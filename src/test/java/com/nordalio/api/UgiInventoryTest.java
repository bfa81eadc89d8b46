/*
 * Robolectric tests that run inventories on a simulated reader over a USB connection made fresh
 * before each test. They cover tag discovery with filtering, HF details, read history and
 * visibility changes, the stop sequence, queued memory reads and writes with their error codes,
 * and the UgiRfMicron sensor configurations. Simulated time moves only when the tests idle the
 * main looper, so results are checked after fixed idle lengths.
 */
package com.nordalio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiInventoryTest extends SdkTestSupport {
    /** A delegate that implements every listener and writes down what it hears. */
    static class RecordingDelegate implements UgiInventoryDelegate, UgiInventoryDelegate.InventoryDidStartListener,
        UgiInventoryDelegate.InventoryDidStopListener, UgiInventoryDelegate.InventoryFilterListener,
        UgiInventoryDelegate.InventoryTagChangedListener, UgiInventoryDelegate.InventoryTagFoundListener,
        UgiInventoryDelegate.InventoryTagSubsequentFindsListener, UgiInventoryDelegate.InventoryHistoryIntervalListener {
        /**
         * Start, stop and tag-change events as strings in arrival order; each change entry holds
         * the EPC, firstFind and visibility at call time.
         */
        final List<String> events = new ArrayList<>();
        final List<UgiTag> found = new ArrayList<>();
        final List<UgiInventory.DetailedPerReadData> detailed = new ArrayList<>();
        /**
         * EPC string for which the filter returns true, which leaves that tag out of the
         * inventory.
         */
        String rejectedEpc = "";
        int subsequentFinds;
        int historyIntervals;

        public void inventoryDidStart() { events.add("start"); }
        public void inventoryDidStop(int result) { events.add("stop " + result); }
        public boolean inventoryFilter(UgiEpc epc) { return epc.toString().equals(rejectedEpc); }
        public void inventoryTagChanged(UgiTag tag, boolean firstFind) { events.add("changed " + tag.getEpc() + " " + firstFind + " " + tag.isVisible()); }
        public void inventoryTagFound(UgiTag tag, UgiInventory.DetailedPerReadData[] data) {
            found.add(tag);
            if (data != null)
                detailed.add(data[0]);
        }
        public void inventoryTagSubsequentFinds(UgiTag tag, int num, UgiInventory.DetailedPerReadData[] data) { subsequentFinds += num; }
        public void inventoryHistoryInterval() { historyIntervals++; }
    }

    private UsbDevice device;

    @Before
    public void connect() {
        resumeActivity();
        device = attachReader();
    }

    @Test
    public void turnsReadsIntoTagsWithHistoryAndVisibility() {
        Jni.SimulatedTag kept = addTag("300000000000000000000001", 8);
        // HF codes starting with 2 give an Iso14443A tag whose memory size, 504, is the last code.
        kept.hfInformationCodes = new int[] {2, 0x44, 0x00, 504};
        kept.hfName = "NTAG";
        addTag("300000000000000000000002", 8);
        RecordingDelegate delegate = new RecordingDelegate();
        delegate.rejectedEpc = "300000000000000000000002";
        UgiRfidConfiguration configuration = new UgiRfidConfiguration();
        // With a depth of 3, the tag stops being visible once three history intervals hold no
        // read.
        configuration.historyDepth = 3;
        UgiInventory inventory = Ugi.getSingleton().startInventory(delegate, configuration);
        idle(1000);

        // The filter left out the second tag, so only one find is reported.
        assertEquals(1, delegate.found.size());
        UgiTag tag = delegate.found.get(0);
        assertSame(inventory, tag.getInventory());
        assertEquals("300000000000000000000001", tag.getEpc().toString());
        assertArrayEquals(kept.tid, tag.getTidBytes());
        assertEquals(8, tag.getUserBytes().length);
        assertEquals(UgiTag.HfTagTypes.Iso14443A, tag.getHfTagType());
        assertEquals("NTAG", tag.getHfName());
        assertEquals(504, tag.getHfIso14443AmemorySize());
        // After one simulated second the kept tag has been read many more times and two history
        // intervals have ended; interval 0 holds 5 reads.
        assertTrue(delegate.subsequentFinds >= 8);
        assertEquals(2, delegate.historyIntervals);
        assertTrue(tag.isVisible());
        assertEquals(5, tag.getTagReadState().getReadHistory()[0]);
        assertTrue(inventory.isScanning());

        // Out of the field: the tag stays visible while its history holds reads, then changes.
        Jni.reader.tagsInField.remove(kept);
        idle(2000);
        assertFalse(tag.isVisible());
        // The change events show one appearance with firstFind true, one disappearance, and
        // nothing for the filtered tag.
        assertEquals(List.of("start", "changed 300000000000000000000001 true true", "changed 300000000000000000000001 false false"), delegate.events);

        final boolean[] completed = new boolean[1];
        inventory.stopInventory(new UgiInventory.StopInventoryCompletion() {
            @Override
            public void exec() {
                completed[0] = true;
            }
        });
        // stopInventory clears the active inventory at once but runs its completion only on a
        // later main-loop pass; the delegate's stop event, with result 0, is the fourth event.
        assertNull(Ugi.getSingleton().getActiveInventory());
        assertFalse(completed[0]);
        idle(0);
        assertTrue(completed[0]);
        assertEquals("stop 0", delegate.events.get(3));
        assertFalse(inventory.isScanning());

        // A stopped inventory stays stopped.
        inventory.pauseInventory();
        inventory.resumeInventory();
        // Pause and resume on a stopped inventory start no reader operation and leave it unpaused.
        assertEquals(Ugi.OngoingOperations.NONE, Jni.reader.ongoingOperation);
        assertFalse(inventory.isPaused());
    }

    @Test
    public void readsAndWritesTagMemoryWithItsErrors() {
        addTag("300000000000000000000001", 8);
        RecordingDelegate delegate = new RecordingDelegate();
        UgiInventory inventory = Ugi.getSingleton().startInventory(delegate, new UgiRfidConfiguration());
        // 200 ms is enough for the tag's first find, which the accesses below need.
        idle(200);
        UgiTag tag = delegate.found.get(0);
        final List<String> results = new ArrayList<>();
        UgiInventory.TagAccessCompletion written = new UgiInventory.TagAccessCompletion() {
            @Override
            public void exec(UgiTag tag, UgiInventory.TagAccessReturnValues result) {
                results.add("write " + result + " " + (tag != null));
            }
        };
        UgiInventory.TagReadCompletion read = new UgiInventory.TagReadCompletion() {
            @Override
            public void exec(UgiTag tag, byte[] data, UgiInventory.TagAccessReturnValues result) {
                results.add("read " + result + " " + Util.byteArrayToHexString(data));
            }
        };
        UgiEpc epc = new UgiEpc("300000000000000000000001");
        // User memory is 8 bytes, so word offsets run from 0 to 3. This write puts 0x12 0x34 at
        // word 1, bytes 2 and 3.
        inventory.writeTag(epc, UgiRfidConfiguration.MemoryBank.User, 1, new byte[] {0x12, 0x34}, null, 0, written);
        // Asks from word 1 with the numbers 2 and 6 and gets bytes 2 to 7, 123400000000, which
        // already include the write queued just before it.
        inventory.readTag(epc, UgiRfidConfiguration.MemoryBank.User, 1, 2, 6, read);
        // Word 3 starts at byte 6, so 4 bytes would run to byte 9, past the 8-byte memory:
        // MEMORY_OVERRUN with null data.
        inventory.readTag(epc, UgiRfidConfiguration.MemoryBank.User, 3, 4, 4, read);
        // Word 4 is byte 8, already past the end, so this write overruns too, though the
        // completion still receives the tag.
        inventory.writeTag(epc, UgiRfidConfiguration.MemoryBank.User, 4, new byte[] {1, 2}, null, 0, written);
        // An EPC that is not in the field gives TAG_NOT_FOUND.
        inventory.readTag(new UgiEpc("300000000000000000000009"), UgiRfidConfiguration.MemoryBank.User, 0, 2, 2, read);
        // Nothing completes until the main looper runs, and then the accesses finish in the order
        // they were queued.
        assertTrue(results.isEmpty());
        idle(0);
        assertEquals(List.of("write OK true", "read OK 123400000000", "read MEMORY_OVERRUN null", "write MEMORY_OVERRUN true", "read TAG_NOT_FOUND null"), results);

        // The tag shows what was written, and a new EPC goes on as the same tag.
        inventory.writeTag(epc, UgiRfidConfiguration.MemoryBank.Epc, 5, new byte[] {0x0A, 0x0B}, null, 0, written);
        idle(600);
        assertEquals("0000123400000000", Util.byteArrayToHexString(tag.getUserBytes()));
        assertEquals("300000000000000000000A0B", tag.getEpc().toString());
        assertEquals(1, delegate.found.size());
        assertTrue(tag.isVisible());

        results.clear();
        // After detach, a read fails with TAG_NOT_FOUND, and a write queued after stopInventory
        // gets INVENTORY_STOPPED without reaching the tag, as its unchanged memory shows.
        detachReader(device);
        inventory.readTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, 0, 2, 2, read);
        // stopInventory accepts a null completion.
        inventory.stopInventory(null);
        inventory.writeTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, 0, new byte[] {1, 2}, null, 0, written);
        idle(0);
        assertEquals(List.of("read TAG_NOT_FOUND null", "write INVENTORY_STOPPED true"), results);
        assertEquals("0000123400000000", Util.byteArrayToHexString(Jni.reader.tagsInField.get(0).user));
    }

    @Test
    public void rfMicronConfigurationsGiveSensorCodeRssiAndTemperature() {
        Jni.SimulatedTag magnus = addTag("300000000000000000000003", 24);
        // Reserved bytes 22 and 23 hold 0x012C, 300, the expected sensor code, and byte 27 holds
        // 10, the expected on-chip RSSI.
        magnus.reserved[22] = 0x01;
        magnus.reserved[23] = 0x2C;
        magnus.reserved[27] = 0x0A;
        RecordingDelegate delegate = new RecordingDelegate();
        // Builds the sensor configuration from a fresh default one, for model 402, with an on-chip
        // RSSI limit of at most 10.
        UgiRfidConfiguration sensor = UgiRfMicron.configToReadMagnusSensorValue(new UgiRfidConfiguration(), UgiRfMicron.MagnusModels.Model402, UgiRfMicron.RssiLimitTypes.LessThanOrEqual, 10);
        Ugi.getSingleton().startInventory(delegate, sensor);
        idle(150);
        // Both values come from the detailed per-read data delivered with the find.
        assertEquals(300, UgiRfMicron.getMagnusSensorCode(delegate.detailed.get(0)));
        assertEquals(10, UgiRfMicron.getMagnusOnChipRssi(delegate.detailed.get(0)));

        // Calibration 25.0 C at code 1000 and 75.0 C at code 2000 in user bytes 18 to 23.
        System.arraycopy(Util.hexStringToByteArray("3E8834FA1838"), 0, magnus.user, 18, 6);
        // 0x05DC is 1500, halfway between the calibration codes 1000 and 2000, so the expected
        // temperature is halfway between 25.0 and 75.0, which is 50.0.
        magnus.reserved[28] = 0x05;
        magnus.reserved[29] = (byte) 0xDC;
        // These two tags hold 8 and 32 user bytes; the temperature configuration leaves both out,
        // so only the 24-byte tag is found.
        addTag("300000000000000000000004", 8);
        addTag("300000000000000000000005", 32);
        // A new delegate keeps the first inventory's finds out of the counts below.
        delegate = new RecordingDelegate();
        Ugi.getSingleton().startInventory(delegate, UgiRfMicron.configToReadMagnusTemperature(new UgiRfidConfiguration()));
        idle(150);
        assertEquals(1, delegate.found.size());
        assertEquals(50.0, UgiRfMicron.getMagnusTemperature(delegate.found.get(0), delegate.detailed.get(0)), 0.0);
    }
}
