package caltatra;

public class UgiUiActivity_JavaObjectWrapper
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Empty because this type declares no native methods, but registration still maps it to its
	 * managed type.
	 */
	public static final String __md_methods = 
			"";
	static {
		// Register the type with the Mono runtime; it has no native methods
		mono.android.Runtime.register ("NordaLioApi.UgiUiActivity+JavaObjectWrapper, NordaLioApi_android", UgiUiActivity_JavaObjectWrapper.class, __md_methods);
	}


	public UgiUiActivity_JavaObjectWrapper ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiActivity_JavaObjectWrapper.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiActivity+JavaObjectWrapper, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Created only on the first add, so clearing before any add does nothing.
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
