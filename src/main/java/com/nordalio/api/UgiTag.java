/*
 * Holds one tag found by an inventory: its EPC, optional TID, user and reserved memory bytes, when
 * it was first read, and, for HF tags, a type plus type-specific numbers unpacked from an int
 * array. The package-private constructor sets these. update() later replaces the memory bytes and
 * attaches a fresh UgiTagReadState, and changeEpc() swaps the EPC. Until update() runs,
 * tagReadState is null, so getTagReadState() returns null and isVisible() throws. Byte-array and
 * date getters hand out copies, while the constructor and setters keep the caller's arrays as
 * given.
 */
package com.nordalio.api;

import java.util.Date;

public class UgiTag
{
	/**
	 * Each HF type carries a distinct power-of-two code: 1, 2, 4 or 8, with 0 for Unknown.
	 */
	public enum HfTagTypes
	{
		Unknown(0),
		Iso15693(1),
		Iso14443A(2),
		Topaz(4),
		Felica(8);

		/**
		 * Any code other than 1, 2, 4 or 8 (for example 0, 3 or 16) maps to Unknown rather than
		 * throwing.
		 */
		public static HfTagTypes fromInt(int code)
		{
			if (code == 1) return Iso15693;
			if (code == 2) return Iso14443A;
			if (code == 4) return Topaz;
			if (code == 8) return Felica;

			return Unknown;
		}

		HfTagTypes(int internalCode)
		{
			mInternalCode = internalCode;
		}

		public int getInternalCode()
		{
			return mInternalCode;
		}

		private final int mInternalCode;
	}

	private final UgiInventory inventory;
	/**
	 * Not final because changeEpc() can replace it after construction.
	 */
	private UgiEpc epc;
	private byte[] tidBytes;
	private byte[] userBytes;
	private byte[] reservedBytes;
	/**
	 * Null until the first update() call.
	 */
	private UgiTagReadState tagReadState;

	public UgiEpc getEpc() { return epc; }
	private final Date firstRead;
	/**
	 * Returns a new Date so callers cannot change the stored first-read time.
	 */
	public Date getFirstRead() { return new Date(firstRead.getTime()); }

	public byte[] getTidBytes() { return Util.copyByteArray(tidBytes); }
	/**
	 * Stores the caller's array itself, so later changes to that array show through here; the
	 * getters still return copies.
	 */
	public void setTidBytes(byte[] bytes) { tidBytes = bytes; }
	public byte[] getUserBytes() { return Util.copyByteArray(userBytes); }
	public void setUserBytes(byte[] bytes) { userBytes = bytes; }
	/**
	 * Reserved bytes have no setter; only the constructor and update() change them.
	 */
	public byte[] getReservedBytes() { return Util.copyByteArray(reservedBytes); }

    // HF tag information
    private HfTagTypes hfTagType;
    public HfTagTypes getHfTagType() { return hfTagType; }
    private String hfName;
    public String getHfName() { return hfName; }
    private String hfShortDescription;
    public String getHfShortDescription() { return hfShortDescription; }
    private String hfLongDescription;
    public String getHfLongDescription() { return hfLongDescription; }

    /**
     * These HF fields stay 0 unless the constructor's switch case for the matching type fills
     * them.
     */
    private int hfIso15693dsfid;
    public int getHfIso15693dsfid() { return hfIso15693dsfid; }
    private int hfIso15693afi;
    public int getHfIso15693afi() { return hfIso15693afi; }
    private int hfIso15693infoFlags;
    public int getHfIso15693infoFlags() { return hfIso15693infoFlags; }
    private int hfIso15693icReference;
    public int getHfIso15693icReference() { return hfIso15693icReference; }
    private int hfIso15693numBlocks;
    public int getHfIso15693numBlocks() { return hfIso15693numBlocks; }
    private int hfIso15693blockSize;
    public int getHfIso15693blockSize() { return hfIso15693blockSize; }

    private int hfIso14443Aatqa;
    public int getHfIso14443Aatqa() { return hfIso14443Aatqa; }
    private int hfIso14443Asak;
    public int getHfIso14443Asak() { return hfIso14443Asak; }
    private int hfIso14443AmemorySize;
    public int getHfIso14443AmemorySize() { return hfIso14443AmemorySize; }

    private int hfTopazAtqa;
    public int getHfTopazAtqa() { return hfTopazAtqa; }
    private int hfTopazHr;
    public int getHfTopazHr() { return hfTopazHr; }

