package com.nordalio.api;

public class UgiRfMicron {
    /**
     * MagnusS models.
     */
    public enum MagnusModels {
        Model401,
        Model402,
        Model403
    }

    /**
     * RSSI limit types
     */
    public enum RssiLimitTypes {
        None,
        LessThanOrEqual,
        GreaterThanOrEqual
    }

    /**
     * Configures a configuration to read a MagnusS sensor value along with an optional on-chip RSSI value.
     * @param config The base configuration.
     * @param modelType MagnusS model.
     * @param limitMode Whether or not and how to include an on-chip RSSI value.
     * @param rssiLimit 5-bit on-chip RSSI value to limit against.
     * @return Modified config.
     */
    public static UgiRfidConfiguration configToReadMagnusSensorValue(UgiRfidConfiguration config, MagnusModels modelType, RssiLimitTypes limitMode, int rssiLimit) {
        config.forceTari25 = true;

        config.detailedPerReadData = true;
        // One extra memory read per tag by default. An RSSI limit below raises this to two.
        config.detailedPerReadNumReads = 1;

        // Sets where read 1 (the sensor code) comes from: 401 uses user word 11, 402 reserved word
        // 11, and 403 reserved word 12.
        switch (modelType) {
            case Model401:
                config.detailedPerReadMemoryBank1 = UgiRfidConfiguration.MemoryBank.User;
                config.detailedPerReadWordOffset1 = 11;
                break;

            case Model402:
                config.detailedPerReadMemoryBank1 = UgiRfidConfiguration.MemoryBank.Reserved;
                config.detailedPerReadWordOffset1 = 11;
                break;

            case Model403:
                config.detailedPerReadMemoryBank1 = UgiRfidConfiguration.MemoryBank.Reserved;
                config.detailedPerReadWordOffset1 = 12;
                break;

            default:
                break;
        }

        if (limitMode != RssiLimitTypes.None) {
            // Bit 5 selects the comparison (0 for less-or-equal, 1 for greater-or-equal) and bits
            // 0-4 hold the limit. rssiLimit must be 0-31, because it is OR'ed unmasked.
            // GreaterThanOrEqual with limit 10 gives 0x2A.
            config.selectMask = new byte[] { (byte)((((limitMode == RssiLimitTypes.LessThanOrEqual) ? 0 : 1) << 5) | rssiLimit) }; // MR and 5-bits of RSSI
            config.selectMaskBitLength = 8;
            config.selectOffset = modelType == MagnusModels.Model403 ? 0xd0 : 0xa0; // MR field at 0xa0 bits for 401 and 402, and for 403 at 0xd0
            config.selectBank = UgiRfidConfiguration.MemoryBank.User;

            // The second read carries the on-chip RSSI returned by getMagnusOnChipRssi.
            config.detailedPerReadNumReads = 2;

            if (modelType == MagnusModels.Model401) {
                config.detailedPerReadMemoryBank2 = UgiRfidConfiguration.MemoryBank.User;
                config.detailedPerReadWordOffset2 = 9;
            } else {
                config.detailedPerReadMemoryBank2 = UgiRfidConfiguration.MemoryBank.Reserved;
                config.detailedPerReadWordOffset2 = 13;
            }
        }

        return config;
    }

    /**
     * Gets the MagnusS sensor code from a detailed per-read data structure.
     * @param data Detailed per-read data.
     * @return MagnusS sensor code.
     */
    public static int getMagnusSensorCode(UgiInventory.DetailedPerReadData data) {
        // Value of read 1 as set up by configToReadMagnusSensorValue.
        return data.getReadData1();
    }

    /**
     * Gets on-chip RSSI from a detailed per-read data structure.
     * @param data Detailed per-read data.
     * @return On-chip RSSI (5 bits).
     */
    public static int getMagnusOnChipRssi(UgiInventory.DetailedPerReadData data) {
        // Meaningful only when the config used a limit mode other than None, since otherwise read
        // 2 was never set up.
        return data.getReadData2();
    }

    /**
     * Configures an RFID configuration to read a MagnusS temperature.
     * @param config The base configuration.
     * @return Modified config.
     */
    public static UgiRfidConfiguration configToReadMagnusTemperature(UgiRfidConfiguration config) {
        config.forceTari25 = true;
        config.delayAfterSelect = true;

        // Only match tags with exactly 24 user bytes.
        config.minUserBytes = 24;
        config.maxUserBytes = 24;

        config.selectMask = new byte[0];
        config.selectMaskBitLength = 0;
        config.selectOffset = 0xe0;
        config.selectBank = UgiRfidConfiguration.MemoryBank.User;

        config.detailedPerReadData = true;
        config.detailedPerReadNumReads = 1;

        config.detailedPerReadMemoryBank1 = UgiRfidConfiguration.MemoryBank.Reserved;
        // Reserved word 14 supplies the raw temperature code used by getMagnusTemperature.
        config.detailedPerReadWordOffset1 = 14;

        // Initial power 25, with a min/max range around it.
        config.initialPowerLevel = 25.0;
        config.minPowerLevel = 23.0;
        config.maxPowerLevel = 27.0;

        return config;
    }

    /**
     * Calculates the MagnusS temperature from a detailed per-read data structure and the tag's user data.
     * @param tag Tag with user data to calculate temperature from.
     * @param data Detailed per-read data.
     * @return Temperature value.
     */
    public static double getMagnusTemperature(UgiTag tag, UgiInventory.DetailedPerReadData data) {
        // A zero raw code is reported as -999 instead of being interpolated.
        if (data.getReadData1() == 0) {
            Ugi.log("UgiRfMicron.getMagnusTemperature: raw data is 0, invalid");
            return -999;
        }

        // Needs at least 24 user bytes, with calibration data in bytes 18 to 23.
        // configToReadMagnusTemperature matches only tags with exactly 24.
        byte[] userBytes = tag.getUserBytes();

        int t0 = ((userBytes[18] & 0xff) << 8) | (userBytes[19] & 0xff);
        int t1 = ((userBytes[20] & 0xff) << 8) | (userBytes[21] & 0xff);
        int t2 = ((userBytes[22] & 0xff) << 8) | (userBytes[23] & 0xff);

        // Three big-endian words pack four fields: RC0 has 12 bits, RC1 11, RC2 12 and RC3 11. The
        // low 2 bits of t2 are unused.
        int RC0 = t0 >> 4;
        int RC1 = ((t0 & 0x000f) << 7) | (t1 >> 9);
        int RC2 = ((t1 & 0x01ff) << 3) | (t2 >> 13);
        int RC3 = (t2 >> 2) & 0x07ff;

        // Integer interpolation between the calibration points
        return ((double) Math.round((RC3 - RC1) * (data.getReadData1() - RC0) / (RC2 - RC0) + RC1 - 800)) / 10;
    }
}
