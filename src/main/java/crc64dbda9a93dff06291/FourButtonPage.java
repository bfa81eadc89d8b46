/*
 * Registers this activity class with the Mono runtime under a managed type name and, when the
 * class itself is constructed, activates the matching managed object. The reference list keeps
 * objects handed in by the runtime reachable from the Java side until monodroidClearReferences
 * empties it.
 */
package crc64dbda9a93dff06291;

public class FourButtonPage
	extends caltatra.UgiUiActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Empty list: no methods are bound to managed code; only the type itself is registered.
		__md_methods = 
			"";
		mono.android.Runtime.register ("com.touchinspect.InterfaceLayer.Pages.FourButtonPage, TouchInspect", FourButtonPage.class, __md_methods);
	}


	public FourButtonPage ()
	{
		super ();
		// Only this exact class activates its managed peer here; a subclass skips this step.
		if (getClass () == FourButtonPage.class)
			mono.android.TypeManager.Activate ("com.touchinspect.InterfaceLayer.Pages.FourButtonPage, TouchInspect", "", this, new java.lang.Object[] {  });
	}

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
