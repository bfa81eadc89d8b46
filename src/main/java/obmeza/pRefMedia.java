/*
 * Gives a four-button page type a Java-side presence bound to a Mono managed page. It registers
 * the type with the runtime when the class loads, and the constructor activates the managed peer.
 * The class has no methods of its own beyond reference tracking.
 */
package obmeza;

public class pRefMedia
	extends crc64dbda9a93dff06291.FourButtonPage
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// An empty method list means no native methods are bound, so registration only maps the
		// Java type to the managed one.
		__md_methods = 
			"";
		mono.android.Runtime.register ("com.touchinspect.InterfaceLayer.Pages.pRefMedia, TouchInspect", pRefMedia.class, __md_methods);
	}


	public pRefMedia ()
	{
		super ();
		if (getClass () == pRefMedia.class)
			mono.android.TypeManager.Activate ("com.touchinspect.InterfaceLayer.Pages.pRefMedia, TouchInspect", "", this, new java.lang.Object[] {  });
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
