/*
 * Java peer for a managed view built on the tag read history view, which Android constructs with a
 * context and an attribute set, as during layout inflation. The static block registers the native
 * methods before any instance exists. The theme color override getter and setter cross into
 * managed code, and the reference list keeps Java objects reachable while the managed side needs
 * them.
 */
package caltatra;

public class UgiTagReadHistoryView
	extends com.nordalio.api.UgiTagReadHistoryView
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods = 
			"n_getThemeColorOverride:()I:GetGetThemeColorOverrideHandler\n" +
			"n_setThemeColorOverride:(I)V:GetSetThemeColorOverride_IHandler\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiTagReadHistoryView, NordaLioApi_android", UgiTagReadHistoryView.class, __md_methods);
	}


	public UgiTagReadHistoryView (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		// Subclasses activate their own managed peer
		if (getClass () == UgiTagReadHistoryView.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiTagReadHistoryView, NordaLioApi_android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	public int getThemeColorOverride ()
	{
		return n_getThemeColorOverride ();
	}

	private native int n_getThemeColorOverride ();


	public void setThemeColorOverride (int p0)
	{
		n_setThemeColorOverride (p0);
	}

	private native void n_setThemeColorOverride (int p0);

	/**
	 * Created only when the first reference is added, so a peer that never gets one allocates no
	 * list.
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
