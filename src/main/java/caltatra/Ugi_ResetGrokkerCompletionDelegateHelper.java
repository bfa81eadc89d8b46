/*
 * Passes the boolean outcome of the reset grokker operation to a managed completion handler. The
 * static block registers n_exec, construction activates the managed peer, and exec forwards the
 * flag unchanged.
 */
package caltatra;

public class Ugi_ResetGrokkerCompletionDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.ResetGrokkerCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Z)V:GetExec_ZHandler:UgiInternal.Ugi/IResetGrokkerCompletionInvoker, NordaLioApi_android\n" +
			"";
		// Registration runs when the class is initialized, which the JVM completes before any
		// constructor or exec call, so registration has happened before n_exec can be reached.
		mono.android.Runtime.register ("NordaLioApi.Ugi+ResetGrokkerCompletionDelegateHelper, NordaLioApi_android", Ugi_ResetGrokkerCompletionDelegateHelper.class, __md_methods);
	}


	public Ugi_ResetGrokkerCompletionDelegateHelper ()
	{
		super ();
		if (getClass () == Ugi_ResetGrokkerCompletionDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+ResetGrokkerCompletionDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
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
		if (refList != null)
			refList.clear ();
	}
}
