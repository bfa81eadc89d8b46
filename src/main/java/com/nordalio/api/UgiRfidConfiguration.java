/*
 * Plain mutable settings held in public fields, which the caller fills in before passing the
 * object to Ugi.startInventory; nothing is checked when a field is set.
 */
package com.nordalio.api;

/**
 * How an inventory runs. The no-argument constructor gives working defaults.
 */
public class UgiRfidConfiguration {
    /** The Gen2 memory banks. */
    public enum MemoryBank {
        Reserved,
        Epc,
        Tid,
        User
    }

    /** Intervals of read history kept for each tag; a tag stays visible while any of them has a read. */
    public int historyDepth = 10;

    public double initialPowerLevel = 30.0;
    public double minPowerLevel = 20.0;
    public double maxPowerLevel = 30.0;
    public boolean forceTari25 = false;

    /** Tags with fewer user bytes are left out, and, when maxUserBytes is above 0, tags with more. */
    public int minUserBytes = 0;
    public int maxUserBytes = 0;

    public MemoryBank selectBank = MemoryBank.Epc;
    public int selectOffset = 0;
    /**
     * selectMaskBitLength counts bits of selectMask, so a two-byte mask covers up to 16; the
     * defaults give a null mask of length 0.
     */
    public byte[] selectMask = null;
    public int selectMaskBitLength = 0;
    public boolean delayAfterSelect = false;

    /** With detailedPerReadData, each read carries the word at offset 1 (and, for 2 reads, offset 2). */
    public boolean detailedPerReadData = false;
    /**
     * Number of extra reads for each tag read. The note above covers 1 or 2, so the offset2 pair
     * matters only at 2.
     */
    public int detailedPerReadNumReads = 0;
    public MemoryBank detailedPerReadMemoryBank1 = MemoryBank.User;
    public int detailedPerReadWordOffset1 = 0;
    public MemoryBank detailedPerReadMemoryBank2 = MemoryBank.User;
    public int detailedPerReadWordOffset2 = 0;

    public UgiRfidConfiguration() {
    }
}
