/*
 * Stand-in for the Xamarin.Android runtime (Mono.Android), the host that loads this SDK's Java
 * callable wrappers. The real runtime binds each wrapper's native n_ methods to managed code; this
 * one only keeps a record of what each wrapper registers, so the wrappers load here. Their n_
 * methods stay unbound and cannot run without the real runtime.
 */
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Runtime {
    /** What one wrapper class registered: its managed type and its method table. */
    public static final class Registration {
        public final String managedType;
        public final String methods;

        Registration(String managedType, String methods) {
            this.managedType = managedType;
            this.methods = methods;
        }
    }

    private static final Map<Class<?>, Registration> registrations = new ConcurrentHashMap<>();

    public static void register(String managedType, Class<?> javaClass, String methods) {
        registrations.put(javaClass, new Registration(managedType, methods));
    }

    /** The registration a wrapper class made when it was loaded, or null. */
    public static Registration getRegistration(Class<?> javaClass) {
        return registrations.get(javaClass);
    }
}