    private int hfFelicaIcCode;
    public int getHfFelicaIcCode() { return hfFelicaIcCode; }
    private int hfFelicaSystemCode;
    public int getHfFelicaSystemCode() { return hfFelicaSystemCode; }

	public UgiTagReadState getTagReadState() { return tagReadState; }
	/**
	 * Depends on update() having run; before that, tagReadState is null.
	 */
	public boolean isVisible() { return tagReadState.isVisible(); }
	public UgiInventory getInventory() { return inventory; }

	@Override
	public String toString()
	{
		// The EPC must be non-null. Each memory bank is appended only when present; for example, 4
		// user bytes add ", 4 user bytes: " followed by their hex form.
		String ret = epc.toString();
		if (userBytes != null) ret += ", " + userBytes.length + " user bytes: " + Util.byteArrayToHexString(userBytes);
		if (tidBytes != null) ret += ", " + tidBytes.length + " tid bytes: " + Util.byteArrayToHexString(tidBytes);
		if (reservedBytes != null) ret += ", " + reservedBytes.length + " reserved bytes: " + Util.byteArrayToHexString(reservedBytes);
		return ret;
	}

	/**
	 * When hfInformationCodes is non-null, index 0 holds the type code and later indices hold that
	 * type's values. Iso15693 needs at least 7 entries, Iso14443A 4, and Topaz and Felica 3. A
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	UgiTag(UgiInventory inventory, UgiEpc epc, byte[] tidBytes, byte[] userBytes, byte[] reservedBytes, long firstRead, int[] hfInformationCodes, String hfName, String hfShortDescription, String hfLongDescription)
	{
		this.inventory = inventory;
		this.epc = epc;
		this.tidBytes = tidBytes;
		this.userBytes = userBytes;
		this.reservedBytes = reservedBytes;
		// The millisecond time is wrapped in a new Date.
		this.firstRead = new Date(firstRead);

        // If tag has HF information
		if (hfInformationCodes != null)
	    {
	        // A non-null but empty array throws here.
	        hfTagType = HfTagTypes.fromInt(hfInformationCodes[0]);

            // The HF names are stored only when HF codes are present; otherwise they stay null.
            this.hfName = hfName;
            this.hfShortDescription = hfShortDescription;
            this.hfLongDescription = hfLongDescription;

            switch(hfTagType)
            {
                case Iso14443A:
                    hfIso14443Aatqa = hfInformationCodes[1];
                    hfIso14443Asak = hfInformationCodes[2];
                    hfIso14443AmemorySize = hfInformationCodes[3];
                    break;

                // Iso15693 reads indices 1 to 6, the longest layout of the four types.
                case Iso15693:
                    hfIso15693dsfid = hfInformationCodes[1];
                    hfIso15693afi = hfInformationCodes[2];
                    hfIso15693infoFlags = hfInformationCodes[3];
                    hfIso15693icReference = hfInformationCodes[4];
                    hfIso15693numBlocks = hfInformationCodes[5];
                    hfIso15693blockSize = hfInformationCodes[6];
                    break;

                case Topaz:
                    hfTopazAtqa = hfInformationCodes[1];
                    hfTopazHr = hfInformationCodes[2];
                    break;

                case Felica:
                    hfFelicaIcCode = hfInformationCodes[1];
                    hfFelicaSystemCode = hfInformationCodes[2];
                    break;

                case Unknown:
                    // ignore unknown HF tag type
                    break;
            }
        }
	}

	/*package*/ void update(byte[] tidBytes, byte[] userBytes, byte[] reservedBytes, boolean isVisible, int totalReads, long mostRecentRead, double mostRecentRssiI, double mostRecentRssiQ, int[] readHistory)
	{
		// All three memory banks are overwritten, with null if that is what is passed. A new read
		// state is built on each call rather than changing the old one, and it keeps a reference
		// back to this tag.
		this.tidBytes = tidBytes;
		this.userBytes = userBytes;
		this.reservedBytes = reservedBytes;
		tagReadState = new UgiTagReadState(this, isVisible, totalReads, mostRecentRead, mostRecentRssiI, mostRecentRssiQ, readHistory);
	}

    /**
     * Only the EPC changes; firstRead, the memory bytes and the HF data are kept.
     */
    void changeEpc(UgiEpc epc)
    {
        this.epc = epc;
    }
}
