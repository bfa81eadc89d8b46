/*
 * Java peer implementing the library's show-choices confirmation completion, so that managed code
 * receives the result. exec hands an int, a string and a Runnable to the managed handler
 * registered when the class loads.
 */
package caltatra;

public class UgiUiUtil_ShowChoicesConfirmationHelper
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiUiUtil.ShowChoicesConfirmationCompletion
{
	/**
	 * (ILjava/lang/String;Ljava/lang/Runnable;)V reads as an int, a String and a Runnable in, with
	 * nothing out, and the last field names the interface invoker used to resolve the handler.
	 */
	public static final String __md_methods = 
			"n_exec:(ILjava/lang/String;Ljava/lang/Runnable;)V:GetExec_ILjava_lang_String_Ljava_lang_Runnable_Handler:UgiInternal.UgiUiUtil/IShowChoicesConfirmationCompletionInvoker, NordaLioApi_android\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiUiUtil+ShowChoicesConfirmationHelper, NordaLioApi_android", UgiUiUtil_ShowChoicesConfirmationHelper.class, __md_methods);
	}


	public UgiUiUtil_ShowChoicesConfirmationHelper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiUtil_ShowChoicesConfirmationHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiUtil+ShowChoicesConfirmationHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void exec (int p0, java.lang.String p1, java.lang.Runnable p2)
	{
		n_exec (p0, p1, p2);
	}

	private native void n_exec (int p0, java.lang.String p1, java.lang.Runnable p2);

	/**
	 * Holds the references the runtime adds, so those objects stay reachable for as long as this
	 * peer does.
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
