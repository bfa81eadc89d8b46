/*
 * Java peer for a managed activity built on the library's UI activity. Loading the class registers
 * each n_ method in the table with its managed handler. Every public accessor and callback here
 * only forwards to its native twin, so rotation policy, the disconnected-dialog flags, the five
 * color settings and back navigation are all decided in managed code. Android creates the activity
 * through the no-argument constructor, which pairs it with its managed instance, and the reference
 * list holds Java objects that must stay reachable while that instance lives.
 */
package caltatra;

public class UgiUiActivity
	extends com.nordalio.api.UgiUiActivity
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Nineteen entries, one per native method, each written as name:JNI signature:handler getter;
	 * Z is boolean, so ()Z returns one and (Z)V takes one, and the final empty string only closes
	 * the concatenation.
	 */
	public static final String __md_methods = 
			"n_ugiShouldHandleRotation:()Z:GetUgiShouldHandleRotationHandler\n" +
			"n_ugiAllowRotationOnTablet:()Z:GetUgiAllowRotationOnTabletHandler\n" +
			"n_isDisplayDialogIfDisconnected:()Z:GetIsDisplayDialogIfDisconnectedHandler\n" +
			"n_setDisplayDialogIfDisconnected:(Z)V:GetSetDisplayDialogIfDisconnected_ZHandler\n" +
			"n_isDisplayDialogIfDisconnectedEvenIfNotRunningInventory:()Z:GetIsDisplayDialogIfDisconnectedEvenIfNotRunningInventoryHandler\n" +
			"n_setDisplayDialogIfDisconnectedEvenIfNotRunningInventory:(Z)V:GetSetDisplayDialogIfDisconnectedEvenIfNotRunningInventory_ZHandler\n" +
			"n_disconnectedDialogCancelled:()V:GetDisconnectedDialogCancelledHandler\n" +
			"n_getThemeColor:()I:GetGetThemeColorHandler\n" +
			"n_setThemeColor:(I)V:GetSetThemeColor_IHandler\n" +
			"n_getTextColorOnThemeColor:()I:GetGetTextColorOnThemeColorHandler\n" +
			"n_setTextColorOnThemeColor:(I)V:GetSetTextColorOnThemeColor_IHandler\n" +
			"n_getButtonColor:()I:GetGetButtonColorHandler\n" +
			"n_setButtonColor:(I)V:GetSetButtonColor_IHandler\n" +
			"n_getButtonPressedColor:()I:GetGetButtonPressedColorHandler\n" +
			"n_setButtonPressedColor:(I)V:GetSetButtonPressedColor_IHandler\n" +
			"n_getTextColorOnBackground:()I:GetGetTextColorOnBackgroundHandler\n" +
			"n_setTextColorOnBackground:(I)V:GetSetTextColorOnBackground_IHandler\n" +
			"n_goBack:()V:GetGoBackHandler\n" +
			"n_backButtonPressed:()V:GetBackButtonPressedHandler\n" +
			"";
	static {
		// Bind the native methods to their managed handlers
		mono.android.Runtime.register ("NordaLioApi.UgiUiActivity, NordaLioApi_android", UgiUiActivity.class, __md_methods);
	}


	/**
	 * The empty signature string and empty argument array ask the runtime to build the managed
	 * instance through its parameterless constructor and bind it to this object.
	 */
	public UgiUiActivity ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == UgiUiActivity.class)
			mono.android.TypeManager.Activate ("NordaLioApi.UgiUiActivity, NordaLioApi_android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Both rotation answers come from managed code on every call, and nothing is cached on the
	 * Java side.
	 */
	public boolean ugiShouldHandleRotation ()
	{
		return n_ugiShouldHandleRotation ();
	}

	private native boolean n_ugiShouldHandleRotation ();


	public boolean ugiAllowRotationOnTablet ()
	{
		return n_ugiAllowRotationOnTablet ();
	}

	private native boolean n_ugiAllowRotationOnTablet ();


	/**
	 * The getter and setter for this flag both cross into managed code, so the Java object keeps
	 * no copy of the value.
	 */
	public boolean isDisplayDialogIfDisconnected ()
	{
		return n_isDisplayDialogIfDisconnected ();
	}

	private native boolean n_isDisplayDialogIfDisconnected ();


	public void setDisplayDialogIfDisconnected (boolean p0)
	{
		n_setDisplayDialogIfDisconnected (p0);
	}

	private native void n_setDisplayDialogIfDisconnected (boolean p0);


	public boolean isDisplayDialogIfDisconnectedEvenIfNotRunningInventory ()
	{
		return n_isDisplayDialogIfDisconnectedEvenIfNotRunningInventory ();
	}

	private native boolean n_isDisplayDialogIfDisconnectedEvenIfNotRunningInventory ();


	public void setDisplayDialogIfDisconnectedEvenIfNotRunningInventory (boolean p0)
	{
		n_setDisplayDialogIfDisconnectedEvenIfNotRunningInventory (p0);
	}

	private native void n_setDisplayDialogIfDisconnectedEvenIfNotRunningInventory (boolean p0);


	/**
	 * Takes no arguments and returns nothing, so any reaction to the cancelled dialog lives in the
	 * managed handler.
	 */
	public void disconnectedDialogCancelled ()
	{
		n_disconnectedDialogCancelled ();
	}

	private native void n_disconnectedDialogCancelled ();


	/**
	 * Colors cross the boundary as plain ints, with no check or conversion on this side.
	 */
	public int getThemeColor ()
	{
		return n_getThemeColor ();
	}

	private native int n_getThemeColor ();


	public void setThemeColor (int p0)
	{
		n_setThemeColor (p0);
	}

	private native void n_setThemeColor (int p0);


	public int getTextColorOnThemeColor ()
	{
		return n_getTextColorOnThemeColor ();
	}

	private native int n_getTextColorOnThemeColor ();


	public void setTextColorOnThemeColor (int p0)
	{
		n_setTextColorOnThemeColor (p0);
	}

	private native void n_setTextColorOnThemeColor (int p0);


	public int getButtonColor ()
	{
		return n_getButtonColor ();
	}

	private native int n_getButtonColor ();


	public void setButtonColor (int p0)
	{
		n_setButtonColor (p0);
	}

	private native void n_setButtonColor (int p0);


	public int getButtonPressedColor ()
	{
		return n_getButtonPressedColor ();
	}

	private native int n_getButtonPressedColor ();


	public void setButtonPressedColor (int p0)
	{
		n_setButtonPressedColor (p0);
	}

	private native void n_setButtonPressedColor (int p0);


	public int getTextColorOnBackground ()
	{
		return n_getTextColorOnBackground ();
	}

	private native int n_getTextColorOnBackground ();


	public void setTextColorOnBackground (int p0)
	{
		n_setTextColorOnBackground (p0);
	}

	private native void n_setTextColorOnBackground (int p0);


	/**
	 * goBack and backButtonPressed are separate native entries, so managed code can handle each
	 * one differently.
	 */
	public void goBack ()
	{
		n_goBack ();
	}

	private native void n_goBack ();


	public void backButtonPressed ()
	{
		n_backButtonPressed ();
	}

	private native void n_backButtonPressed ();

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

	/**
	 * Empties the list but keeps the list object, and does nothing if no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
