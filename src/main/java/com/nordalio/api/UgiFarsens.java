package com.nordalio.api;

import java.util.Locale;

/**
 * This class encapsulates logic for working with Farsens RFID tags.
 */
public class UgiFarsens {
    /**
     * Completion routine provided to readFenixVortexTemperature to allow your app to handle the result asynchronously.
     */
    public interface UgiFarsensReadFenixVortexTemperatureCompletion {
        /**
         * Called when readFenixVortexTemperature completes.
         * @param status Status for the operation, e.g. OK.
         * @param tempC Temperature measured by the tag, in Celsius. Only valid if status is OK.
         */
        void run(UgiInventory.TagAccessReturnValues status, float tempC);
    }

    /**
     * Full-scale span for Kineo axis readings. Raw counts are scaled by RangeSpan/65536, so 16384
     * counts give 1.0.
     */
    private static final int RangeSpan = 4;

    /**
     * One user-memory word write made before a sensor read. offset is the word address, data is
     * the 16-bit value, and name is shown through the status callback.
     */
    private static class UgiFarsensSetup {
        final int offset;
        final int data;
        final String name;

        UgiFarsensSetup(int offset, int data, String name) {
            this.offset = offset;
            this.data = data;
            this.name = name;
        }
    }

    /**
     * Status callback.
     */
    public interface UgiFarsensStatusCallback {
        void run(String statusMessage);
    }

    /**
     * Runs the writes in data in array order, starting at the first entry. data must hold at least
     * one entry, because an empty array throws at data[0].
     */
    private static void doSetup(final UgiTag tag, final UgiFarsensStatusCallback statusCallback, final UgiFarsensSetup[] data, final DoSetupCompletion completion) {
        doSetup(tag, statusCallback, data, 0, completion);
    }

