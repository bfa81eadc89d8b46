/*
 * Plain JUnit tests of the value types, run without the Robolectric runner. They cover EPC
 * equality, the hex and tag-URI forms, the chip-maker lookup for unprogrammed EPCs, and how UgiTag
 * reports its memory, HF information and read state.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UgiEpcAndTagTest {
    @Test
    public void epcsFromBytesAndHexAreEqualByContent() {
        byte[] bytes = Util.hexStringToByteArray("3074257BF7194E4000001A85");
        UgiEpc epc = new UgiEpc(bytes);
        // Changing the source array after construction leaves the EPC unchanged, so the
        // constructor keeps its own copy.
        bytes[0] = 0;
        assertEquals(new UgiEpc("3074257BF7194E4000001A85"), epc);
        assertEquals(new UgiEpc("3074257BF7194E4000001A85").hashCode(), epc.hashCode());
        assertNotEquals(new UgiEpc("3074257BF7194E4000001A86"), epc);
        assertEquals("3074257BF7194E4000001A85", epc.toString());
        // 27 bytes is the largest EPC accepted; 28 throws.
        assertThrows(IllegalArgumentException.class, () -> new UgiEpc(new byte[28]));
        assertEquals(27, new UgiEpc(new byte[27]).toBytes().length);
        // The no-argument EPC is 12 bytes long.
        assertEquals(12, new UgiEpc().toBytes().length);
    }

    @Test
    public void tagUriDecodesSgtin96AndFallsBackToTheRawForm() {
        assertEquals("urn:epc:tag:sgtin-96:3.0614141.812345.6789", new UgiEpc("3074257BF7194E4000001A85").toTagURI());
        assertEquals("urn:epc:raw:96.xE2801105200070A1B2C3D4E5", new UgiEpc("E2801105200070A1B2C3D4E5").toTagURI());
        // This differs from the first EPC only in its fourth hex digit, yet the expected result is
        // the raw form.
        assertEquals("urn:epc:raw:96.x307C257BF7194E4000001A85", new UgiEpc("307C257BF7194E4000001A85").toTagURI());
    }

    @Test
    public void unprogrammedEpcsNameTheirChipMaker() {
        assertEquals("Impinj", new UgiEpc("E2801105200070A1B2C3D4E5").getManufacturerNameIfUnprogrammed());
        assertEquals("NXP Semiconductors", new UgiEpc("E2806894000040000000ABCD").getManufacturerNameIfUnprogrammed());
        assertTrue(new UgiEpc("E2003412013AF00000000001").isUnprogrammedEpc());
        assertFalse(new UgiEpc("3074257BF7194E4000001A85").isUnprogrammedEpc());
        // An EPC whose maker is not known gives null rather than a name.
        assertNull(new UgiEpc("E2FFF000").getManufacturerNameIfUnprogrammed());
    }

    @Test
    public void tagsDescribeTheirMemoryAndHfInformationByType() {
        UgiEpc epc = new UgiEpc("3074257BF7194E4000001A85");
        UgiTag tag = new UgiTag(null, epc, new byte[] {1}, null, new byte[] {2, 3}, 0, new int[] {1, 10, 11, 12, 13, 14, 15}, "name", "short", "long");
        // toString shows only the EPC, the TID and the reserved bytes, each as a byte count
        // followed by hex.
        assertEquals("3074257BF7194E4000001A85, 1 tid bytes: 01, 2 reserved bytes: 0203", tag.toString());
        // With 1, 2 or 3 as the first HF code, the tests expect Iso15693, Iso14443A or Unknown.
        // Here the last code, 15, comes back as the block size.
        assertEquals(UgiTag.HfTagTypes.Iso15693, tag.getHfTagType());
        assertEquals(15, tag.getHfIso15693blockSize());
        UgiTag felica = new UgiTag(null, epc, null, null, null, 0, new int[] {8, 5, 6}, null, null, null);
        assertEquals(6, felica.getHfFelicaSystemCode());
        // The block size is 0 for a tag whose codes start with 8.
        assertEquals(0, felica.getHfIso15693blockSize());
        assertEquals(UgiTag.HfTagTypes.Unknown, new UgiTag(null, epc, null, null, null, 0, new int[] {3}, null, null, null).getHfTagType());
        // With no HF codes the type is null, not Unknown.
        assertNull(new UgiTag(null, epc, null, null, null, 0, null, null, null, null).getHfTagType());
    }

    @Test
    public void readStatesDescribeVisibilityAndHistory() {
        UgiTag tag = new UgiTag(null, new UgiEpc("01"), null, null, null, 0, null, null, null, null);
        // A read history of {0, 3, 12} prints as '.', '3' and '*', so an empty interval shows a
        // dot and 12 shows an asterisk.
        tag.update(null, null, null, true, 15, System.currentTimeMillis(), -50, 0, new int[] {0, 3, 12});
        assertEquals(".3*", tag.getTagReadState().getReadHistoryString());
        assertTrue(tag.getTagReadState().toString(), tag.getTagReadState().toString().matches("01: most recent [0-9.]+ seconds ago, rssi: -50.0dB/0.0dB, history: .3\\*"));
        // A not-visible update replaces the history string, and toString switches to the not-seen
        // form.
        tag.update(null, null, null, false, 15, 0, 0, 0, new int[] {0});
        assertEquals("Not visible", tag.getTagReadState().getReadHistoryString());
        assertTrue(tag.getTagReadState().toString().startsWith("01: not seen for "));
        // A visible update with a null history gives the no-history string.
        tag.update(null, null, null, true, 15, 0, 0, 0, null);
        assertEquals("No read history", tag.getTagReadState().getReadHistoryString());
    }
}
