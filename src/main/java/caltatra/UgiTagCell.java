/*
 * Extends a library tag-cell view so that a Mono managed object supplies its behaviour. Loading
 * the class registers seven native methods: title, detail and theme-colour accessors, plus a
 * history refresh. The constructor activates the managed peer with the same Context and
 * AttributeSet given to the Android view. Each public method forwards to its native counterpart
 * and returns its result unchanged.
 */
package caltatra;

public class UgiTagCell
	extends com.nordalio.api.UgiTagCell
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Unlike the interface-callback entries, these entries stop at the handler getter and name
		// no invoker type.
		__md_methods = 
			"n_getThemeColorOverride:()I:GetGetThemeColorOverrideHandler\n" +
			"n_setThemeColorOverride:(I)V:GetSetThemeColorOverride_IHandler\n" +
			"n_getTitle:()Ljava/lang/String;:GetGetTitleHandler\n" +
			"n_setTitle:(Ljava/lang/String;)V:GetSetTitle_Ljava_lang_String_Handler\n" +
			"n_getDetail:()Ljava/lang/String;:GetGetDetailHandler\n" +
			"n_setDetail:(Ljava/lang/String;)V:GetSetDetail_Ljava_lang_String_Handler\n" +
			"n_updateHistoryView:()V:GetUpdateHistoryViewHandler\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiTagCell, NordaLioApi_android", UgiTagCell.class, __md_methods);
	}


	public UgiTagCell (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		// The type list names the managed constructor's parameter types, so the managed peer is
		// built through the constructor that takes a Context and an attribute set, with the same
		// two arguments.
		if (getClass () == UgiTagCell.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiTagCell, NordaLioApi_android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	/**
	 * Every getter and setter below keeps no Java-side state; values live wholly in the managed
	 * peer.
	 */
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


	public java.lang.String getTitle ()
	{
		return n_getTitle ();
	}

	private native java.lang.String n_getTitle ();


	public void setTitle (java.lang.String p0)
	{
		n_setTitle (p0);
	}

	private native void n_setTitle (java.lang.String p0);


	public java.lang.String getDetail ()
	{
		return n_getDetail ();
	}

	private native java.lang.String n_getDetail ();


	public void setDetail (java.lang.String p0)
	{
		n_setDetail (p0);
	}

	private native void n_setDetail (java.lang.String p0);


	/**
	 * Refreshing the history view is left entirely to the managed implementation.
	 */
	public void updateHistoryView ()
	{
		n_updateHistoryView ();
	}

	private native void n_updateHistoryView ();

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
