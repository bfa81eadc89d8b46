/*
 * Java peer implementing the library's barcode scan completion interface, where exec hands a byte
 * array to the managed handler bound when the class loads.
 */
package caltatra;

public class Ugi_BarcodeScanCompletionDelegateHelper
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.BarcodeScanCompletion
{
	/**
	 * ([B)V means one byte array in and nothing out, and the invoker type in the last field
	 * resolves the handler for this interface method.
	 */
	public static final String __md_methods = 
			"n_exec:([B)V:GetExec_arrayBHandler:UgiInternal.Ugi/IBarcodeScanCompletionInvoker, NordaLioApi_android\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.Ugi+BarcodeScanCompletionDelegateHelper, NordaLioApi_android", Ugi_BarcodeScanCompletionDelegateHelper.class, __md_methods);
	}


	public Ugi_BarcodeScanCompletionDelegateHelper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == Ugi_BarcodeScanCompletionDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+BarcodeScanCompletionDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (byte[] p0)
	{
		n_exec (p0);
	}

	private native void n_exec (byte[] p0);

	/**
	 * Created only once a reference is added, and the clear method empties it without dropping it.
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