    /**
     * Issues one write and chains to the next only from that write's completion. Writes therefore
     * never overlap, and a later word is written only after every earlier one returned OK.
     */
    private static void doSetup(final UgiTag tag, final UgiFarsensStatusCallback statusCallback, final UgiFarsensSetup[] data, final int index, final DoSetupCompletion completion) {
        final UgiFarsensSetup setup = data[index];

        // The status callback is optional. The message names the setup step about to be written.
        if (statusCallback != null) { statusCallback.run(String.format(Ugi.getString(R.string.UgiFarsensTagWriting), setup.name)); }

        // Only the low 16 bits of setup.data are written, high byte first.
        tag.getInventory().writeTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, setup.offset, dataFromWord(setup.data), null, 0, new UgiInventory.TagAccessCompletion() {
            @Override
            public void exec(UgiTag tag, UgiInventory.TagAccessReturnValues status) {
                // The first failing write ends the chain and its status goes to completion. The
                // remaining entries are skipped.
                if (status != UgiInventory.TagAccessReturnValues.OK) {
                    completion.run(status);
                } else {
                    // completion runs exactly once: either with the first failure, or with OK
                    // after the last entry.
                    if (index < data.length - 1) {
                        doSetup(tag, statusCallback, data, index + 1, completion);
                    } else {
                        completion.run(status);
                    }
                }
            }
        });
    }

    private interface DoSetupCompletion {
        void run(UgiInventory.TagAccessReturnValues status);
    }

    /**
     * Reads temperature from a Fenix Vortex tag.
     * @param tag Tag to read temperature from.
     * @param statusCallback Status callback.
     * @param completion Completion routine.
     */
    public static void readFenixVortexTemperature(final UgiTag tag, final UgiFarsensStatusCallback statusCallback, final UgiFarsensReadFenixVortexTemperatureCompletion completion) {
        // The averaging and power-mode words are written first. The temperature read starts only
        // after both writes return OK.
        doSetup(tag, statusCallback, new UgiFarsensSetup[] {
            new UgiFarsensSetup(0x0000, 0x0017, Ugi.getString(R.string.UgiFarsensTagAveragingMode)),
            new UgiFarsensSetup(0x0040, 0x0094, Ugi.getString(R.string.UgiFarsensTagPowerMode)),
        }, new DoSetupCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues status) {
                if (status != UgiInventory.TagAccessReturnValues.OK) {
                    // On failure the temperature is reported as 0.0, which callers must ignore
                    // unless status is OK.
                    completion.run(status, 0.0f);
                } else {
                    if (statusCallback != null) { statusCallback.run(Ugi.getString(R.string.UgiFarsensTagReadingTemperature)); }

                    // Reads 4 bytes starting at word 0x0056. The value is assembled from bytes 1
                    // and 3, with byte 3 as the signed high byte and byte 1 as the unsigned low
                    // byte.
                    tag.getInventory().readTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, 0x0056, 4, 4, new UgiInventory.TagReadCompletion() {
                        @Override
                        public void exec(UgiTag tag, byte[] rawData, UgiInventory.TagAccessReturnValues status) {
                            if (status != UgiInventory.TagAccessReturnValues.OK) {
                                completion.run(status, 0.0f);
                            } else {
                                int rawTemp = (rawData[3] << 8) | (rawData[1] & 0xff);
                                // The raw value is an offset from 42.5 degrees in steps of 1/480
                                // degree. For example, 0 gives 42.5, 480 gives 43.5 and -4800
                                // gives 32.5.
                                float tempC = (float)(42.5 + (rawTemp / 480.0));

                                // Locale.ENGLISH keeps the decimal separator as "." whatever the
                                // device locale.
                                System.out.println(String.format(Locale.ENGLISH, "readFenixVortexTemperature: rawData: 0x%02x, 0x%02x, 0x%02x, 0x%02x >> rawTemp: %d >> tempC: %.1f", rawData[0], rawData[1], rawData[2], rawData[3], rawTemp, tempC));

                                completion.run(UgiInventory.TagAccessReturnValues.OK, tempC);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Completion routine provided to readFenixVortexPressure to allow your app to handle the result asynchronously.
     */
    public interface UgiFarsensReadFenixVortexPressureCompletion {
        /**
         * Called when readFenixVortexPressure completes.
         * @param status Status for the operation, e.g. OK.
         * @param pres Pressure measured by the tag. Only valid if status is OK.
         */
        void run(UgiInventory.TagAccessReturnValues status, float pres);
    }

    /**
     * Reads pressure from a Fenix Vortex tag.
     * @param tag Tag to read pressure from.
     * @param statusCallback Status callback.
     * @param completion Completion routine.
     */
    public static void readFenixVortexPressure(final UgiTag tag, final UgiFarsensStatusCallback statusCallback, final UgiFarsensReadFenixVortexPressureCompletion completion) {
        // Writes the same setup words as the temperature read, in the same order, before reading.
        doSetup(tag, statusCallback, new UgiFarsensSetup[] {
            new UgiFarsensSetup(0x0000, 0x0017, Ugi.getString(R.string.UgiFarsensTagAveragingMode)),
            new UgiFarsensSetup(0x0040, 0x0094, Ugi.getString(R.string.UgiFarsensTagPowerMode)),
        }, new DoSetupCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues status) {
                if (status != UgiInventory.TagAccessReturnValues.OK) {
                    completion.run(status, 0.0f);
                } else {
                    if (statusCallback != null) { statusCallback.run(Ugi.getString(R.string.UgiFarsensTagReadingPressure)); }

                    // Reads 6 bytes from word 0x0050. Bytes 1, 3 and 5 form a 24-bit value with
                    // byte 5 most significant; bytes 1 and 3 are unsigned.
                    tag.getInventory().readTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, 0x0050, 6, 6, new UgiInventory.TagReadCompletion() {
                        @Override
                        public void exec(UgiTag tag, byte[] rawData, UgiInventory.TagAccessReturnValues status) {
                            if (status != UgiInventory.TagAccessReturnValues.OK) {
                                completion.run(status, 0.0f);
                            } else {
                                // The value is built 8 bits higher than its final position so that
                                // byte 5 fills the int's top byte. The shift below then brings it
                                // down and keeps the sign, so 0xFF in byte 5 yields a negative
                                // rawPres.
                                int rawPres = (rawData[5] << 24) | ((rawData[3] & 0xff) << 16) | ((rawData[1] & 0xff) << 8);
                                rawPres >>= 8; // dont do this in the line above, we want a signed shift.
                                // There are 4096 raw counts per unit: rawPres 4096 gives 1.0 and
                                // -2048 gives -0.5.
                                float pres = (float)(rawPres / 4096.0);

                                System.out.println(String.format(Locale.ENGLISH, "readFenixVortexPressure: rawData: 0x%02x, 0x%02x, 0x%02x, 0x%02x, 0x%02x, 0x%02x >> rawPres: %d >> pres: %.1f", rawData[0], rawData[1], rawData[2], rawData[3], rawData[4], rawData[5], rawPres, pres));

                                completion.run(UgiInventory.TagAccessReturnValues.OK, pres);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Completion routine provided to readKineo to allow your app to handle the result asynchronously.
     */
    public interface UgiFarsensReadKineoCompletion {
        /**
         * Called when readKineo completes.
         * @param status Status for the operation, e.g. OK.
         * @param x_g Orientation X-axis value. Only valid if status is OK.
         * @param y_g Orientation Y-axis value. Only valid if status is OK.
         * @param z_g Orientation Z-axis value. Only valid if status is OK.
         */
        void run(UgiInventory.TagAccessReturnValues status, float x_g, float y_g, float z_g);
    }

    /**
     * Reads orientation from a Kineo tag.
     * @param tag Tag to read orientation from.
     * @param statusCallback Status callback.
     * @param completion Completion routine.
     */
    public static void readKineo(final UgiTag tag, final UgiFarsensStatusCallback statusCallback, final UgiFarsensReadKineoCompletion completion) {
        // Writes range word 0x0046 to 0 and then the power-mode word, in that order, before
        // reading.
        doSetup(tag, statusCallback, new UgiFarsensSetup[] {
            new UgiFarsensSetup(0x0046, 0x0000, Ugi.getString(R.string.UgiFarsensTagRange)),
            new UgiFarsensSetup(0x0040, 0x005F, Ugi.getString(R.string.UgiFarsensTagPowerMode)),
        }, new DoSetupCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues status) {
                if (status != UgiInventory.TagAccessReturnValues.OK) {
                    completion.run(status, 0.0f, 0.0f, 0.0f);
                } else {
                    if (statusCallback != null) { statusCallback.run(Ugi.getString(R.string.UgiFarsensTagReadingOrientation)); }

                    // Reads 12 bytes from word 0x0050. Each axis uses the bytes at two odd
                    // indices, the higher index being the signed high byte and the lower one the
                    // unsigned low byte: X uses 1 and 3, Y uses 5 and 7, Z uses 9 and 11.
                    tag.getInventory().readTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, 0x0050, 12, 12, new UgiInventory.TagReadCompletion() {
                        @Override
                        public void exec(UgiTag tag, byte[] rawData, UgiInventory.TagAccessReturnValues status) {
                            if (status != UgiInventory.TagAccessReturnValues.OK) {
                                completion.run(status, 0.0f, 0.0f, 0.0f);
                            } else {
                                int rawx = (rawData[3] << 8) | (rawData[1] & 0xff);
                                int rawy = (rawData[7] << 8) | (rawData[5] & 0xff);
                                int rawz = (rawData[11] << 8) | (rawData[9] & 0xff);

                                // The product is formed in int before conversion to double. Raw
                                // 16384 gives 1.0 and -32768 gives -2.0.
                                float x_g = (float)(((double)(rawx * RangeSpan)) / 65536.0);
                                float y_g = (float)(((double)(rawy * RangeSpan)) / 65536.0);
                                float z_g = (float)(((double)(rawz * RangeSpan)) / 65536.0);

                                // Only the first six of the twelve bytes read are logged.
                                System.out.println(String.format(Locale.ENGLISH, "readKineo: rawData: 0x%02x, 0x%02x, 0x%02x, 0x%02x, 0x%02x, 0x%02x >> rawX: %d, rawY: %d, rawZ: %d >> X: %.2f, Y: %.2f, Z: %.2f", rawData[0], rawData[1], rawData[2], rawData[3], rawData[4], rawData[5], rawx, rawy, rawz, x_g, y_g, z_g));

                                completion.run(UgiInventory.TagAccessReturnValues.OK, x_g, y_g, z_g);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Completion routine provided to readTitan to allow your app to handle the result asynchronously.
     */
    public interface UgiFarsensReadTitanCompletion {
        /**
         * Called when readTitan completes.
         * @param status Status for the operation, e.g. OK.
         * @param isValid YES if relay is set one way or the other (vs. not set).
         * @param isPosition1 YES if relay is set to position 1.
         */
        void run(UgiInventory.TagAccessReturnValues status, boolean isValid, boolean isPosition1);
    }

    /**
     * Reads state from a Titan tag.
     * @param tag Tag to read relay state from.
     * @param statusCallback Status callback.
     * @param completion Completion routine.
     */
    public static void readTitan(final UgiTag tag, final UgiFarsensStatusCallback statusCallback, final UgiFarsensReadTitanCompletion completion) {
        // No setup writes are made before this read.
        if (statusCallback != null) { statusCallback.run(Ugi.getString(R.string.UgiFarsensTagReadingRelay)); }

        tag.getInventory().readTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, 0x000C, 4, 4, new UgiInventory.TagReadCompletion() {
            @Override
            public void exec(UgiTag tag, byte[] rawData, UgiInventory.TagAccessReturnValues status) {
                if (status != UgiInventory.TagAccessReturnValues.OK) {
                    completion.run(status, false, false);
                } else {
                    // Only byte 3 decides the state. 0x00 means position 1, 0xFF (-1 as a signed
                    // byte) the other position, and any other value is reported as not set.
                    boolean isValid = rawData[3] == 0 || rawData[3] == -1;
                    boolean isPosition1 = rawData[3] == 0;

                    System.out.println(String.format("readKineo: rawData: 0x%02x, 0x%02x, 0x%02x, 0x%02x >> isValid: %s, isPosition1: %s", rawData[0], rawData[1], rawData[2], rawData[3], isValid ? "YES" : "NO", isPosition1 ? "YES" : "NO"));

                    completion.run(UgiInventory.TagAccessReturnValues.OK, isValid, isPosition1);
                }
            }
        });
    }

    /**
     * Completion routine provided to writeTitan to allow your app to handle the result asynchronously.
     */
    public interface UgiFarsensWriteTitanCompletion {
        /**
         * Called when writeTitan completes.
         * @param status Status for the operation, e.g. OK.
         */
        void run(UgiInventory.TagAccessReturnValues status);
    }

    /**
     * Writes relay state to a Titan tag.
     * @param tag Tag to write relay state to.
     * @param position Position to write to tag.
     * @param statusCallback Status callback.
     * @param completion Completion routine.
     */
    public static void writeTitan(final UgiTag tag, final boolean position, final UgiFarsensStatusCallback statusCallback, final UgiFarsensWriteTitanCompletion completion) {
        if (statusCallback != null) { statusCallback.run(Ugi.getString(R.string.UgiFarsensTagSettingRelay)); }

        // position selects the word address: true reads 0x0010, false reads 0x000E. Only the
        // status reaches completion, and the bytes read are discarded.
        tag.getInventory().readTag(tag.getEpc(), UgiRfidConfiguration.MemoryBank.User, position ? 0x0010 : 0x000E, 4, 4, new UgiInventory.TagReadCompletion() {
            @Override
            public void exec(UgiTag tag, byte[] data, UgiInventory.TagAccessReturnValues status) {
                completion.run(status);
            }
        });
    }

    /**
     * Splits the low 16 bits of word into two bytes, high byte first, and drops higher bits. For
     * example, 0x0094 gives {0x00, 0x94}.
     */
    private static byte[] dataFromWord(int word) {
        return new byte[] {
            (byte)((word >> 8) & 0xff),
            (byte)(word & 0xff)
        };
    }
}
