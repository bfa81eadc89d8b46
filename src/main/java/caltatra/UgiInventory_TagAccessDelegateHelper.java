/*
 * Adapts the tag-access completion callback to a Mono managed object. The static block registers
 * the native exec with the runtime, and the constructor binds each exact instance to its managed
 * peer. exec forwards the tag and its access return values to managed code.
 */
package caltatra;

public class UgiInventory_TagAccessDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventory.TagAccessCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Lcom/nordalio/api/UgiTag;Lcom/nordalio/api/UgiInventory$TagAccessReturnValues;)V:GetExec_Lcom_nordalio_api_UgiTag_Lcom_nordalio_api_UgiInventory_TagAccessReturnValues_Handler:UgiInternal.UgiInventory/ITagAccessCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiInventory+TagAccessDelegateHelper, NordaLioApi_android", UgiInventory_TagAccessDelegateHelper.class, __md_methods);
	}


	public UgiInventory_TagAccessDelegateHelper ()
	{
		super ();
		if (getClass () == UgiInventory_TagAccessDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory+TagAccessDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The JNI signature in the registration string must keep describing these exact parameter
	 * types in this order, or the native method cannot be bound.
	 */
	public void exec (com.nordalio.api.UgiTag p0, com.nordalio.api.UgiInventory.TagAccessReturnValues p1)
	{
		n_exec (p0, p1);
	}

	private native void n_exec (com.nordalio.api.UgiTag p0, com.nordalio.api.UgiInventory.TagAccessReturnValues p1);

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
