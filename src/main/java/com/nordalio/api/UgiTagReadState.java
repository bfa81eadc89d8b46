/*
 * An immutable snapshot of a tag's read status: visibility, total reads, last read time, RSSI I/Q
 * values and an optional per-slot read history. UgiTag.update() creates a new one on each call.
 * The history array is stored as passed but handed out as a clone, and the last-read date is
 * copied on get. toString() and getReadHistoryString() turn the snapshot into text.
 */
package com.nordalio.api;

import java.text.DecimalFormat;
import java.util.Date;

public class UgiTagReadState
{
	/**
	 * Shows at most two decimal places, for example 1.23 or 4.
	 */
	private static final DecimalFormat twoDigitFormatter = new DecimalFormat("#.##");

	private final UgiTag tag;
	public UgiTag getTag() { return tag; }

	private final Date timestamp;
	/**
	 * Returns the stored Date itself rather than a copy.
	 */
	public Date getTimestamp() { return timestamp; }

	private final int totalReads;
	public int getTotalReads() { return totalReads; }

	private final Date mostRecentRead;
	public Date getMostRecentRead() { return new Date(mostRecentRead.getTime()); }

	private final double mostRecentRssiI;
	public double getMostRecentRssiI() {return mostRecentRssiI; }

	private final double mostRecentRssiQ;
	public double getMostRecentRssiQ() {return mostRecentRssiQ; }

	private final boolean isVisible;
	public boolean isVisible() { return isVisible; }

	private final int[] readHistory;
	/**
	 * A clone, so callers cannot change the stored history; null stays null.
	 */
	public int[] getReadHistory() { return readHistory != null ? readHistory.clone() : null; }

	@Override
	public String toString()
	{
		// Age is measured when toString() is called, not when the snapshot was made; 1234 ms
		// prints as "1.23".
		double ageMillis = System.currentTimeMillis() - mostRecentRead.getTime();
		String age = twoDigitFormatter.format(ageMillis/1000);
		if (isVisible)
		{
			String rssiInfo = (mostRecentRssiI != 0 || mostRecentRssiQ != 0 ? "rssi: " + mostRecentRssiI + "dB/" + mostRecentRssiQ + "dB, " : "");
			return tag + ": most recent " + age + " seconds ago, " + rssiInfo + "history: " + getReadHistoryString();
		}

		return tag + ": not seen for " + age + " seconds";
	}

	public String getReadHistoryString()
	{
		if (readHistory != null)
		{
			if (isVisible)
			{
				StringBuilder sb = new StringBuilder();
				for(int i : readHistory)
				{
					// Each slot becomes one character: 0 gives '.', 1 to 9 give that digit, and 10
					// or more give '*'; for example, {0, 3, 12} prints ".3*".
					char c = i == 0 ? '.' : (i < 10 ? (char) ('0'+ i) : '*');
					sb.append(c);
				}
				return sb.toString();
			}
			else
				return "Not visible";
		}

		return "No read history";
	}

	/*package*/ UgiTagReadState(UgiTag tag, boolean isVisible, int totalReads, long mostRecentRead, double mostRecentRssiI, double mostRecentRssiQ, int[] readHistory)
	{
		this.tag = tag;
		// The snapshot's creation time, separate from mostRecentRead.
		timestamp = new Date();
		this.totalReads = totalReads;
		this.mostRecentRead = new Date(mostRecentRead);
		this.mostRecentRssiI = mostRecentRssiI;
		this.mostRecentRssiQ = mostRecentRssiQ;
		this.isVisible = isVisible;
		this.readHistory = readHistory;
	}
}
