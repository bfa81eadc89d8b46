/*
 * Routes log strings from the Java side to a managed logging callback through the native n_log,
 * after the static block has registered it and the constructor has activated the managed peer.
 */
package caltatra;

public class Ugi_LoggingCallbackHelper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.nordalio.api.Ugi.LoggingCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_log:(Ljava/lang/String;)V:GetLog_Ljava_lang_String_Handler:UgiInternal.Ugi/ILoggingCallbackInvoker, NordaLioApi_android\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.Ugi+LoggingCallbackHelper, NordaLioApi_android", Ugi_LoggingCallbackHelper.class, __md_methods);
	}


	public Ugi_LoggingCallbackHelper ()
	{
		super ();
		// Activation runs only when this exact class is instantiated, and it passes no constructor
		// arguments.
		if (getClass () == Ugi_LoggingCallbackHelper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.Ugi+LoggingCallbackHelper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	public void log (java.lang.String p0)
	{
		// The message is passed on unchanged, with no null check on this side.
		n_log (p0);
	}

	private native void n_log (java.lang.String p0);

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
