/*
 * Adapts the tag-read completion callback to a Mono managed object. The static block registers the
 * native exec, and the constructor binds each exact instance to its managed peer. exec forwards
 * the tag, the read bytes and the access return values to managed code.
 */
package caltatra;

public class UgiInventory_TagReadDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventory.TagReadCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Lcom/nordalio/api/UgiTag;[BLcom/nordalio/api/UgiInventory$TagAccessReturnValues;)V:GetExec_Lcom_nordalio_api_UgiTag_arrayBLcom_nordalio_api_UgiInventory_TagAccessReturnValues_Handler:UgiInternal.UgiInventory/ITagReadCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiInventory+TagReadDelegateHelper, NordaLioApi_android", UgiInventory_TagReadDelegateHelper.class, __md_methods);
	}


	public UgiInventory_TagReadDelegateHelper ()
	{
		super ();
		if (getClass () == UgiInventory_TagReadDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory+TagReadDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Arguments pass through in the order declared by the registered signature; nothing is copied
	 * or checked on this side.
	 */
	public void exec (com.nordalio.api.UgiTag p0, byte[] p1, com.nordalio.api.UgiInventory.TagAccessReturnValues p2)
	{
		n_exec (p0, p1, p2);
	}

	private native void n_exec (com.nordalio.api.UgiTag p0, byte[] p1, com.nordalio.api.UgiInventory.TagAccessReturnValues p2);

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
