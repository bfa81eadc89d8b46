/*
 * Hands the result of setting the grokker password, a GrokkerPasswordReturnValues value, to a
 * managed completion handler. Class loading registers n_exec with the Mono runtime, the
 * constructor activates the managed peer, and exec forwards the value without inspecting it.
 */
package caltatra;

public class Ugi_SetGrokkerPasswordCompletionDelegateHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.SetGrokkerPasswordCompletion
{
/** @hide */
	public static final String __md_methods;
	static {
		// The fields after the signature name the handler and, after the last colon, the managed
		// invoker type with its assembly; both must agree with the managed side for n_exec to be
		// bound.
		__md_methods = 
			"n_exec:(Lcom/nordalio/api/Ugi$GrokkerPasswordReturnValues;)V:GetExec_Lcom_nordalio_api_Ugi_GrokkerPasswordReturnValues_Handler:UgiInternal.Ugi/ISetGrokkerPasswordCompletionInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.Ugi+SetGrokkerPasswordCompletionDelegateHelper, NordaLioApi_android", Ugi_SetGrokkerPasswordCompletionDelegateHelper.class, __md_methods);
	}


	public Ugi_SetGrokkerPasswordCompletionDelegateHelper ()
	{
		super ();
		if (getClass () == Ugi_SetGrokkerPasswordCompletionDelegateHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+SetGrokkerPasswordCompletionDelegateHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (com.nordalio.api.Ugi.GrokkerPasswordReturnValues p0)
	{
		n_exec (p0);
	}

	private native void n_exec (com.nordalio.api.Ugi.GrokkerPasswordReturnValues p0);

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
