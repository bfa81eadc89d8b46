/*
 * Bridges inventory delegate callbacks from a Java library into a Mono managed object. The static
 * block registers this class and its native methods with the Mono runtime when the class loads,
 * and the constructor binds each new instance to its managed peer. Each listener method passes its
 * arguments straight to a native counterpart whose body runs in managed code, and the filter's
 * boolean comes back unchanged. The reference list keeps Java objects reachable on behalf of the
 * managed side.
 */
package caltatra;

public class UgiInventory
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventoryDelegate,
		com.nordalio.api.UgiInventoryDelegate.InventoryDidStartListener,
		com.nordalio.api.UgiInventoryDelegate.InventoryDidStopListener,
		com.nordalio.api.UgiInventoryDelegate.InventoryFilterListener,
		com.nordalio.api.UgiInventoryDelegate.InventoryTagChangedListener,
		com.nordalio.api.UgiInventoryDelegate.InventoryTagFoundListener,
		com.nordalio.api.UgiInventoryDelegate.InventoryTagSubsequentFindsListener,
		com.nordalio.api.UgiInventoryDelegate.InventoryHistoryIntervalListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry holds four colon-separated parts: the native method name, its
		// JNI signature, the managed handler getter, and the managed invoker type with its
		// assembly.
		__md_methods = 
			"n_inventoryDidStart:()V:GetInventoryDidStartHandler:UgiInternal.IUgiInventoryDelegateInventoryDidStartListenerInvoker, NordaLioApi_android\n" +
			"n_inventoryDidStop:(I)V:GetInventoryDidStop_IHandler:UgiInternal.IUgiInventoryDelegateInventoryDidStopListenerInvoker, NordaLioApi_android\n" +
			"n_inventoryFilter:(Lcom/nordalio/api/UgiEpc;)Z:GetInventoryFilter_Lcom_nordalio_api_UgiEpc_Handler:UgiInternal.IUgiInventoryDelegateInventoryFilterListenerInvoker, NordaLioApi_android\n" +
			"n_inventoryTagChanged:(Lcom/nordalio/api/UgiTag;Z)V:GetInventoryTagChanged_Lcom_nordalio_api_UgiTag_ZHandler:UgiInternal.IUgiInventoryDelegateInventoryTagChangedListenerInvoker, NordaLioApi_android\n" +
			"n_inventoryTagFound:(Lcom/nordalio/api/UgiTag;[Lcom/nordalio/api/UgiInventory$DetailedPerReadData;)V:GetInventoryTagFound_Lcom_nordalio_api_UgiTag_arrayLcom_nordalio_api_UgiInventory_DetailedPerReadData_Handler:UgiInternal.IUgiInventoryDelegateInventoryTagFoundListenerInvoker, NordaLioApi_android\n" +
			"n_inventoryTagSubsequentFinds:(Lcom/nordalio/api/UgiTag;I[Lcom/nordalio/api/UgiInventory$DetailedPerReadData;)V:GetInventoryTagSubsequentFinds_Lcom_nordalio_api_UgiTag_IarrayLcom_nordalio_api_UgiInventory_DetailedPerReadData_Handler:UgiInternal.IUgiInventoryDelegateInventoryTagSubsequentFindsListenerInvoker, NordaLioApi_android\n" +
			"n_inventoryHistoryInterval:()V:GetInventoryHistoryIntervalHandler:UgiInternal.IUgiInventoryDelegateInventoryHistoryIntervalListenerInvoker, NordaLioApi_android\n" +
			"";
		// The static initializer runs on first class load, so every native method is registered
		// before any instance can call one.
		mono.android.Runtime.register ("NordaLioApi.UgiInventory, NordaLioApi_android", UgiInventory.class, __md_methods);
	}


	public UgiInventory ()
	{
		super ();
		// Only an exact instance is activated here, with an empty constructor signature and no
		// arguments; a subclass instance skips this step and is not bound to this managed type.
		if (getClass () == UgiInventory.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void inventoryDidStart ()
	{
		n_inventoryDidStart ();
	}

	private native void n_inventoryDidStart ();


	public void inventoryDidStop (int p0)
	{
		n_inventoryDidStop (p0);
	}

	private native void n_inventoryDidStop (int p0);


	/**
	 * No Java-side logic is added, so the managed handler alone decides whether the given EPC
	 * passes.
	 */
	public boolean inventoryFilter (com.nordalio.api.UgiEpc p0)
	{
		return n_inventoryFilter (p0);
	}

	private native boolean n_inventoryFilter (com.nordalio.api.UgiEpc p0);


	public void inventoryTagChanged (com.nordalio.api.UgiTag p0, boolean p1)
	{
		n_inventoryTagChanged (p0, p1);
	}

	private native void n_inventoryTagChanged (com.nordalio.api.UgiTag p0, boolean p1);


	public void inventoryTagFound (com.nordalio.api.UgiTag p0, com.nordalio.api.UgiInventory.DetailedPerReadData[] p1)
	{
		n_inventoryTagFound (p0, p1);
	}

	private native void n_inventoryTagFound (com.nordalio.api.UgiTag p0, com.nordalio.api.UgiInventory.DetailedPerReadData[] p1);


	public void inventoryTagSubsequentFinds (com.nordalio.api.UgiTag p0, int p1, com.nordalio.api.UgiInventory.DetailedPerReadData[] p2)
	{
		n_inventoryTagSubsequentFinds (p0, p1, p2);
	}

	private native void n_inventoryTagSubsequentFinds (com.nordalio.api.UgiTag p0, int p1, com.nordalio.api.UgiInventory.DetailedPerReadData[] p2);


	public void inventoryHistoryInterval ()
	{
		n_inventoryHistoryInterval ();
	}

	private native void n_inventoryHistoryInterval ();

	/**
	 * Stays null until the first reference is added, so instances that never receive one allocate
	 * nothing.
	 */
	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use. Duplicates are kept, because ArrayList.add does not check for
	 * them.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated, and does nothing when no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
