/*
 * Runs one inventory as two self-rescheduling main-thread timers. One feeds every read from Jni
 * into tagRead, and the other rolls each tag's per-interval counts and decides whether the tag is
 * still visible. Tags are keyed by EPC in order of first find; each has a TagHistory that counts
 * reads and pushes snapshots into its UgiTag. The delegate gets only the callbacks whose listener
 * interfaces it implements. stopInventory ends both timers and reports to Ugi, and reads and
 * writes answer through completions on the main thread.
 */
package com.nordalio.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One running inventory, made by Ugi.startInventory. While the reader is connected it asks the
 * reader for a read cycle every READ_CYCLE_MSEC and turns the reads into UgiTags. Every
 * HISTORY_INTERVAL_MSEC it shifts each tag's read history and updates the tag. All of this runs on
 * the main thread.
 */
public class UgiInventory {
    private static final int READ_CYCLE_MSEC = 100;
    private static final int HISTORY_INTERVAL_MSEC = 500;

    /** The words read from a tag along with one read, as the configuration's detailedPerRead fields ask. */
    public static class DetailedPerReadData {
        private final int readData1;
        private final int readData2;

        DetailedPerReadData(int readData1, int readData2) {
            this.readData1 = readData1;
            this.readData2 = readData2;
        }

        public int getReadData1() { return readData1; }

        public int getReadData2() { return readData2; }
    }

    public enum TagAccessReturnValues {
        OK,
        WRONG_PASSWORD,
        PASSWORD_REQUIRED,
        MEMORY_OVERRUN,
        TAG_NOT_FOUND,
        GENERAL_ERROR,
        INVENTORY_STOPPED,
        REQUIRES_AUTHENTICATION
    }

    public interface StopInventoryCompletion {
        void exec();
    }

    public interface TagAccessCompletion {
        void exec(UgiTag tag, TagAccessReturnValues result);
    }

    public interface TagReadCompletion {
        void exec(UgiTag tag, byte[] data, TagAccessReturnValues result);
    }

    public interface TagCustomCommandCompletion {
        void exec(UgiTag tag, boolean headerBit, byte[] response, TagAccessReturnValues result);
    }

    public interface ChangePowerCompletion {
        void exec(boolean success);
    }

    public interface GetBatteryInfoCompletion {
        void exec(Ugi.BatteryInfo batteryInfo);
    }

    /** What the inventory keeps of one tag between history intervals. */
    private static class TagHistory {
        final UgiTag tag;
        byte[] tidBytes;
        byte[] userBytes;
        byte[] reservedBytes;
        /**
         * Reads per history interval, newest at index 0; its length is the configuration's
         * historyDepth.
         */
        final int[] readHistory;
        /**
         * Reads since the last history interval; each interval moves this count into
         * readHistory[0] and resets it.
         */
        int readsThisInterval;
        int totalReads;
        long mostRecentRead;
        double mostRecentRssiI;
        double mostRecentRssiQ;
        /**
         * Set true on the first read and on any read of an invisible tag; each interval recomputes
         * it from readHistory.
         */
        boolean visible;

        TagHistory(UgiTag tag, int historyDepth) {
            this.tag = tag;
            this.readHistory = new int[historyDepth];
        }

        /** Counts the read and keeps the memory banks as the reader read them. */
        void read(Jni.SimulatedTag read) {
            // The banks are copied, so the stored data does not share arrays with the read.
            tidBytes = read.tid.clone();
            userBytes = read.user.clone();
            reservedBytes = read.reserved.clone();
            readsThisInterval++;
            totalReads++;
            mostRecentRead = System.currentTimeMillis();
            mostRecentRssiI = read.rssiI;
            mostRecentRssiQ = read.rssiQ;
        }

        void updateTag() {
            // The history is cloned, so the tag keeps a snapshot that later shifts cannot change.
            tag.update(tidBytes, userBytes, reservedBytes, visible, totalReads, mostRecentRead, mostRecentRssiI, mostRecentRssiQ, readHistory.clone());
        }
    }

