/*
 * Stand-in for the Xamarin.Android runtime (Mono.Android), the host that loads this SDK's Java
 * callable wrappers. The real runtime creates the managed peer of a wrapper constructed from Java;
 * this one keeps a record of each activation so the wrappers construct here.
 */
package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeManager {
    /** One peer activation: the managed type, the peer and its constructor arguments. */
    public static final class Activation {
        public final String managedType;
        public final Object peer;
        public final Object[] args;

        Activation(String managedType, Object peer, Object[] args) {
            this.managedType = managedType;
            this.peer = peer;
            this.args = args;
        }
    }

    private static final List<Activation> activations = Collections.synchronizedList(new ArrayList<Activation>());

    public static void Activate(String managedType, String signature, Object peer, Object[] args) {
        // The signature argument is dropped here, while the real runtime uses it to pick the
        // managed constructor to run.
        activations.add(new Activation(managedType, peer, args));
    }

    /** The activation recorded for peer, or null when none was. */
    public static Activation getActivation(Object peer) {
        synchronized (activations) {
            for (Activation activation : activations) {
                if (activation.peer == peer)
                    return activation;
            }
        }
        return null;
    }
}
