/*
 * Stand-in for the Xamarin.Android runtime (Mono.Android), the host that loads this SDK's Java
 * callable wrappers. It is not this project's code and cannot be had here: this interface is the
 * part of that runtime which the wrappers implement, so that the managed side can keep Java
 * objects alive.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
