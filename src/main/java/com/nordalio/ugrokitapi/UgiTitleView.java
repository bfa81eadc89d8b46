/*
 * Exposes a title bar view to Java with theme and text colours, background and animation flags,
 * battery indicator options, a title string and a title image. Each public method forwards its
 * argument or result unchanged to a private n_ native method. The static block registers every one
 * of those native methods with the Mono runtime when the class loads. Construction first builds
 * the superclass view from the context and attributes. It then activates the managed counterpart,
 * but only when the object is exactly this class. The reference list keeps Java objects that the
 * runtime adds reachable from this view.
 */
package com.nordalio.ugrokitapi;

public class UgiTitleView
	extends com.nordalio.api.UgiTitleView
	implements
		mono.android.IGCUserPeer
{

/** @hide */
	public static final String __md_methods;
	static {
		// Both n_setTitleImage entries share a name and differ only by JNI signature: "(I)V" takes
		// an int, and the one taking android.graphics.drawable.Drawable takes an object. Each
		// needs its own handler, so the two overloads stay separate. "Ljava/lang/String;" is the
		// JNI form for a String argument or result.
		__md_methods = 
			"n_getThemeColorOverride:()I:GetGetThemeColorOverrideHandler\n" +
			"n_setThemeColorOverride:(I)V:GetSetThemeColorOverride_IHandler\n" +
			"n_getTextColorOnThemeColorOverride:()I:GetGetTextColorOnThemeColorOverrideHandler\n" +
			"n_setTextColorOnThemeColorOverride:(I)V:GetSetTextColorOnThemeColorOverride_IHandler\n" +
			"n_getUseBackgroundBasedOnThemeColor:()Z:GetGetUseBackgroundBasedOnThemeColorHandler\n" +
			"n_setUseBackgroundBasedOnThemeColor:(Z)V:GetSetUseBackgroundBasedOnThemeColor_ZHandler\n" +
			"n_getDisplayWaveAnimationWhileScanning:()Z:GetGetDisplayWaveAnimationWhileScanningHandler\n" +
			"n_setDisplayWaveAnimationWhileScanning:(Z)V:GetSetDisplayWaveAnimationWhileScanning_ZHandler\n" +
			"n_getHideBatteryStatusIndicator:()Z:GetGetHideBatteryStatusIndicatorHandler\n" +
			"n_setHideBatteryStatusIndicator:(Z)V:GetSetHideBatteryStatusIndicator_ZHandler\n" +
			"n_getBatteryStatusIndicatorDisplayVersionInfoOnTouch:()Z:GetGetBatteryStatusIndicatorDisplayVersionInfoOnTouchHandler\n" +
			"n_setBatteryStatusIndicatorDisplayVersionInfoOnTouch:(Z)V:GetSetBatteryStatusIndicatorDisplayVersionInfoOnTouch_ZHandler\n" +
			"n_getTheTitle:()Ljava/lang/String;:GetGetTheTitleHandler\n" +
			"n_setTheTitle:(Ljava/lang/String;)V:GetSetTheTitle_Ljava_lang_String_Handler\n" +
			"n_setTitleImage:(I)V:GetSetTitleImage_IHandler\n" +
			"n_setTitleImage:(Landroid/graphics/drawable/Drawable;)V:GetSetTitleImage_Landroid_graphics_drawable_Drawable_Handler\n" +
			"";
		// Binds this class to the named managed type, so the native methods above resolve to that
		// type's handlers.
		mono.android.Runtime.register ("NordaLioApi.UgiTitleView, NordaLioApi_android", UgiTitleView.class, __md_methods);
	}


	public UgiTitleView (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		// The comparison uses the runtime class, so a subclass constructed through this
		// constructor does not activate this managed type and must activate its own.
		if (getClass () == UgiTitleView.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiTitleView, NordaLioApi_android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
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


	public int getTextColorOnThemeColorOverride ()
	{
		return n_getTextColorOnThemeColorOverride ();
	}

	private native int n_getTextColorOnThemeColorOverride ();


	public void setTextColorOnThemeColorOverride (int p0)
	{
		n_setTextColorOnThemeColorOverride (p0);
	}

	private native void n_setTextColorOnThemeColorOverride (int p0);


	public boolean getUseBackgroundBasedOnThemeColor ()
	{
		return n_getUseBackgroundBasedOnThemeColor ();
	}

	private native boolean n_getUseBackgroundBasedOnThemeColor ();


	public void setUseBackgroundBasedOnThemeColor (boolean p0)
	{
		n_setUseBackgroundBasedOnThemeColor (p0);
	}

	private native void n_setUseBackgroundBasedOnThemeColor (boolean p0);


	public boolean getDisplayWaveAnimationWhileScanning ()
	{
		return n_getDisplayWaveAnimationWhileScanning ();
	}

	private native boolean n_getDisplayWaveAnimationWhileScanning ();


	public void setDisplayWaveAnimationWhileScanning (boolean p0)
	{
		n_setDisplayWaveAnimationWhileScanning (p0);
	}

	private native void n_setDisplayWaveAnimationWhileScanning (boolean p0);


	public boolean getHideBatteryStatusIndicator ()
	{
		return n_getHideBatteryStatusIndicator ();
	}

	private native boolean n_getHideBatteryStatusIndicator ();


	public void setHideBatteryStatusIndicator (boolean p0)
	{
		n_setHideBatteryStatusIndicator (p0);
	}

	private native void n_setHideBatteryStatusIndicator (boolean p0);


	public boolean getBatteryStatusIndicatorDisplayVersionInfoOnTouch ()
	{
		return n_getBatteryStatusIndicatorDisplayVersionInfoOnTouch ();
	}

	private native boolean n_getBatteryStatusIndicatorDisplayVersionInfoOnTouch ();


	public void setBatteryStatusIndicatorDisplayVersionInfoOnTouch (boolean p0)
	{
		n_setBatteryStatusIndicatorDisplayVersionInfoOnTouch (p0);
	}

	private native void n_setBatteryStatusIndicatorDisplayVersionInfoOnTouch (boolean p0);


	/**
	 * Returns whatever String the native side produces, with no Java-side conversion or null
	 * check.
	 */
	public java.lang.String getTheTitle ()
	{
		return n_getTheTitle ();
	}

	private native java.lang.String n_getTheTitle ();


	/**
	 * The argument goes to the native side unchanged, including a null.
	 */
	public void setTheTitle (java.lang.String p0)
	{
		n_setTheTitle (p0);
	}

	private native void n_setTheTitle (java.lang.String p0);


	/**
	 * Java picks between the two setTitleImage overloads from the static argument type: an int
	 * goes here, and a Drawable goes to the overload below.
	 */
	public void setTitleImage (int p0)
	{
		n_setTitleImage (p0);
	}

	private native void n_setTitleImage (int p0);


	/**
	 * Passes the Drawable object itself, so the native side receives the caller's instance rather
	 * than a copy.
	 */
	public void setTitleImage (android.graphics.drawable.Drawable p0)
	{
		n_setTitleImage (p0);
	}

	private native void n_setTitleImage (android.graphics.drawable.Drawable p0);

	/**
	 * Null until the first monodroidAddReference call creates it.
	 */
	private java.util.ArrayList refList;
	/**
	 * Appends without checking for duplicates, so adding the same object twice stores it twice
	 * until the list is cleared.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check lets a view that never received a reference be cleared without error.
		if (refList != null)
			refList.clear ();
	}
}
