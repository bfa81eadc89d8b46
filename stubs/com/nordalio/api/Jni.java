/*
 * Stand-in for the reader's native engine and the RFID reader behind it, which cannot be had here.
 * The EPC helpers compute their answers from their input. The reader is simulated: a test or the
 * example fills Jni.reader with its identity, battery flags and the tags in its field; while an
 * inventory asks for reads it reports one read per tag in the field per read cycle, and it reads
 * and writes the memory banks of those tags.
 */
package com.nordalio.api;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class Jni {
    /** Who the reader says it is when it connects. */
    public static class ReaderIdentity {
        public String hardwareModel = "";
        public String serialNumber = "";
        public int firmwareVersionMajor, firmwareVersionMinor, firmwareVersionBuild;
        public int hfVersionMajor, hfVersionMinor, hfVersionBuild;
        public int barcodeVersionMajor, barcodeVersionMinor, barcodeVersionBuild;
        public boolean hasBarcodeReader, hasHfReader;
        public int protocolVersion;
    }

    /** The simulated reader: its identity, its state and the tags in its field. */
    public static class SimulatedReader extends ReaderIdentity {
        public Ugi.OngoingOperations ongoingOperation = Ugi.OngoingOperations.NONE;
        public boolean tempTooLow, tempTooHigh, lowBattery, veryLowBattery, isCharging, isChargeComplete;
        public boolean isConnectedUsb, usbChargingAvailable, ongoingErase;
        public int remainingTagSpace;
        public String easConfigSummary = "";
        public final List<SimulatedTag> tagsInField = new CopyOnWriteArrayList<SimulatedTag>();
        /** The bytes that came from the reader over the link. */
        public final ByteArrayOutputStream bytesReceived = new ByteArrayOutputStream();
    }

    /** A tag in the reader's field: its EPC, its memory banks and, for an HF tag, its HF information. */
    public static class SimulatedTag {
        public final byte[] epc;
        public final byte[] tid;
        public final byte[] user;
        public final byte[] reserved;
        public double rssiI, rssiQ;
        /** As UgiTag's constructor takes them: the type code, then the fields of that type. */
        public int[] hfInformationCodes;
        public String hfName, hfShortDescription, hfLongDescription;

        public SimulatedTag(byte[] epc, byte[] tid, byte[] user, byte[] reserved) {
            this.epc = epc;
            this.tid = tid;
            this.user = user;
            this.reserved = reserved;
        }

        byte[] bank(UgiRfidConfiguration.MemoryBank memoryBank) {
            switch (memoryBank) {
                case Reserved: return reserved;
                case Epc: return epc;
                case Tid: return tid;
                default: return user;
            }
        }
    }

    /** The outcome of one tag memory access: its status and, for a read, the bytes read. */
    public static class TagAccess {
        public final UgiInventory.TagAccessReturnValues status;
        public final byte[] data;

        TagAccess(UgiInventory.TagAccessReturnValues status, byte[] data) {
            this.status = status;
            this.data = data;
        }
    }

    public static SimulatedReader reader = new SimulatedReader();

    private static final SecureRandom random = new SecureRandom();

    // ----------------------------
    // EPC helpers
    // ----------------------------

    /** A new random 96-bit EPC. */
    static byte[] UtilGetNewNordaLioEpc() {
        byte[] epc = new byte[12];
        random.nextBytes(epc);
        return epc;
    }

    /** SGTIN-96 partitions: company prefix bits and digits, item reference bits and digits. */
    private static final int[][] SGTIN_PARTITIONS = {
        {40, 12, 4, 1}, {37, 11, 7, 2}, {34, 10, 10, 3}, {30, 9, 14, 4}, {27, 8, 17, 5}, {24, 7, 20, 6}, {20, 6, 24, 7}
    };

    /**
     * The EPC Tag Data Standard URI: urn:epc:tag:sgtin-96:F.C.I.S for a valid SGTIN-96, else the
     * raw form urn:epc:raw:BITS.xHEX.
     */
    static String UtilEpcToTagUri(byte[] epc) {
        if (epc.length == 12 && (epc[0] & 0xff) == 0x30) {
            BigInteger value = new BigInteger(1, epc);
            int filter = value.shiftRight(85).intValue() & 0x7;
            int partition = value.shiftRight(82).intValue() & 0x7;
            if (partition < SGTIN_PARTITIONS.length) {
                int[] p = SGTIN_PARTITIONS[partition];
                BigInteger companyPrefix = bits(value, 82 - p[0], p[0]);
                BigInteger itemReference = bits(value, 38, p[2]);
                BigInteger serial = bits(value, 0, 38);
                if (companyPrefix.toString().length() <= p[1] && itemReference.toString().length() <= p[3]) {
                    return String.format(Locale.ENGLISH, "urn:epc:tag:sgtin-96:%d.%0" + p[1] + "d.%0" + p[3] + "d.%d", filter, companyPrefix, itemReference, serial);
                }
            }
        }
        return "urn:epc:raw:" + (epc.length * 8) + ".x" + Util.byteArrayToHexString(epc);
    }

    private static BigInteger bits(BigInteger value, int lowBit, int numBits) {
        return value.shiftRight(lowBit).and(BigInteger.ONE.shiftLeft(numBits).subtract(BigInteger.ONE));
    }

    /** Chip makers by Gen2 mask-designer id. */
    private static final String[] MASK_DESIGNERS = {
        null, "Impinj", "Texas Instruments", "Alien Technology", "Intelleflex", "Atmel", "NXP Semiconductors", "STMicroelectronics"
    };

    /**
     * A factory EPC still carries the chip's TID: header 0xE2, then the 9-bit mask-designer id in
     * the low bits of the next 12. Gives that maker, or null.
     */
    static String UtilEpcGetManufacturerNameIfUnprogrammed(byte[] epc) {
        if (epc.length < 3 || (epc[0] & 0xff) != 0xE2)
            return null;
        int maskDesignerId = (((epc[1] & 0xff) << 4) | ((epc[2] & 0xff) >> 4)) & 0x1ff;
        return maskDesignerId < MASK_DESIGNERS.length ? MASK_DESIGNERS[maskDesignerId] : null;
    }

    /** The simulated reader has no audio-jack auto-configuration. */
    static boolean AutoConfigIsRunning() {
        return false;
    }

    // ----------------------------
    // The simulated reader
    // ----------------------------

    static void ProtocolByteReceived(byte b) {
        synchronized (reader.bytesReceived) {
            reader.bytesReceived.write(b);
        }
    }

    static ReaderIdentity ReaderGetIdentity() {
        return reader;
    }

    static SimulatedReader ReaderGetStatus() {
        return reader;
    }

    static void InventoryStart() {
        reader.ongoingOperation = Ugi.OngoingOperations.INVENTORY;
    }

    static void InventoryStop() {
        reader.ongoingOperation = Ugi.OngoingOperations.NONE;
    }

    /** One read per tag in the field while an inventory is asking, none otherwise. */
    static List<SimulatedTag> InventoryReadCycle() {
        if (reader.ongoingOperation != Ugi.OngoingOperations.INVENTORY)
            return new ArrayList<SimulatedTag>();
        return new ArrayList<SimulatedTag>(reader.tagsInField);
    }

    private static SimulatedTag findTag(byte[] epc) {
        for (SimulatedTag tag : reader.tagsInField) {
            if (Arrays.equals(tag.epc, epc))
                return tag;
        }
        return null;
    }

    /** Reads up to maxBytes from wordOffset; fewer than minBytes left in the bank is an overrun. */
    static TagAccess TagRead(byte[] epc, UgiRfidConfiguration.MemoryBank memoryBank, int wordOffset, int minBytes, int maxBytes) {
        SimulatedTag tag = findTag(epc);
        if (tag == null)
            return new TagAccess(UgiInventory.TagAccessReturnValues.TAG_NOT_FOUND, null);
        byte[] bank = tag.bank(memoryBank);
        int start = wordOffset * 2;
        int available = bank.length - start;
        if (available < minBytes)
            return new TagAccess(UgiInventory.TagAccessReturnValues.MEMORY_OVERRUN, null);
        return new TagAccess(UgiInventory.TagAccessReturnValues.OK, Arrays.copyOfRange(bank, start, start + Math.min(available, maxBytes)));
    }

    static TagAccess TagWrite(byte[] epc, UgiRfidConfiguration.MemoryBank memoryBank, int wordOffset, byte[] data) {
        SimulatedTag tag = findTag(epc);
        if (tag == null)
            return new TagAccess(UgiInventory.TagAccessReturnValues.TAG_NOT_FOUND, null);
        byte[] bank = tag.bank(memoryBank);
        int start = wordOffset * 2;
        if (start + data.length > bank.length)
            return new TagAccess(UgiInventory.TagAccessReturnValues.MEMORY_OVERRUN, null);
        System.arraycopy(data, 0, bank, start, data.length);
        return new TagAccess(UgiInventory.TagAccessReturnValues.OK, null);
    }
}
