/*
 * Robolectric tests of the UgiFarsens sensor helpers against simulated tags. Each test places a
 * tag with prepared user memory, finds it with an inventory, then calls a helper and checks the
 * status messages and results. Status and completion callbacks append to one list, so the
 * assertions check their combined order.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiFarsensTest extends SdkTestSupport {
    private final List<String> results = new ArrayList<>();
    private final UgiFarsens.UgiFarsensStatusCallback status = new UgiFarsens.UgiFarsensStatusCallback() {
        @Override
        public void run(String statusMessage) {
            results.add(statusMessage);
        }
    };

    private final UgiFarsens.UgiFarsensReadFenixVortexPressureCompletion pressure = new UgiFarsens.UgiFarsensReadFenixVortexPressureCompletion() {
        @Override
        public void run(UgiInventory.TagAccessReturnValues result, float pres) {
            // The value is appended after the result name, so a failed read shows the number the
            // completion was handed, 0.0 in the failure test.
            results.add(result + " " + pres);
        }
    };

    @Before
    public void connect() {
        resumeActivity();
        attachReader();
    }

    private UgiTag findTag(Jni.SimulatedTag simulatedTag) {
        // Starts a default inventory and leaves it running, since the helpers need the UgiTag it
        // produces; 150 ms of looper time is enough for the first reads in these tests.
        UgiInventoryTest.RecordingDelegate delegate = new UgiInventoryTest.RecordingDelegate();
        Ugi.getSingleton().startInventory(delegate, new UgiRfidConfiguration());
        idle(150);
        for (UgiTag tag : delegate.found) {
            if (tag.getEpc().equals(new UgiEpc(simulatedTag.epc)))
                return tag;
        }
        // Fails the test if no found tag has the simulated tag's EPC.
        throw new AssertionError("not found");
    }

    @Test
    public void readsFenixVortexTemperatureAfterItsSetupWrites() {
        // 192 user bytes are enough for every setup write and read this helper makes.
        Jni.SimulatedTag vortex = addTag("300000000000000000000010", 192);
        vortex.user[173] = (byte) 0xE0;
        vortex.user[175] = 0x01;
        UgiFarsens.readFenixVortexTemperature(findTag(vortex), status, new UgiFarsens.UgiFarsensReadFenixVortexTemperatureCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues result, float tempC) {
                results.add(result + " " + tempC);
            }
        });
        idle(0);
        assertEquals(List.of("Writing averaging mode", "Writing power mode", "Reading temperature", "OK 43.5"), results);
        // These bytes show that the two setup writes landed in the simulated user memory.
        assertEquals(0x17, vortex.user[1]);
        assertEquals((byte) 0x94, vortex.user[0x81]);
    }

    @Test
    public void aFailingSetupWriteEndsTheChain() {
        // The failure comes after the power-mode status, and the vortex test shows a setup write
        // reaching byte 0x81 (129), beyond this tag's 64 bytes, so no read starts.
        Jni.SimulatedTag small = addTag("300000000000000000000011", 64);
        UgiFarsens.readFenixVortexPressure(findTag(small), status, pressure);
        idle(0);
        assertEquals(List.of("Writing averaging mode", "Writing power mode", "MEMORY_OVERRUN 0.0"), results);
    }

    @Test
    public void readsPressureAndKineoOrientationWithUnsignedLowBytes() {
        Jni.SimulatedTag vortex = addTag("300000000000000000000012", 192);
        // 0x80 and 0xC0 are negative as signed Java bytes, so the expected values hold only when
        // these low bytes are treated as unsigned.
        vortex.user[161] = (byte) 0x80;
        vortex.user[163] = 0x18;
        // A null status callback is accepted; only the completions are recorded here.
        UgiFarsens.readFenixVortexPressure(findTag(vortex), null, pressure);
        idle(0);
        Jni.SimulatedTag kineo = addTag("300000000000000000000013", 192);
        kineo.user[163] = 0x40;
        kineo.user[167] = (byte) 0xC0;
        kineo.user[169] = (byte) 0xC0;
        UgiFarsens.readKineo(findTag(kineo), null, new UgiFarsens.UgiFarsensReadKineoCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues result, float x, float y, float z) {
                results.add(result + " " + x + " " + y + " " + z);
            }
        });
        idle(0);
        assertEquals(List.of("OK 1.53125", "OK 1.0 -1.0 0.01171875"), results);
    }

    @Test
    public void readsAndWritesTheTitanRelay() {
        Jni.SimulatedTag titan = addTag("300000000000000000000014", 64);
        // 0xFF in user byte 27 reads as a valid relay that is not in position 1.
        titan.user[27] = (byte) 0xFF;
        UgiTag tag = findTag(titan);
        UgiFarsens.readTitan(tag, status, new UgiFarsens.UgiFarsensReadTitanCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues result, boolean isValid, boolean isPosition1) {
                results.add(result + " " + isValid + " " + isPosition1);
            }
        });
        // Queued after the read, before any idling. Both status messages are recorded before
        // either result, and the read's result comes first.
        UgiFarsens.writeTitan(tag, true, status, new UgiFarsens.UgiFarsensWriteTitanCompletion() {
            @Override
            public void run(UgiInventory.TagAccessReturnValues result) {
                results.add(result.toString());
            }
        });
        idle(0);
        assertEquals(List.of("Reading relay", "Setting relay", "OK true false", "OK"), results);
    }
}
