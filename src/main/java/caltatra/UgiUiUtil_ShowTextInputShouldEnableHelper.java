/*
 * Java peer implementing the library's should-enable-for-text completion, so that managed code
 * decides for each string whether to enable the input. exec returns the managed handler's boolean
 * straight to the caller.
 */
package caltatra;

public class UgiUiUtil_ShowTextInputShouldEnableHelper
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiUiUtil.ShowTextInputShouldEnableForTextCompletion
{
	/**
	 * (Ljava/lang/String;)Z takes a String and returns a boolean, so unlike the other completion
	 * helpers here, this one's result flows back into Java.
	 */
	public static final String __md_methods = 
			"n_exec:(Ljava/lang/String;)Z:GetExec_Ljava_lang_String_Handler:UgiInternal.UgiUiUtil/IShowTextInputShouldEnableForTextCompletionInvoker, NordaLioApi_android\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiUiUtil+ShowTextInputShouldEnableHelper, NordaLioApi_android", UgiUiUtil_ShowTextInputShouldEnableHelper.class, __md_methods);
	}


	public UgiUiUtil_ShowTextInputShouldEnableHelper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiUtil_ShowTextInputShouldEnableHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiUtil+ShowTextInputShouldEnableHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The call is synchronous, so the caller waits for the managed decision before it continues.
	 */
	public boolean exec (java.lang.String p0)
	{
		return n_exec (p0);
	}

	private native boolean n_exec (java.lang.String p0);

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
