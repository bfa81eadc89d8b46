/*
 * Delivers a region name list and two integers to a managed completion handler. Registration in
 * the static block binds n_exec, construction activates the managed peer, and exec forwards all
 * three values in the same order.
 */
package caltatra;

public class Ugi_GetRegionNamesCompletionHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.GetRegionNamesCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature [Ljava/lang/String;II declares a String array followed by two ints;
		// changing the parameters of exec means changing this text, or n_exec cannot be bound.
		__md_methods = 
			"n_exec:([Ljava/lang/String;II)V:GetExec_arrayLjava_lang_String_IIHandler:UgiInternal.Ugi/IGetRegionNamesCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.Ugi+GetRegionNamesCompletionHelper, NordaLioApi_android", Ugi_GetRegionNamesCompletionHelper.class, __md_methods);
	}


	public Ugi_GetRegionNamesCompletionHelper ()
	{
		super ();
		if (getClass () == Ugi_GetRegionNamesCompletionHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+GetRegionNamesCompletionHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (java.lang.String[] p0, int p1, int p2)
	{
		n_exec (p0, p1, p2);
	}

	private native void n_exec (java.lang.String[] p0, int p1, int p2);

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
