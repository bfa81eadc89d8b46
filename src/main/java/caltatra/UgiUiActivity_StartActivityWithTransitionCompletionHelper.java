/*
 * Java peer that lets managed code be handed to the library as its start-activity-with-transition
 * completion callback. When the library calls exec, the object argument passes straight to the
 * managed handler bound when the class loads.
 */
package caltatra;

public class UgiUiActivity_StartActivityWithTransitionCompletionHelper
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.UgiUiActivity.StartActivityWithTransitionCompletion
{
	/**
	 * The fifth field names the managed invoker type used to find the handler, because the method
	 * belongs to a Java interface rather than a base class.
	 */
	public static final String __md_methods = 
			"n_exec:(Ljava/lang/Object;)V:GetExec_Ljava_lang_Object_Handler:UgiInternal.UgiUiActivity/IStartActivityWithTransitionCompletionInvoker, NordaLioApi_android\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiUiActivity+StartActivityWithTransitionCompletionHelper, NordaLioApi_android", UgiUiActivity_StartActivityWithTransitionCompletionHelper.class, __md_methods);
	}


	public UgiUiActivity_StartActivityWithTransitionCompletionHelper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiActivity_StartActivityWithTransitionCompletionHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiActivity+StartActivityWithTransitionCompletionHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The argument is passed on as given, null included, with no check on this side.
	 */
	public void exec (java.lang.Object p0)
	{
		n_exec (p0);
	}

	private native void n_exec (java.lang.Object p0);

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