    private final UgiInventoryDelegate delegate;
    private final UgiRfidConfiguration configuration;
    /**
     * LinkedHashMap keeps tags in order of first find, and reads are matched by UgiEpc's equals
     * and hashCode.
     */
    private final Map<UgiEpc, TagHistory> tags = new LinkedHashMap<UgiEpc, TagHistory>();
    /**
     * Clearing running ends both timers; paused only stops the reader and leaves the timers going.
     */
    private boolean running;
    private boolean paused;

    private final Runnable readCycle = new Runnable() {
        public void run() {
            // Once the inventory is stopped, the pending run returns without rescheduling, which
            // ends the chain.
            if (!running)
                return;
            // While the reader is disconnected, the cycle keeps ticking every 100 ms but reads
            // nothing.
            if (Ugi.getSingleton().isConnected()) {
                for (Jni.SimulatedTag read : Jni.InventoryReadCycle())
                    tagRead(read);
            }
            Util.runOnMainThreadDelayed(READ_CYCLE_MSEC, this);
        }
    };

    private final Runnable historyInterval = new Runnable() {
        public void run() {
            if (!running)
                return;
            for (TagHistory history : tags.values()) {
                // Index 0 is the interval that just ended; the oldest entry drops off the end.
                System.arraycopy(history.readHistory, 0, history.readHistory, 1, history.readHistory.length - 1);
                history.readHistory[0] = history.readsThisInterval;
                history.readsThisInterval = 0;
                // A tag stays visible while any interval in the window had a read. Example with
                // depth 3: [2,0,1] plus no new reads becomes [0,2,0], still visible. Two more
                // empty intervals give [0,0,0], and the tag turns invisible.
                boolean visible = false;
                for (int reads : history.readHistory)
                    visible |= reads > 0;
                boolean changed = visible != history.visible;
                history.visible = visible;
                // Every tag is updated each interval, but the changed callback fires only when
                // visibility flips.
                history.updateTag();
                if (changed && delegate instanceof UgiInventoryDelegate.InventoryTagChangedListener)
                    ((UgiInventoryDelegate.InventoryTagChangedListener) delegate).inventoryTagChanged(history.tag, false);
            }
            // Runs once per interval after all tags are updated, whether or not any of them
            // changed.
            if (delegate instanceof UgiInventoryDelegate.InventoryHistoryIntervalListener)
                ((UgiInventoryDelegate.InventoryHistoryIntervalListener) delegate).inventoryHistoryInterval();
            Util.runOnMainThreadDelayed(HISTORY_INTERVAL_MSEC, this);
        }
    };

    UgiInventory(UgiInventoryDelegate delegate, UgiRfidConfiguration configuration) {
        this.delegate = delegate;
        this.configuration = configuration;
    }

    void start() {
        // running is set first, so the timers scheduled below pass their first check.
        running = true;
        Jni.InventoryStart();
        if (delegate instanceof UgiInventoryDelegate.InventoryDidStartListener)
            ((UgiInventoryDelegate.InventoryDidStartListener) delegate).inventoryDidStart();
        // Both timers first fire after one period, so the earliest read comes 100 ms after start
        // and the earliest history roll after 500 ms.
        Util.runOnMainThreadDelayed(READ_CYCLE_MSEC, readCycle);
        Util.runOnMainThreadDelayed(HISTORY_INTERVAL_MSEC, historyInterval);
    }

