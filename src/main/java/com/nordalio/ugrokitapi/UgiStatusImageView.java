/*
 * Exposes a status image view to Java whose colour and version-info-on-touch flag are handled by
 * native code through paired getters and setters. Each public method forwards to a private n_
 * native method. The static block registers those native methods with the Mono runtime when the
 * class loads. The constructor activates the managed object only for this exact class.
 */
package com.nordalio.ugrokitapi;

public class UgiStatusImageView
	extends com.nordalio.api.UgiStatusImageView
	implements
		mono.android.IGCUserPeer
{

/** @hide */
	public static final String __md_methods;
	static {
		// Entries have the form name:JNI signature:handler. "Z" marks a boolean, so "()Z" returns
		// one and "(Z)V" takes one.
		__md_methods = 
			"n_getColor:()I:GetGetColorHandler\n" +
			"n_setColor:(I)V:GetSetColor_IHandler\n" +
			"n_getDisplayVersionInfoOnTouch:()Z:GetGetDisplayVersionInfoOnTouchHandler\n" +
			"n_setDisplayVersionInfoOnTouch:(Z)V:GetSetDisplayVersionInfoOnTouch_ZHandler\n" +
			"";
		mono.android.Runtime.register ("NordaLioApi.UgiStatusImageView, NordaLioApi_android", UgiStatusImageView.class, __md_methods);
	}


	public UgiStatusImageView (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		// Subclasses fail this exact-class check and do their own activation, which keeps one
		// managed object per Java instance.
		if (getClass () == UgiStatusImageView.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiStatusImageView, NordaLioApi_android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	public int getColor ()
	{
		return n_getColor ();
	}

	private native int n_getColor ();


	public void setColor (int p0)
	{
		n_setColor (p0);
	}

	private native void n_setColor (int p0);


	public boolean getDisplayVersionInfoOnTouch ()
	{
		return n_getDisplayVersionInfoOnTouch ();
	}

	private native boolean n_getDisplayVersionInfoOnTouch ();


	public void setDisplayVersionInfoOnTouch (boolean p0)
	{
		n_setDisplayVersionInfoOnTouch (p0);
	}

	private native void n_setDisplayVersionInfoOnTouch (boolean p0);

	private java.util.ArrayList refList;
	/**
	 * The list holds strong references, so each added object stays reachable until
	 * monodroidClearReferences runs.
	 */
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
