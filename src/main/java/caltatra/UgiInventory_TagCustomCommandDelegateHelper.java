/*
 * Adapts the custom-command completion callback to a Mono managed object. Class loading registers
 * the native exec, and construction binds the managed peer. exec passes the tag, a flag, a byte
 * array and the access return values, in that order, to managed code.
 */
package caltatra;

public class UgiInventory_TagCustomCommandDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventory.TagCustomCommandCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Lcom/nordalio/api/UgiTag;Z[BLcom/nordalio/api/UgiInventory$TagAccessReturnValues;)V:GetExec_Lcom_nordalio_api_UgiTag_ZarrayBLcom_nordalio_api_UgiInventory_TagAccessReturnValues_Handler:UgiInternal.UgiInventory/ITagCustomCommandCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiInventory+TagCustomCommandDelegateHelper, NordaLioApi_android", UgiInventory_TagCustomCommandDelegateHelper.class, __md_methods);
	}


	public UgiInventory_TagCustomCommandDelegateHelper ()
	{
		super ();
		if (getClass () == UgiInventory_TagCustomCommandDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory+TagCustomCommandDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The byte array reference is passed as given, so anything the managed side does to it affects
	 * the caller's array too.
	 */
	public void exec (com.nordalio.api.UgiTag p0, boolean p1, byte[] p2, com.nordalio.api.UgiInventory.TagAccessReturnValues p3)
	{
		n_exec (p0, p1, p2, p3);
	}

	private native void n_exec (com.nordalio.api.UgiTag p0, boolean p1, byte[] p2, com.nordalio.api.UgiInventory.TagAccessReturnValues p3);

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
