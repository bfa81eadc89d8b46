/*
 * Java peer for the PD67 trigger-button listener: exec(boolean) hands its argument to a native
 * method that the static block registers with a .NET type.
 */
package mono.com.nordalio.api;

public class Ugi_PD67TriggerButtonChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.PD67TriggerButtonChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Z)V:GetExec_ZHandler:UgiInternal.Ugi/IPD67TriggerButtonChangedListenerInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("UgiInternal.Ugi+IPD67TriggerButtonChangedListenerImplementor, NordaLioApi_android", Ugi_PD67TriggerButtonChangedListenerImplementor.class, __md_methods);
	}


	public Ugi_PD67TriggerButtonChangedListenerImplementor ()
	{
		super ();
		// The getClass check limits activation to direct instances; a subclass instance skips this
		// call.
		if (getClass () == Ugi_PD67TriggerButtonChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("UgiInternal.Ugi+IPD67TriggerButtonChangedListenerImplementor, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (boolean p0)
	{
		n_exec (p0);
	}

	private native void n_exec (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list allocated for later additions, and does nothing before the first
		// add.
		if (refList != null)
			refList.clear ();
	}
}
