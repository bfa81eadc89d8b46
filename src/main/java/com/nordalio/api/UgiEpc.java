package com.nordalio.api;

import java.util.Arrays;
import java.util.Locale;

/**
 * An EPC from an RFID tag.
 */
@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "unused"})
public class UgiEpc {

    /** The maximum Electronic Product Code (EPC) length allowed. */
    public final static int MAX_EPC_LENGTH = 27;

    /** The Electronic Product Code (EPC) stored here. */
    private final byte[] _rawEpc;

    /**
     * Makes an EPC using the bytes of rawEpc.
     *
     * @param rawEpc EPC (max length is {@link #MAX_EPC_LENGTH}.  Defensive copy made.
     */
    public UgiEpc(final byte[] rawEpc)
    {
        // An empty array passes this check. Only null or more than 27 bytes is rejected.
        if (rawEpc == null || rawEpc.length > MAX_EPC_LENGTH)
        {
            throw new IllegalArgumentException(
                String.format(
                    Locale.getDefault(),
                    "Must pass in a byte array with <= %d bytes.",
                    MAX_EPC_LENGTH));
        }

        // A private copy keeps later changes to the caller's array from altering this EPC's
        // equality or hash.
        this._rawEpc = Util.copyByteArray(rawEpc);
    }

    /**
     * Make an EPC using hex string.
     *
     * @param hexString EPC in hex string format.
     */
    public UgiEpc(String hexString)
    {
        // This goes through the byte-array constructor, so the same null and length check applies.
        this(Util.hexStringToByteArray(hexString));
    }

    /**
     * Make a new U Grok It EPC.
     */
    public UgiEpc()
    {
        // This goes through the byte-array constructor, so the generated EPC gets the same null
        // and length check.
        this(Jni.UtilGetNewNordaLioEpc());
    }

    /**
     * For use in adding to collections, etc.
     *
     * @return Hash code.
     */
    @Override
    public int hashCode()
    {
        // Hash and equality both use the array contents, so equal bytes give equal keys in hash
        // collections.
        return Arrays.hashCode(_rawEpc);
    }

    /**
     * Used for {@code equals}.
     *
     * @param otherObject Object to compare against.
     * @return            {@code true} if equal, {@code false} otherwise
     */
    @Override
    public boolean equals(Object otherObject)
    {
        boolean returnValue;

        if (!(otherObject instanceof UgiEpc))
        {
            returnValue = false;
        }
        else
        {
            UgiEpc otherUgiEpc = (UgiEpc)otherObject;
            returnValue        = Arrays.equals(_rawEpc, otherUgiEpc._rawEpc);
        }

        return returnValue;
    }

    /** @return this EPC in hex string */
    @Override
    public String toString()
    {
        return Util.byteArrayToHexString(toBytes());
    }

    /** @return this EPC in encoded raw bytes */
    public byte[] toBytes()
    {
        // A copy is returned so callers cannot change the stored bytes.
        return Util.copyByteArray(_rawEpc);
    }

    /** @return this EPC converted to a tag URI string */
    public String toTagURI()
    {
        return Jni.UtilEpcToTagUri(toBytes());
    }

    /** @return the manufacturer name if this EPC is unprogrammed, or {@code null} otherwise */
    public String getManufacturerNameIfUnprogrammed()
    {
        return Jni.UtilEpcGetManufacturerNameIfUnprogrammed(toBytes());
    }

    /** @return {@code true} if this is an unprogrammed EPC, or {@code false} otherwise */
    public boolean isUnprogrammedEpc()
    {
        return getManufacturerNameIfUnprogrammed() != null;
    }

}
