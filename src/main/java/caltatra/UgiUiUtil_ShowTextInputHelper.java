/*
 * Java peer implementing the library's text-input completion, where each exec passes its string
 * and boolean straight to the managed handler registered when the class loads.
 */
package caltatra;

public class UgiUiUtil_ShowTextInputHelper
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiUiUtil.ShowTextInputCompletion
{
	/**
	 * (Ljava/lang/String;Z)V takes a String and a boolean and returns nothing, and the last field
	 * names the interface invoker that resolves the handler.
	 */
	public static final String __md_methods = 
			"n_exec:(Ljava/lang/String;Z)V:GetExec_Ljava_lang_String_ZHandler:UgiInternal.UgiUiUtil/IShowTextInputCompletionInvoker, NordaLioApi_android\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiUiUtil+ShowTextInputHelper, NordaLioApi_android", UgiUiUtil_ShowTextInputHelper.class, __md_methods);
	}


	public UgiUiUtil_ShowTextInputHelper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiUtil_ShowTextInputHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiUtil+ShowTextInputHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * A null string is passed on as it is, with no check on this side.
	 */
	public void exec (java.lang.String p0, boolean p1)
	{
		n_exec (p0, p1);
	}

	private native void n_exec (java.lang.String p0, boolean p1);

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
