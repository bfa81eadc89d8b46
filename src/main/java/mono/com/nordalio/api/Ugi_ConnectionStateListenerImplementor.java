/*
 * Java peer for the connection-state listener: connectionStateChanged passes the
 * Ugi.ConnectionStates value straight to a native method. The static block registers that method,
 * by its JNI signature, with a .NET type before any instance exists, and constructing this exact
 * class activates the paired .NET object.
 */
package mono.com.nordalio.api;

public class Ugi_ConnectionStateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.ConnectionStateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_connectionStateChanged:(Lcom/nordalio/api/Ugi$ConnectionStates;)V:GetConnectionStateChanged_Lcom_nordalio_api_Ugi_ConnectionStates_Handler:UgiInternal.Ugi/IConnectionStateListenerInvoker, NordaLioApi_android\n" +
			"";
		// Static initialisation finishes before any instance method can run, so registration
		// always precedes the first callback.
		mono.android.Runtime.register ("UgiInternal.Ugi+IConnectionStateListenerImplementor, NordaLioApi_android", Ugi_ConnectionStateListenerImplementor.class, __md_methods);
	}


	public Ugi_ConnectionStateListenerImplementor ()
	{
		super ();
		if (getClass () == Ugi_ConnectionStateListenerImplementor.class)
			mono.android.TypeManager.Activate ("UgiInternal.Ugi+IConnectionStateListenerImplementor, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void connectionStateChanged (com.nordalio.api.Ugi.ConnectionStates p0)
	{
		n_connectionStateChanged (p0);
	}

	private native void n_connectionStateChanged (com.nordalio.api.Ugi.ConnectionStates p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so a peer that never receives a reference allocates none.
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