    private void tagRead(Jni.SimulatedTag read) {
        UgiEpc epc = new UgiEpc(read.epc);
        TagHistory history = tags.get(epc);
        // Built only when the configuration asks for detailed per-read data; otherwise the
        // delegate gets null.
        UgiInventory.DetailedPerReadData[] detailedPerReadData = configuration.detailedPerReadData ? new DetailedPerReadData[] { getDetailedPerReadData(read.epc) } : null;
        if (history == null) {
            // A new tag is ignored when its user bank is shorter than minUserBytes or longer than
            // a positive maxUserBytes; 0 means no upper limit. Nothing is stored, so the same EPC
            // is checked again on its next read.
            if (read.user.length < configuration.minUserBytes || (configuration.maxUserBytes > 0 && read.user.length > configuration.maxUserBytes))
                return;
            // When the delegate's inventoryFilter returns true, the tag is dropped, also without
            // being stored.
            if (delegate instanceof UgiInventoryDelegate.InventoryFilterListener && ((UgiInventoryDelegate.InventoryFilterListener) delegate).inventoryFilter(epc))
                return;
            UgiTag tag = new UgiTag(this, epc, read.tid.clone(), read.user.clone(), read.reserved.clone(), System.currentTimeMillis(), read.hfInformationCodes, read.hfName, read.hfShortDescription, read.hfLongDescription);
            history = new TagHistory(tag, configuration.historyDepth);
            tags.put(epc, history);
            history.read(read);
            // The first read makes the tag visible at once instead of at the next interval.
            history.visible = true;
            history.updateTag();
            // Found is reported before changed with true, and both come after updateTag, so the
            // delegate sees the first read's data.
            if (delegate instanceof UgiInventoryDelegate.InventoryTagFoundListener)
                ((UgiInventoryDelegate.InventoryTagFoundListener) delegate).inventoryTagFound(tag, detailedPerReadData);
            if (delegate instanceof UgiInventoryDelegate.InventoryTagChangedListener)
                ((UgiInventoryDelegate.InventoryTagChangedListener) delegate).inventoryTagChanged(tag, true);
            return;
        }
        // A repeat read updates only the counts; the tag's data is refreshed at the next interval
        // unless this read makes it visible again.
        history.read(read);
        if (!history.visible) {
            history.visible = true;
            history.updateTag();
            if (delegate instanceof UgiInventoryDelegate.InventoryTagChangedListener)
                ((UgiInventoryDelegate.InventoryTagChangedListener) delegate).inventoryTagChanged(history.tag, false);
        }
        if (delegate instanceof UgiInventoryDelegate.InventoryTagSubsequentFindsListener)
            ((UgiInventoryDelegate.InventoryTagSubsequentFindsListener) delegate).inventoryTagSubsequentFinds(history.tag, 1, detailedPerReadData);
    }

    private DetailedPerReadData getDetailedPerReadData(byte[] epc) {
        int readData1 = readWord(epc, configuration.detailedPerReadMemoryBank1, configuration.detailedPerReadWordOffset1);
        // The second word is read only when detailedPerReadNumReads is 2 or more; otherwise
        // readData2 is 0.
        int readData2 = configuration.detailedPerReadNumReads >= 2 ? readWord(epc, configuration.detailedPerReadMemoryBank2, configuration.detailedPerReadWordOffset2) : 0;
        return new DetailedPerReadData(readData1, readData2);
    }

    private static int readWord(byte[] epc, UgiRfidConfiguration.MemoryBank memoryBank, int wordOffset) {
        Jni.TagAccess access = Jni.TagRead(epc, memoryBank, wordOffset, 2, 2);
        // The two bytes form one big-endian word, with masking to stop sign extension: bytes 0x12
        // and 0xF0 give 0x12F0. A read that is not OK gives 0.
        return access.status == TagAccessReturnValues.OK ? ((access.data[0] & 0xff) << 8) | (access.data[1] & 0xff) : 0;
    }

    private UgiTag getTag(UgiEpc epc) {
        TagHistory history = tags.get(epc);
        return history != null ? history.tag : null;
    }

    public UgiRfidConfiguration getRfidConfiguration() {
        return configuration;
    }

