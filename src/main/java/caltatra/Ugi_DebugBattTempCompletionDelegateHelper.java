/*
 * Lets managed code receive the boolean result of the debug battery temperature operation. Class
 * loading registers n_exec with the Mono runtime, construction activates the managed peer, and
 * exec passes the flag through unchanged.
 */
package caltatra;

public class Ugi_DebugBattTempCompletionDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.DebugBattTempCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Z)V:GetExec_ZHandler:UgiInternal.Ugi/IDebugBattTempCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.Ugi+DebugBattTempCompletionDelegateHelper, NordaLioApi_android", Ugi_DebugBattTempCompletionDelegateHelper.class, __md_methods);
	}


	public Ugi_DebugBattTempCompletionDelegateHelper ()
	{
		super ();
		// The check skips activation when a subclass is being built, so only an exact instance of
		// this class gets a managed peer activated here, with no constructor arguments.
		if (getClass () == Ugi_DebugBattTempCompletionDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+DebugBattTempCompletionDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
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
