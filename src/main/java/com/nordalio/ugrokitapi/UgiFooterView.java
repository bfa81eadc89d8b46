/*
 * Exposes a footer view to Java whose theme colour, button colours and button size are handled by
 * native code. Each public getter or setter passes its value straight to a private native method
 * of the same name with an n_ prefix. The static block registers those native methods with the
 * Mono runtime when the class loads, so registration comes before any constructor or property
 * call. The reference list keeps Java objects that the runtime adds reachable from this view.
 */
package com.nordalio.ugrokitapi;

public class UgiFooterView
	extends com.nordalio.api.UgiFooterView
	implements
		mono.android.IGCUserPeer
{

/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is a native method name, its JNI signature and a handler name, separated by
		// colons and ended by a newline. For example, "(I)V" takes an int and returns void, and
		// "()F" returns a float.
		__md_methods = 
			"n_getThemeColorOverride:()I:GetGetThemeColorOverrideHandler\n" +
			"n_setThemeColorOverride:(I)V:GetSetThemeColorOverride_IHandler\n" +
			"n_getButtonColorOverride:()I:GetGetButtonColorOverrideHandler\n" +
			"n_setButtonColorOverride:(I)V:GetSetButtonColorOverride_IHandler\n" +
			"n_getButtonPressedColorOverride:()I:GetGetButtonPressedColorOverrideHandler\n" +
			"n_setButtonPressedColorOverride:(I)V:GetSetButtonPressedColorOverride_IHandler\n" +
			"n_getButtonSize:()F:GetGetButtonSizeHandler\n" +
			"n_setButtonSize:(F)V:GetSetButtonSize_FHandler\n" +
			"";
		// Binds this Java class to the managed type named in the first argument, using the method
		// table built above.
		mono.android.Runtime.register ("NordaLioApi.UgiFooterView, NordaLioApi_android", UgiFooterView.class, __md_methods);
	}


	public UgiFooterView (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		// Activation runs only when the object is exactly this class. A subclass skips it here and
		// activates its own managed type from its own constructor.
		if (getClass () == UgiFooterView.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiFooterView, NordaLioApi_android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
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


	public int getButtonColorOverride ()
	{
		return n_getButtonColorOverride ();
	}

	private native int n_getButtonColorOverride ();


	public void setButtonColorOverride (int p0)
	{
		n_setButtonColorOverride (p0);
	}

	private native void n_setButtonColorOverride (int p0);


	public int getButtonPressedColorOverride ()
	{
		return n_getButtonPressedColorOverride ();
	}

	private native int n_getButtonPressedColorOverride ();


	public void setButtonPressedColorOverride (int p0)
	{
		n_setButtonPressedColorOverride (p0);
	}

	private native void n_setButtonPressedColorOverride (int p0);


	public float getButtonSize ()
	{
		return n_getButtonSize ();
	}

	private native float n_getButtonSize ();


	public void setButtonSize (float p0)
	{
		n_setButtonSize (p0);
	}

	private native void n_setButtonSize (float p0);

	/**
	 * Starts as null and is created on the first add, so a view that never receives a reference
	 * allocates no list.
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
		// Clearing a list that was never created does nothing. Otherwise the list is emptied but
		// kept, so later adds reuse it.
		if (refList != null)
			refList.clear ();
	}
}