    /** Reading while the reader is connected and the inventory is neither paused nor stopped. */
    public boolean isScanning() {
        return running && !paused && Ugi.getSingleton().isConnected();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pauseInventory() {
        // Does nothing on a stopped inventory; while paused, the timers keep running and the read
        // cycle still polls.
        if (!running)
            return;
        paused = true;
        Jni.InventoryStop();
        Ugi.getSingleton().notifyInventoryStateListeners();
    }

    public void resumeInventory() {
        if (!running)
            return;
        paused = false;
        Jni.InventoryStart();
        Ugi.getSingleton().notifyInventoryStateListeners();
    }

    /** Stops the reads and clears the active inventory, then runs completion on the main thread. */
    public void stopInventory(final StopInventoryCompletion completion) {
        // The running check makes a second stop leave the reader and the listeners alone, but its
        // completion still runs.
        if (running) {
            running = false;
            Jni.InventoryStop();
            Ugi.getSingleton().inventoryStopped(this);
            if (delegate instanceof UgiInventoryDelegate.InventoryDidStopListener)
                ((UgiInventoryDelegate.InventoryDidStopListener) delegate).inventoryDidStop(0);
        }
        if (completion != null) {
            Util.runOnMainThread(new Runnable() {
                public void run() {
                    completion.exec();
                }
            });
        }
    }

    /** No tag answers on a stopped inventory or while the reader is not connected. */
    private Jni.TagAccess unavailable() {
        // A stopped inventory takes precedence over a disconnected reader; null means the access
        // may go ahead.
        if (!running)
            return new Jni.TagAccess(TagAccessReturnValues.INVENTORY_STOPPED, null);
        return Ugi.getSingleton().isConnected() ? null : new Jni.TagAccess(TagAccessReturnValues.TAG_NOT_FOUND, null);
    }

    /** Reads minBytes to maxBytes from offset (in words) of a memory bank of the tag with this EPC. */
    public void readTag(UgiEpc epc, UgiRfidConfiguration.MemoryBank memoryBank, int offset, int minBytes, int maxBytes, final TagReadCompletion completion) {
        Jni.TagAccess unavailable = unavailable();
        // In the two unavailable cases access.data is null, so completions get no data.
        final Jni.TagAccess access = unavailable != null ? unavailable : Jni.TagRead(epc.toBytes(), memoryBank, offset, minBytes, maxBytes);
        // tag is null when the EPC is not one of this inventory's tags; the reader is still asked.
        final UgiTag tag = getTag(epc);
        Util.runOnMainThread(new Runnable() {
            public void run() {
                completion.exec(tag, access.data, access.status);
            }
        });
    }

    /**
     * Writes data at offset (in words) of a memory bank of the tag with this EPC. When that changes
     * the EPC of a tag of this inventory, the tag goes on under its new EPC.
     */
    public void writeTag(UgiEpc epc, UgiRfidConfiguration.MemoryBank memoryBank, int offset, byte[] data, byte[] previousData, int password, final TagAccessCompletion completion) {
        Jni.TagAccess unavailable = unavailable();
        final Jni.TagAccess access = unavailable != null ? unavailable : Jni.TagWrite(epc.toBytes(), memoryBank, offset, data);
        final UgiTag tag = getTag(epc);
        // The EPC is changed only for a tag known here, a write to the EPC bank and an OK result.
        if (tag != null && memoryBank == UgiRfidConfiguration.MemoryBank.Epc && access.status == TagAccessReturnValues.OK) {
            byte[] newEpcBytes = epc.toBytes();
            // offset is in words, so it is doubled to a byte index: offset 2 with 4 bytes of data
            // replaces bytes 4 to 7 of the old EPC.
            System.arraycopy(data, 0, newEpcBytes, offset * 2, data.length);
            UgiEpc newEpc = new UgiEpc(newEpcBytes);
            tag.changeEpc(newEpc);
            // The history moves to the new key, so later reads of the new EPC find the same tag;
            // the move also places it last in the map's order.
            tags.put(newEpc, tags.remove(epc));
        }
        Util.runOnMainThread(new Runnable() {
            public void run() {
                // completion is given the tag whose EPC has already been changed.
                completion.exec(tag, access.status);
            }
        });
    }
}
