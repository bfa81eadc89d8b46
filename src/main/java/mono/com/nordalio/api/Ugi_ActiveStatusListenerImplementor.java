/*
 * Java listener peer that forwards each exec(boolean) callback to a native method, which the
 * static block binds to a .NET type through mono.android.Runtime.register; the constructor then
 * creates the matching .NET object.
 */
package mono.com.nordalio.api;

public class Ugi_ActiveStatusListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.ActiveStatusListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Z)V:GetExec_ZHandler:UgiInternal.Ugi/IActiveStatusListenerInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("UgiInternal.Ugi+IActiveStatusListenerImplementor, NordaLioApi_android", Ugi_ActiveStatusListenerImplementor.class, __md_methods);
	}


	public Ugi_ActiveStatusListenerImplementor ()
	{
		super ();
		// Only instances of this exact class run the activation call; a subclass instance skips
		// it.
		if (getClass () == Ugi_ActiveStatusListenerImplementor.class)
			mono.android.TypeManager.Activate ("UgiInternal.Ugi+IActiveStatusListenerImplementor, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (boolean p0)
	{
		n_exec (p0);
	}

	private native void n_exec (boolean p0);

	private java.util.ArrayList refList;
	/**
	 * Objects added here stay reachable from Java for as long as this peer is, until
	 * monodroidClearReferences empties the list.
	 */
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
