/*
 * Adapts the change-power completion callback to a Mono managed object. The class registers its
 * single native method with the runtime when it loads, and each instance is bound to its managed
 * peer on construction. exec then hands its boolean to that native method, which is implemented in
 * managed code.
 */
package caltatra;

public class UgiInventory_ChangePowerDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventory.ChangePowerCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Z)V:GetExec_ZHandler:UgiInternal.UgiInventory/IChangePowerCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiInventory+ChangePowerDelegateHelper, NordaLioApi_android", UgiInventory_ChangePowerDelegateHelper.class, __md_methods);
	}


	public UgiInventory_ChangePowerDelegateHelper ()
	{
		super ();
		// Only an exact instance is activated, so subclass instances are not bound as this managed
		// type.
		if (getClass () == UgiInventory_ChangePowerDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory+ChangePowerDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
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
