/*
 * Java peer implementing the library's show-choices completion, which forwards the int and string
 * of each exec call to the managed handler bound when the class loads.
 */
package caltatra;

public class UgiUiUtil_ShowChoicesHelper
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiUiUtil.ShowChoicesCompletion
{
	/**
	 * (ILjava/lang/String;)V takes an int and a String and returns nothing, and the invoker type
	 * in the last field resolves the handler for this interface method.
	 */
	public static final String __md_methods = 
			"n_exec:(ILjava/lang/String;)V:GetExec_ILjava_lang_String_Handler:UgiInternal.UgiUiUtil/IShowChoicesCompletionInvoker, NordaLioApi_android\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiUiUtil+ShowChoicesHelper, NordaLioApi_android", UgiUiUtil_ShowChoicesHelper.class, __md_methods);
	}


	public UgiUiUtil_ShowChoicesHelper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiUtil_ShowChoicesHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiUtil+ShowChoicesHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * No state is kept here, and each call goes straight across, so what happens depends only on
	 * the managed handler.
	 */
	public void exec (int p0, java.lang.String p1)
	{
		n_exec (p0, p1);
	}

	private native void n_exec (int p0, java.lang.String p1);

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
