/*
 * Forwards a periodic status report to its managed handler: a connection state, an ongoing
 * operation, nine flags, an int and a string. The static block registers n_exec with the Mono
 * runtime, the constructor activates the managed peer, and exec relays every argument in declared
 * order.
 */
package caltatra;

public class Ugi_ReportPeriodicallDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.ReportConnectionStateAndBatteryInfoPeriodicallyCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_exec:(Lcom/nordalio/api/Ugi$ConnectionStates;Lcom/nordalio/api/Ugi$OngoingOperations;ZZZZZZZZZILjava/lang/String;)V:GetExec_Lcom_nordalio_api_Ugi_ConnectionStates_Lcom_nordalio_api_Ugi_OngoingOperations_ZZZZZZZZZILjava_lang_String_Handler:UgiInternal.Ugi/IReportConnectionStateAndBatteryInfoPeriodicallyCallbackInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.Ugi+ReportPeriodicallDelegateHelper, NordaLioApi_android", Ugi_ReportPeriodicallDelegateHelper.class, __md_methods);
	}


	public Ugi_ReportPeriodicallDelegateHelper ()
	{
		super ();
		if (getClass () == Ugi_ReportPeriodicallDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+ReportPeriodicallDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (com.nordalio.api.Ugi.ConnectionStates p0, com.nordalio.api.Ugi.OngoingOperations p1, boolean p2, boolean p3, boolean p4, boolean p5, boolean p6, boolean p7, boolean p8, boolean p9, boolean p10, int p11, java.lang.String p12)
	{
		n_exec (p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
	}

	private native void n_exec (com.nordalio.api.Ugi.ConnectionStates p0, com.nordalio.api.Ugi.OngoingOperations p1, boolean p2, boolean p3, boolean p4, boolean p5, boolean p6, boolean p7, boolean p8, boolean p9, boolean p10, int p11, java.lang.String p12);

	/**
	 * Holds strong references so that objects added here stay reachable while this peer is.
	 */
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
