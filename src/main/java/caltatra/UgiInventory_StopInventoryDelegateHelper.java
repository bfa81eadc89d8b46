/*
 * Adapts the stop-inventory completion callback to a Mono managed object. Loading the class
 * registers the native method, construction binds the peer, and exec forwards the call to managed
 * code.
 */
package caltatra;

public class UgiInventory_StopInventoryDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventory.StopInventoryCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:()V:GetExecHandler:UgiInternal.UgiInventory/IStopInventoryCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiInventory+StopInventoryDelegateHelper, NordaLioApi_android", UgiInventory_StopInventoryDelegateHelper.class, __md_methods);
	}


	public UgiInventory_StopInventoryDelegateHelper ()
	{
		super ();
		if (getClass () == UgiInventory_StopInventoryDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory+StopInventoryDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * exec carries no arguments, so the call itself is the only signal the managed side receives.
	 */
	public void exec ()
	{
		n_exec ();
	}

	private native void n_exec ();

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
