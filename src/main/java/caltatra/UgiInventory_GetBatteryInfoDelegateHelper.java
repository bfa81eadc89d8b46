/*
 * Adapts the battery-info completion callback to a Mono managed object. Loading the class
 * registers the one native method, and construction binds the instance to its managed peer. exec
 * forwards the received battery info to managed code.
 */
package caltatra;

public class UgiInventory_GetBatteryInfoDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiInventory.GetBatteryInfoCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Lcom/nordalio/api/Ugi$BatteryInfo;)V:GetExec_Lcom_nordalio_api_Ugi_BatteryInfo_Handler:UgiInternal.UgiInventory/IGetBatteryInfoCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiInventory+GetBatteryInfoDelegateHelper, NordaLioApi_android", UgiInventory_GetBatteryInfoDelegateHelper.class, __md_methods);
	}


	public UgiInventory_GetBatteryInfoDelegateHelper ()
	{
		super ();
		if (getClass () == UgiInventory_GetBatteryInfoDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiInventory+GetBatteryInfoDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The battery info is handed over exactly as received; nothing here checks it for null.
	 */
	public void exec (com.nordalio.api.Ugi.BatteryInfo p0)
	{
		n_exec (p0);
	}

	private native void n_exec (com.nordalio.api.Ugi.BatteryInfo p0);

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
