/*
 * Bridges the connection state listener interface to a managed Mono peer. Loading the class
 * registers its native method, and the constructor activates the managed object. Each
 * connectionStateChanged call is handed straight to the native side, and the reference list keeps
 * other Java objects reachable for as long as this peer is.
 */
package caltatra;

public class Ugi_ConnectionStateListenerHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.ConnectionStateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is the native name, JNI signature, handler and managed type, separated by
		// colons and ended by a newline; the signature must match n_connectionStateChanged
		// exactly.
		__md_methods = 
			"n_connectionStateChanged:(Lcom/nordalio/api/Ugi$ConnectionStates;)V:GetConnectionStateChanged_Lcom_nordalio_api_Ugi_ConnectionStates_Handler:UgiInternal.Ugi/IConnectionStateListenerInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.Ugi+ConnectionStateListenerHelper, NordaLioApi_android", Ugi_ConnectionStateListenerHelper.class, __md_methods);
	}


	public Ugi_ConnectionStateListenerHelper ()
	{
		super ();
		if (getClass () == Ugi_ConnectionStateListenerHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+ConnectionStateListenerHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void connectionStateChanged (com.nordalio.api.Ugi.ConnectionStates p0)
	{
		n_connectionStateChanged (p0);
	}

	private native void n_connectionStateChanged (com.nordalio.api.Ugi.ConnectionStates p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
