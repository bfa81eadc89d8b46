/*
 * Static UI helpers for the SDK: they resolve theme colors from the current UgiUiActivity or
 * static defaults, restyle tagged views, convert display units and colors, and show alerts, choice
 * lists, menus, text input, timed messages and waiting indicators. Most show* methods build either
 * a UgiDialog or a platform AlertDialog depending on one static flag. Every dialog is shown
 * through moveDisconnectedOnTopIfNeeded and, except the ProgressDialog, through the pluggable
 * UiDelegate. Shared static state holds the single waiting alert and a reference-counted
 * disconnected alert that listens for connection changes and rewrites its text as a connection
 * attempt progresses or fails. Callers must pair each startDisconnectedAlert with a
 * stopDisconnectedAlert, and the Objects returned by show* methods are the handles for hideUI,
 * updateAlert and updateAlertTitle.
 */
package com.nordalio.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static, so callers use the class name only.
 */
public class UgiUiUtil
{
	/**
	 * Read at the moment each dialog is shown, so replacing it affects later dialogs only;
	 * setUiDelegate keeps it non-null.
	 */
	private static UiDelegate uiDelegate = new DefaultUiDelegate(); // allows the default dialogs shown by the SDK to be customized

    /**
     * Receives the accepted index and its text from showChoices after the choice has passed
     * confirmation.
     */
    public interface ShowChoicesCompletion
    {
        void exec(int i, String s);
    }

    /**
     * Lets the caller veto or delay acceptance of a choice; in the platform path the dialog stays
     * open until next is run.
     */
    public interface ShowChoicesConfirmationCompletion
    {
        void exec(int i, String s, Runnable next);
    }

    /**
     * Receives the entered text and the switch state; the platform AlertDialog path always reports
     * false for the switch.
     */
    public interface ShowTextInputCompletion
    {
        void exec(String s, boolean isSwitchChecked);
    }

    /**
     * Returns whether OK should be enabled for the given text; it is consulted as the text
     * changes.
     */
    public interface ShowTextInputShouldEnableForTextCompletion
    {
        boolean exec(String s);
    }

    /**
     * A non-null result from exec stops traverseSubviews at that level and becomes its result.
     */
    public interface TraverseSubviewsCallback
    {
        View exec(View view);
    }

    public interface UgiThemeColored	// -- an interface to be implemented by UI components that want to respond to theme color changes
    {
        void updateThemeColors();
    }

	/**
	 * Pairs a menu row's text with the action showMenu runs when that row is picked; a row's
	 * position in the items array maps it back to its handler.
	 */
	public static class MenuTitleAndHandler
	{
		final String title;
		final Runnable handler;
		public MenuTitleAndHandler(String title, Runnable handler)
		{
			this.title = title;
			this.handler = handler;
		}
	}

	/**
	 * When non-null, overrides automatic activity detection in getCurrentUgiUiActivity; passing
	 * null to the setter restores automatic detection.
	 */
	private static UgiUiActivity forceCurrentUgiUiActivity = null;

    public static UiDelegate getUiDelegate() { return uiDelegate; }

    /**
     * You can set a UiDelegate to help override the default showDialog behavior or the context.
     */
    public static void setUiDelegate(UiDelegate uiDelegate) { UgiUiUtil.uiDelegate = uiDelegate != null ? uiDelegate : new DefaultUiDelegate(); }

    /***
	 * Normally the current UgiUiActivity is detected automatically and its theme colors are used for the
	 *   SDK-supplied UI. When automatic detection of the current activity does not work, call this with the
	 *   current UgiUiActivity to use it instead.
	 */
	public static void setForceCurrentUgiUiActivity(UgiUiActivity activity)
	{
		forceCurrentUgiUiActivity = activity;
	}

	/**
	 * Returns the forced activity if one is set, otherwise Ugi's current activity when it is a
	 * UgiUiActivity, and null in every other case, which makes the get*ToUse methods fall back to
	 * the static fields below.
	 */
	public static UgiUiActivity getCurrentUgiUiActivity()
	{
        if (forceCurrentUgiUiActivity != null)
            return forceCurrentUgiUiActivity;

		// By default, if the current activity is a UgiUiActivity, we use values from it for the SDK-supplied theme colors.
		Activity activity = Ugi.getSingleton().getCurrentActivity();
		return activity instanceof UgiUiActivity ? (UgiUiActivity) activity : null;
	}

	public static final int NULL_COLOR = Color.argb(69, 18, 35, 52);
	public static final int UI_COLOR = Color.rgb(68, 107, 205);
	public static final int DEFAULT_THEME_COLOR = UI_COLOR;
	public static final int DEFAULT_TEXT_COLOR_ON_THEME_COLOR = Color.WHITE;
	public static final int DEFAULT_BUTTON_COLOR = DEFAULT_THEME_COLOR;
	public static final int DEFAULT_BUTTON_PRESSED_COLOR = Color.BLACK;
	public static final int DEFAULT_TEXT_COLOR_ON_BACKGROUND = Color.BLACK;
	public static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
	/**
	 * Mutable static fallbacks, read by the get*ToUse methods only when getCurrentUgiUiActivity
	 * returns null.
	 */
	public static int themeColor = DEFAULT_BUTTON_COLOR;
	public static int textColorOnThemeColor = Color.WHITE;
	public static int buttonColor = DEFAULT_BUTTON_COLOR;
	public static int buttonPressedColor = DEFAULT_BUTTON_PRESSED_COLOR;
	public static int textColorOnBackground = DEFAULT_TEXT_COLOR_ON_BACKGROUND;

	/**
	 * Each get*ToUse method resolves the activity afresh on every call, so two calls can return
	 * different colors if the current activity changes between them.
	 */
	public static int getThemeColorToUse()
	{
		UgiUiActivity ugiUiActivity = getCurrentUgiUiActivity();
		return ugiUiActivity != null ? ugiUiActivity.getThemeColor() : themeColor;
	}

	public static int getTextColorOnThemeColorToUse()
	{
		UgiUiActivity ugiUiActivity = getCurrentUgiUiActivity();
		return ugiUiActivity != null ? ugiUiActivity.getTextColorOnThemeColor() : textColorOnThemeColor;
	}

	public static int getButtonColorToUse()
	{
		UgiUiActivity ugiUiActivity = getCurrentUgiUiActivity();
		return ugiUiActivity != null ? ugiUiActivity.getButtonColor() : buttonColor;
	}

	public static int getButtonPressedColorToUse()
	{
		UgiUiActivity ugiUiActivity = getCurrentUgiUiActivity();
		return ugiUiActivity != null ? ugiUiActivity.getButtonPressedColor() : buttonPressedColor;
	}

	public static int getTextColorOnBackgroundToUse()
	{
		UgiUiActivity ugiUiActivity = getCurrentUgiUiActivity();
		return ugiUiActivity != null ? ugiUiActivity.getTextColorOnBackground() : textColorOnBackground;
	}

    /**
     * Depth-first, pre-order walk: the callback sees each child before that child's descendants,
     * and the parent passed in is never given to the callback. A non-ViewGroup parent returns null
     * at once.
     */
    public static View traverseSubviews(View parent, TraverseSubviewsCallback callback)
    {
        if ((parent instanceof ViewGroup))
        {
            ViewGroup parentViewGroup = (ViewGroup)parent;
            for (int i=0; i<parentViewGroup.getChildCount(); i++)
            {
                View view = parentViewGroup.getChildAt(i);
                View res;
                // Only a non-null result for a child at this level ends the loop here.
                if ((res = callback.exec(view)) != null)
                    return res;
                // The return value of the recursive call is not used, so results from
                // grandchildren do not stop the walk at this level.
                traverseSubviews(view, callback);
            }
        }
        return null;
    }

    /** @return The activity if the context of the viewOrDialog IS the activity, otherwise null. */
    public static Activity getParentActivity(View viewOrDialog)
    {
        // A view whose context is only a wrapper around an activity fails this check and yields
        // null plus a log line.
        Context context = viewOrDialog.getContext();
        if (!(context instanceof Activity))
        {
            Ugi.log("getParentActivity: getContext() did not return an Activity: " + context);
            return null;
        }
        return (Activity)context;
    }

    /**
     * Starts from the decor view's root so the whole window tree is logged, not just the content
     * view.
     */
    public static void logViewTree(Activity activity) { logViewTree(activity.getWindow().getDecorView().getRootView()); }

	/** Outputs debug output describing the specified view tree */
	public static void logViewTree(final View viewOrDialog)
	{
		Ugi.log("-------------------- logViewTree: " + viewOrDialog.getClass());
		logViewTree2(viewOrDialog, 2);
	}

    static private void logViewTree2(View viewOrDialog, int indent) // doesn't need context
    {
        // The single space is padded to the width given by indent, so the root line starts with
        // two spaces and each deeper level with two more.
        Ugi.log(String.format("%" + indent + "c%s - bounds = x:%f, y:%f, width:%d, height:%d", ' ', viewOrDialog, viewOrDialog.getX(), viewOrDialog.getY(), viewOrDialog.getWidth(), viewOrDialog.getHeight()));
		if ((viewOrDialog instanceof ViewGroup))
		{
			ViewGroup vg = (ViewGroup)viewOrDialog;
			for (int i=0; i<vg.getChildCount(); i++)
				logViewTree2(vg.getChildAt(i), indent+2);
		}
	}

	/**
	 * Logs the view and then each ancestor, stopping at the first parent that is not a View; for a
	 * detached view that parent is null, which is logged as well.
	 */
	public static void logViewParents(View viewOrDialog) // doesn't need context
	{
		Ugi.log("-------------------- logViewParents: " + viewOrDialog.getClass());
		while (true)
		{
			Ugi.log(String.format(Locale.ENGLISH, "%s - bounds = x:%f, y:%f, width:%d, height:%d", viewOrDialog, viewOrDialog.getX(), viewOrDialog.getY(), viewOrDialog.getWidth(), viewOrDialog.getHeight()));
			ViewParent viewParent = viewOrDialog.getParent();
			if (!(viewParent instanceof View))
			{
				Ugi.log(String.format(Locale.ENGLISH, "NOT A VIEW - %s", viewParent));
				break;
			}
			viewOrDialog = (View)viewParent;
		}
	}

	/***
	 * Call updateThemeColors for any child of the parent that implements the UgiThemeColored interface.
	 * Also restyles children tagged UgiEditText, UgiCheckbox and UgiButton_button_border with the theme color.
	 */
	public static void updateThemeColorsInChildren(final View parent)
	{
        // The callback always returns null, so the walk never stops early and every descendant of
        // parent is visited.
        traverseSubviews(parent, new TraverseSubviewsCallback()
        {
            @Override public View exec(View subview)
            {
                // Components restyle themselves here; the tag checks below still run for the same
                // view.
                if (subview instanceof UgiThemeColored)
                    ((UgiThemeColored)subview).updateThemeColors();

                // EditText views tagged UgiEditText get a transparent fill with a 1dp
                // theme-colored border; setBackground needs API 16, so older devices keep their
                // background.
                if ((subview instanceof EditText) && "UgiEditText".equals(subview.getTag()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    EditText editTextView = (EditText)subview;
                    GradientDrawable borderShape = new GradientDrawable();
                    borderShape.setColor(Color.TRANSPARENT);
                    borderShape.setStroke((int)dpToPx(1), getThemeColorToUse());
                    editTextView.setBackground(borderShape);
                }
                else if ((subview instanceof CheckBox) && "UgiCheckbox".equals(subview.getTag()))
                {
                    CheckBox checkBoxView = (CheckBox)subview;
                    // From API 21, one tint list with the theme color for both unchecked and
                    // checked states recolors the platform checkbox image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        checkBoxView.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{getThemeColorToUse(), getThemeColorToUse()}));
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        // Build a checked/unchecked state drawable tinted with the theme color
                        Drawable offDrawable = checkBoxView.getResources().getDrawable(R.drawable.ugi_checkbox_no_check);
                        // Both state images come from the SDK's own resources; SRC_ATOP paints the
                        // theme color only where the image is opaque, keeping its shape.
                        Drawable onDrawable = checkBoxView.getResources().getDrawable(R.drawable.ugi_checkbox_check);
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // Each entry matches exactly one of the two states, so the order of
                        // addState calls does not change which image is chosen.
                        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, offDrawable);
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, onDrawable);
                        stateListDrawable.setColorFilter(getThemeColorToUse(), PorterDuff.Mode.SRC_ATOP);
                        checkBoxView.setButtonDrawable(stateListDrawable);
                    }
                }
                else if ((subview instanceof UgiButton) && "UgiButton_button_border".equals(subview.getTag()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    Button buttonView = (Button)subview;
                    GradientDrawable buttonDrawable = new GradientDrawable();
                    buttonDrawable.setColor(Color.TRANSPARENT);
                    buttonDrawable.setCornerRadius(dpToPx(4));
                    buttonDrawable.setStroke((int)dpToPx(2), getThemeColorToUse());
                    buttonView.setBackground(buttonDrawable);
                    buttonView.setTextColor(getThemeColorToUse());
                }
                return null;
            }
        });
	}

	/**
	 * All display helpers read Resources.getSystem(), so they report the whole display's metrics
	 * rather than those of any particular activity or window.
	 */
	public static float getDisplayDensity()
	{
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static float getDisplayWidthPixels()
	{
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float getDisplayHeightPixels()
	{
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * Width in density-independent units: 1080 pixels at density 3.0 gives 360.
	 */
	public static float getDisplayWidthUnits()
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return ((float) metrics.widthPixels)/metrics.density;
	}

	public static float getDisplayHeightUnits()
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return ((float) metrics.heightPixels)/metrics.density;
	}

	/**
	 * Physical width from the horizontal dpi: 1080 pixels at an xdpi of 400 gives 2.7 inches.
	 */
	public static float getDisplayWidthInches()
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return ((float) metrics.widthPixels)/metrics.xdpi;
	}

	public static float getDisplayHeightInches()
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return ((float) metrics.heightPixels)/metrics.ydpi;
	}

	/**
	 * For example 4dp at density 2.75 gives 11.0 pixels; callers that cast to int drop the
	 * fraction.
	 */
	public static float dpToPx(float dp) { return dp * getDisplayDensity(); }

	/**
	 * Used only below API 17; each call returns the current value and then increments it, so ids
	 * run 1, 2, 3 and so on.
	 */
	private static int viewIdCounter = 1;
	public static int generateViewId()
	{
		// View.generateViewId is not available before API 17, so use a simple counter there
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return viewIdCounter++;
		return View.generateViewId();
	}

	/**
	 * @param percent A value between 0 and 1 where 0 will result in the color being lightened to white, and 1 will result in no change in the color
	 */
	public static int lightenColor(int color, double percent)
	{
		// Each channel moves toward full intensity in proportion to (1 - percent): red 100 with
		// percent 0.95 gives (1 - (1 - 100/256) * 0.95) * 256 = 107.8, truncated to 107. Alpha is
		// kept unchanged.
		int r = (int)((1.0-(1.0-((double)Color.red(color))/256.0)*percent)*256.0);
		int g = (int)((1.0-(1.0-((double)Color.green(color))/256.0)*percent)*256.0);
		int b = (int)((1.0-(1.0-((double)Color.blue(color))/256.0)*percent)*256.0);
		return Color.argb(Color.alpha(color), r, g, b);
	}

	/**
	 * @param percent A value between 0 and 1 where 0 will result in the color being darkened to complete black, and 1 will result in no change in the color
	 */
	public static int darkenColor(int color, double percent)
	{
		// Each channel is scaled by percent and truncated: red 100 with percent 0.95 gives 95.
		// Alpha is kept unchanged.
		int r = (int)((((double)Color.red(color))/256.0*percent)*256.0);
		int g = (int)((((double)Color.green(color))/256.0*percent)*256.0);
		int b = (int)((((double)Color.blue(color))/256.0*percent)*256.0);
		return Color.argb(Color.alpha(color), r, g, b);
	}

	// Returns a value between 0 and 1
	//   Note: the alpha is NOT incorporated in this luminance value
	public static double getColorLuminance(int color)
	{
		double red = ((double)Color.red(color))/255.0;
		double green = ((double)Color.green(color))/255.0;
		double blue = ((double)Color.blue(color))/255.0;
		// Weighted root-mean-square of the channels scaled to 0..1: white gives sqrt(0.299 + 0.587
		// + 0.114) = 1.0, black 0.0, and pure red sqrt(0.299), about 0.55.
		return Math.sqrt(0.299*red*red+0.587*green*green+0.114*blue*blue);
	}

	public static String colorToString(int color)
	{
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// Alpha is printed only when not fully opaque, so UI_COLOR prints as r=68,g=107,b=205.
		return (a != 255 ? "a=" + a + "," : "") + "r=" + r + ",g=" + g + ",b=" + b;
	}

	/**
	 * Luminance gap that modifyColorToBeSufficientlyDarkForText requires between the text and the
	 * background.
	 */
	private static final double MIN_LUMINANCE_DELTA_FOR_TEXT = 0.3;
	/**
	 * On a background of luminance 0.5 or more the color is darkened by 5% per pass; on a darker
	 * background it is lightened instead. Each loop runs until the gap exceeds 0.3. For example,
	 * text of luminance 0.8 on white (1.0) has a gap of 0.2; darkening gives about 0.76, 0.72 and
	 * then 0.69, so three passes are enough. Mid-gray 128 on white already has a gap of about 0.5
	 * and is returned unchanged.
	 */
	public static int modifyColorToBeSufficientlyDarkForText(int color, int background)
	{
		double backgroundLuminance = getColorLuminance(background);
		if (backgroundLuminance >= 0.5)
		{
			while (backgroundLuminance - getColorLuminance(color) <= MIN_LUMINANCE_DELTA_FOR_TEXT)
				color = darkenColor(color, 0.95);
		}
		else
		{
			while (getColorLuminance(color) - backgroundLuminance <= MIN_LUMINANCE_DELTA_FOR_TEXT)
				color = lightenColor(color, 0.95);
		}
		return color;
	}

	/**
	 * Marker strings; showVersionAlert's message begins with the same literal as
	 * DIALOG_MESSAGE_LEFT_JUSTIFY.
	 */
	public static final String DIALOG_MESSAGE_LEFT_JUSTIFY = "@left@";
    public static final String DIALOG_MESSAGE_SMALLER_TEXT = "@smaller@";

	/**
	 * Chooses the UgiDialog builder path over the platform AlertDialog path in each show* method
	 * that tests it; showCustomAlert ignores it.
	 */
	private static boolean useNordaLioStyleAlerts = false;
    public static boolean getUseNordaLioStyleAlerts() { return useNordaLioStyleAlerts; }
    public static void setUseNordaLioStyleAlerts(boolean value) { useNordaLioStyleAlerts = value; }

	/**
	 * Localized default labels, used wherever a caller passes an empty string for the OK or cancel
	 * text.
	 */
	private static String getOkText() { return Ugi.getString(R.string.UgiAlertOk); }
	private static String getCancelText() { return Ugi.getString(R.string.UgiAlertCancel); }
	/**
	 * Restyles one button of an already shown platform alert: wider padding, 20sp text, no
	 * background fill, and no forced capitals from API 14 on.
	 */
	private static void styleAlertButton(AlertDialog alert, int buttonType)
	{
		// getButton gives null for a slot the dialog has no button in, or before the dialog is
		// shown, and styling is then skipped.
		Button btn = alert.getButton(buttonType);
		if (btn == null)
			return;
		// Pad the buttons to make more room
		btn.setPadding(btn.getPaddingLeft()+10, btn.getPaddingTop(), btn.getPaddingRight()+10, btn.getPaddingBottom());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		btn.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			btn.setAllCaps(false);
	}

	/**
	 * Creates the dialog first, so the returned handle exists even before showing. The dialog is
	 * shown through the UiDelegate, then all three button slots are styled; if a delegate does not
	 * show the dialog before returning, the buttons are found missing and stay unstyled.
	 */
	private static AlertDialog showAndroidAlert(final AlertDialog.Builder builder)
	{
		final AlertDialog alert = builder.create();
		// Any open disconnected alert is taken down before showing and put back afterward, so it
		// ends up above this dialog.
		moveDisconnectedOnTopIfNeeded(new Runnable()
		{
			public void run()
			{
                uiDelegate.showDialog(alert);
				styleAlertButton(alert, AlertDialog.BUTTON_POSITIVE);
				styleAlertButton(alert, AlertDialog.BUTTON_NEGATIVE);
				styleAlertButton(alert, AlertDialog.BUTTON_NEUTRAL);
			}
		});
		return alert;
	}

	/**
	 * Same flow as showAndroidAlert but for a UgiDialog, with no button styling.
	 */
	private static UgiDialog showUgiAlert(final UgiDialog.Builder builder)
	{
		final UgiDialog ugiAlert = builder.build();
		moveDisconnectedOnTopIfNeeded(new Runnable()
		{
			public void run()
			{
                uiDelegate.showDialog(ugiAlert);
			}
		});
		return ugiAlert;
	}

	/**
	 * The builder decides when cancelCompletion runs; the returned object is the UgiDialog, usable
	 * with hideUI and the update methods.
	 */
	public static Object showCustomAlert(Context context, String title, View customView, boolean isCancelable, boolean isAlwaysShowCloseButton, final Runnable cancelCompletion)
	{
		// Always uses UgiDialog, whatever getUseNordaLioStyleAlerts returns.
		return showUgiAlert(new UgiDialog.Builder(context)
			.withTitle(title)
			.withCustomView(customView)
			.withCancelable(isCancelable)
			.withShowCloseButton(isAlwaysShowCloseButton)
			.withCancelCompletion(cancelCompletion));
	}

	// hideUI can take a dialog returned from any of the show* functions above.
	public static void hideUI(Object dialogOrActionSheet)
	{
		// Accepts only Dialog instances: any other type throws ClassCastException, and null fails
		// when dismiss is called.
		Dialog dialog = (Dialog)dialogOrActionSheet;
		dialog.dismiss();
	}

	public static void updateAlertTitle(Object dialog, String title)
	{
		// Anything that is not a UgiDialog is treated as an AlertDialog, which covers the platform
		// path and the ProgressDialog from showWaiting, since ProgressDialog extends AlertDialog.
		if (dialog instanceof UgiDialog)
			((UgiDialog)dialog).setTitle(title);
		else
			((AlertDialog)dialog).setTitle(title);
	}

	public static void updateAlert(Object dialog, String message)
	{
		if (dialog instanceof UgiDialog)
			((UgiDialog)dialog).setMessage(message);
		else
			((AlertDialog)dialog).setMessage(message);
	}

	// The dialog will not be cancelable if cancelLabel is null.
	public static Object showOkNeutralCancel(Context context, String title, String message, String okLabel, String neutralLabel, String cancelLabel, final Runnable completion, final Runnable neutralCompletion, final Runnable cancelCompletion)
	{
		// Empty OK and cancel labels become the localized defaults here; a null label is passed to
		// the builder unchanged.
		if (useNordaLioStyleAlerts)
		{
			return showUgiAlert(new UgiDialog.Builder(context)
				.withTitle(title)
				.withMessage(message)
				.withCancelable(cancelLabel != null)
				.withOkString(okLabel != null && okLabel.equals("") ? getOkText() : okLabel)
				.withCancelString(cancelLabel != null && cancelLabel.equals("") ? getCancelText() : cancelLabel)
				.withNeutralString(neutralLabel)
				.withOkCompletion(completion)
				.withCancelCompletion(cancelCompletion)
				.withNeutralCompletion(neutralCompletion));
		}
		else
		{
			// Each button is added only when its label is non-null, and each completion may be
			// null.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			if (okLabel != null)
			{
				alertDialog.setPositiveButton(okLabel.equals("") ? getOkText() : okLabel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (completion != null)
							completion.run();
					}
				});
			}
			if (neutralLabel != null)
			{
				alertDialog.setNeutralButton(neutralLabel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (neutralCompletion != null)
							neutralCompletion.run();
					}
				});
			}
			// Without a cancel label the back key cannot dismiss the dialog either, so only the OK
			// or neutral button can close it.
			if (cancelLabel != null)
			{
				alertDialog.setNegativeButton(cancelLabel.equals("") ? getCancelText() : cancelLabel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (cancelCompletion != null)
							cancelCompletion.run();
					}
				});
				// Cancelling by the back key runs the same cancelCompletion as the cancel button,
				// so callers get one callback however the user leaves.
				if (cancelCompletion != null)
				{
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog) { cancelCompletion.run(); }
					});
				}
			}
			else
				alertDialog.setCancelable(false);

			return showAndroidAlert(alertDialog);
		}
	}

	// The dialog will not be cancelable if cancelLabel is null.
	public static Object showOkCancel(Context context, String title, String message, String okLabel, String cancelLabel, final Runnable completion, final Runnable cancelCompletion)
	{
		// Same dialog with no neutral button.
		return showOkNeutralCancel(context, title, message, okLabel, null, cancelLabel, completion, null, cancelCompletion);
	}

	// Show OK. completion may be null.
	//   Pass okLabel null if it is not desired to have a OK button
	//   Pass okLabel "" if OK text is acceptable
	public static Object showOk(Context context, String title, String message, String okLabel, final Runnable completion)
	{
		// A null cancel label makes the dialog non-cancelable, so completion runs only from the OK
		// button.
		return showOkCancel(context, title, message, okLabel, null, completion, null);
	}

	/**
	 * The empty label selects the localized OK text and no completion is run.
	 */
	public static Object showOk(Context context, String title, String message) { return showOk(context, title, message, "", null); }

    public static Object showCancel(Context context, String title, String message, final Runnable completion)
    {
        // A single button that shows the cancel text but is wired as the positive button, so
        // completion runs when it is tapped.
        return showOk(context, title, message, getCancelText(), completion);
    }

	/**
	 * An initialChoice of -1 starts with no row selected. Accepting with nothing selected shows a
	 * separate must-choose alert and leaves the choice dialog open.
	 */
	public static Object showChoices(final Context context, final String[] choices, int initialChoice, final String title, final String message, String okLabel, boolean isCancelable, final ShowChoicesCompletion actionCompletion, final ShowChoicesConfirmationCompletion confirmationCompletion, final Runnable cancelCompletion)
	{
		if (useNordaLioStyleAlerts)
		{
			// When the dialog is not cancelable it gets no cancel button, because the cancel label
			// is null.
			return showUgiAlert(new UgiDialog.Builder(context)
				.withTitle(title)
				.withMessage(message)
				.withCancelable(isCancelable)
				.withOkString(okLabel != null && okLabel.equals("") ? getOkText() : okLabel)
				.withCancelString(isCancelable ? getCancelText() : null)
				.withChoices(Arrays.asList(choices))
				.withInitialChoice(initialChoice)
				.withChoiceCompletion(new UgiDialog.ChoicesCompletion()
				{
					@Override
					public void exec(int i, String s) { if (actionCompletion != null) actionCompletion.exec(i, s); }
				})
				.withChoicesConfirmationCompletion(new UgiDialog.ChoicesConfirmationCompletion()
				{
					@Override
					public void exec(int i, String s, Runnable next)
					{
						// -1 means no row is selected; next is not run, so the choice dialog does
						// not move on.
						if (i == -1)
							UgiUiUtil.showOk(context, title, Ugi.getString(R.string.UgiChooseOptionMustChoose), "", null);
						else
						{
							// With no confirmation callback, acceptance goes ahead at once.
							if (confirmationCompletion != null)
								confirmationCompletion.exec(i, s, next);
							else
								next.run();
						}
					}
				})
				.withCancelCompletion(cancelCompletion));
		}
		else
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(title);
			// A local mutable holder lets the anonymous listeners share and update the selected
			// index.
			final class ShowChoicesIndex { int i; }
			final ShowChoicesIndex showChoicesIndex = new ShowChoicesIndex();
			showChoicesIndex.i = initialChoice;
			// Row taps only record the index; nothing is accepted until OK is tapped.
			alertDialog.setSingleChoiceItems(choices, initialChoice, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					showChoicesIndex.i = which;
				}
			});

			if (okLabel != null)
			{
				// The null listener is replaced after the dialog is shown; see below.
				alertDialog.setPositiveButton(okLabel.equals("") ? getOkText() : okLabel, null);
			}
			if (isCancelable)
			{
				alertDialog.setNegativeButton(getCancelText(), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (cancelCompletion != null)
							cancelCompletion.run();
					}
				});
				if (cancelCompletion != null)
				{
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog) { cancelCompletion.run(); }
					});
				}
			}
			else
				alertDialog.setCancelable(false);
			// The positive button is looked up straight after this returns, so the delegate must
			// already have shown the dialog, and okLabel must be non-null on this path.
			final AlertDialog d = showAndroidAlert(alertDialog);
			// Setting the button's own View listener bypasses AlertDialog's automatic dismiss, so
			// the dialog closes only through the explicit dismiss calls below.
			d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (showChoicesIndex.i == -1)
						UgiUiUtil.showOk(context, null, Ugi.getString(R.string.UgiChooseOptionMustChoose), "", null);
					else
					{
						if (confirmationCompletion != null)
						{
							// Dismissal and actionCompletion wait until the confirmation callback
							// runs next. The index is read again at that point, so a row picked in
							// the meantime is the one reported, and if next never runs the dialog
							// stays open.
							confirmationCompletion.exec(showChoicesIndex.i, choices[showChoicesIndex.i], new Runnable()
							{
								public void run()
								{
									d.dismiss();
									if (actionCompletion != null)
										actionCompletion.exec(showChoicesIndex.i, choices[showChoicesIndex.i]);
								}
							});
						}
						else
						{
							d.dismiss();
							if (actionCompletion != null)
								actionCompletion.exec(showChoicesIndex.i, choices[showChoicesIndex.i]);
						}
					}
				}
			});
			return d;
		}
	}

	// Shows a list with a cancel button, where each line specifies a text string
	//   and runs a handler when selected.
	public static Object showMenu(final Context context, String title, final Runnable cancelCompletion, final MenuTitleAndHandler... items)
	{
		// Titles are copied in order, so row n maps back to items[n] in both paths.
		String[] names = new String[items.length];
		for (int i=0; i<items.length; i++)
			names[i] = items[i].title;

		if (useNordaLioStyleAlerts)
		{
			// Tapping outside the dialog closes the menu.
			return showUgiAlert(new UgiDialog.Builder(context)
				.withTitle(title)
				.withCanceledOnTouchOutside(true)
				.withMenuItems(Arrays.asList(names))
				.withMenuCompletion(new UgiDialog.MenuCompletion()
				{
					@Override
					public void exec(int which) { items[which].handler.run(); }
				})
				.withCancelString(getCancelText())
				.withCancelCompletion(cancelCompletion));
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			// Picking a row runs its handler; a platform item list also dismisses itself on the
			// click.
			builder.setItems(names, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					items[which].handler.run();
				}
			});

			builder.setNegativeButton(getCancelText(), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (cancelCompletion != null)
						cancelCompletion.run();
				}
			});

			if (cancelCompletion != null)
			{
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) { cancelCompletion.run(); }
				});
			}

			return showAndroidAlert(builder);
		}
	}

	/**
	 * The dialog cannot be cancelled and is removed after timeInSeconds: 2.0 becomes a delay of
	 * 2000 ms, and any fraction of a millisecond is dropped by the int cast.
	 */
	public static void showToast(Context context, String title, String message, double timeInSeconds)
	{
		if (useNordaLioStyleAlerts)
		{
			final Object dialog = showUgiAlert(new UgiDialog.Builder(context)
				.withTitle(title)
				.withMessage(message)
				.withCancelable(false));

			// Create handler to make it go away
			Util.runOnMainThreadDelayed((int) (timeInSeconds * 1000), new Runnable()
			{
				public void run()
				{
					hideUI(dialog);
				}
			});
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			final AlertDialog alert = showAndroidAlert(builder);

			Util.runOnMainThreadDelayed((int) (timeInSeconds * 1000), new Runnable()
			{
				public void run()
				{
					alert.dismiss();
				}
			});
		}
	}

	public static void showToast(Context context, String title, String message) { showToast(context, title, message, 2.0); }

	/**
	 * okLabel must be non-null because both paths call equals on it; an empty string selects the
	 * localized OK text.
	 */
	public static Object showTextInput(final Context context, String title, String message, String okLabel, String initialText, int inputType, String switchText, boolean initialSwitchValue, final ShowTextInputCompletion actionCompletion, final Runnable cancelCompletion, final ShowTextInputShouldEnableForTextCompletion shouldEnableForTextCompletion)
	{
		if (useNordaLioStyleAlerts)
		{
			// A null initial text becomes empty for the UgiDialog, and a missing enable check
			// leaves OK always enabled.
			return showUgiAlert(new UgiDialog.Builder(context)
				.withTitle(title)
				.withMessage(message)
				.withOkString(okLabel.equals("") ? getOkText() : okLabel)
				.withCancelString(getCancelText())
				.withInitialEditText(initialText == null ? "" : initialText)
				.withEnableForEditTextCompletion(new UgiDialog.EnableForEditTextCompletion()
				{
					@Override
					public boolean exec(String s)
					{
						return shouldEnableForTextCompletion == null || shouldEnableForTextCompletion.exec(s);
					}
				})
				.withInputType(inputType)
				.withSwitchText(switchText)
				.withInitialSwitchValue(initialSwitchValue)
				.withTextInputCompletion(new UgiDialog.TextInputCompletion()
				{
					@Override
					public void exec(String s, boolean b) { if (actionCompletion != null) actionCompletion.exec(s, b); }
				})
				.withCancelCompletion(cancelCompletion));
		}
		else
		{
			// The platform path uses its own EditText as the dialog content and has no switch, so
			// switchText and initialSwitchValue are not used here.
			final EditText inputText = new EditText(context);
			inputText.setInputType(inputType);
			inputText.setText(initialText);

			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(inputText);
			builder.setPositiveButton(okLabel.equals("") ? getOkText() : okLabel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The text is read when OK is tapped, and the switch value passed is always
					// false on this path.
					if (actionCompletion != null)
						actionCompletion.exec(inputText.getText().toString(), false);
				}
			});
			builder.setNegativeButton(getCancelText(), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (cancelCompletion != null)
						cancelCompletion.run();
				}
			});
			if (cancelCompletion != null)
			{
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) { cancelCompletion.run(); }
				});
			}
			final AlertDialog dialog = showAndroidAlert(builder);
			// The enable check runs only after edits; until the first change, OK keeps its default
			// enabled state whatever the initial text is.
			if (shouldEnableForTextCompletion != null)
			{
				inputText.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) { }
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
					@Override
					public void afterTextChanged(Editable s)
					{
						boolean enable = shouldEnableForTextCompletion.exec(s.toString());
						// The button is looked up on each edit; the dialog was already shown by
						// showAndroidAlert.
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
					}
				});
			}
			return dialog;
		}
	}

	/**
	 * Single slot for the waiting alert: a UgiDialog, a ProgressDialog or an AlertDialog from
	 * showOk. hideWaiting, updateWaiting and isWaitingShown all go through it.
	 */
	private static Object waitingAlert = null;
	/**
	 * Any earlier waiting alert is hidden first, so only one is tracked at a time.
	 */
	public static void showWaiting(Context context, String message, final Runnable cancelCompletion)
	{
		hideWaiting();
		// However the user cancels, the waiting alert is cleared before the completion runs, so the
		// completion can start a new waiting alert without it being dismissed.
		final Runnable cancel = cancelCompletion == null ? null : new Runnable()
		{
			public void run()
			{
				hideWaiting();
				cancelCompletion.run();
			}
		};
		// The title gets a trailing ellipsis, so a message "Connecting" is shown as
		// "Connecting...".
		if (useNordaLioStyleAlerts)
		{
			waitingAlert = showUgiAlert(new UgiDialog.Builder(context)
				.withTitle(message + "...")
				.withActivityIndicator(true)
				.withCancelable(cancelCompletion != null)
				.withCancelString(cancelCompletion != null ? getCancelText() : null)
				.withCancelCompletion(cancel));
		}
		else
		{
			// A ProgressDialog needs an Activity context for its window; other contexts fall back
			// to a plain alert from showOk, which has a cancel button only when cancelCompletion
			// is given.
			if (context instanceof Activity)
			{
				// Unlike the other dialogs, this one is shown directly with show() rather than
				// through the UiDelegate.
				final ProgressDialog pd = new ProgressDialog(context);
				waitingAlert = pd;
				pd.setTitle(message + "...");
				pd.setIndeterminate(true);
				pd.setCancelable(cancel != null);
				if (cancelCompletion != null)
				{
					// The cancel button and the back key both route to cancel, which clears the
					// slot before calling the caller's completion.
					pd.setButton(AlertDialog.BUTTON_NEGATIVE, getCancelText(), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							cancel.run();
						}
					});
					pd.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							cancel.run();
						}
					});
				}
				moveDisconnectedOnTopIfNeeded(new Runnable()
				{
					public void run()
					{
						pd.show();
						// AlertDialog.getButton returns null until the dialog is shown.
						styleAlertButton(pd, AlertDialog.BUTTON_NEGATIVE);
					}
				});
			}
			else
				waitingAlert = showOk(context, null, message + "...", cancelCompletion != null ? getCancelText() : null, cancel);
		}
	}

	public static void showWaiting(Context context, String message) { showWaiting(context, message, null); }

	/**
	 * Both branches end in a Dialog dismiss, and the slot is cleared either way.
	 */
	public static void hideWaiting()
	{
		if (waitingAlert != null)
		{
			if (waitingAlert instanceof ProgressDialog)
				((ProgressDialog) waitingAlert).dismiss();
			else
				hideUI(waitingAlert);
			waitingAlert = null;
		}
	}

	/**
	 * Does nothing when no waiting alert is shown; the ellipsis is added again, so callers pass
	 * the bare message.
	 */
	public static void updateWaiting(String message)
	{
		if (waitingAlert != null)
		{
			if (waitingAlert instanceof ProgressDialog)
				((ProgressDialog) waitingAlert).setTitle(message + "...");
			else
				updateAlertTitle(waitingAlert, message + "...");
		}
	}

	public static boolean isWaitingShown() { return waitingAlert != null; }

	// Stop the active inventory, showing waiting while it is scanning
	public static void stopInventoryWithCompletionShowWaiting(final Context context, final UgiInventory.StopInventoryCompletion completion)
	{
        // With no active inventory the completion runs at once and nothing is shown.
        UgiInventory inventory = Ugi.getSingleton().getActiveInventory();
        if (inventory != null)
        {
            // The waiting alert appears only while scanning, but hideWaiting runs in every stop
            // completion, which also closes any other waiting alert tracked at that time.
            if (inventory.isScanning())
                showWaiting(context, Ugi.getString(R.string.UgiWaitingStoppingInventory));
            inventory.stopInventory(new UgiInventory.StopInventoryCompletion()
            {
                @Override
                public void exec()
                {
                    hideWaiting();
                    if (completion != null)
                        completion.exec();
                }
            });
        }
        else
        {
            if (completion != null)
                completion.exec();
        }
	}

	/**
	 * Waits for two events: the active inventory stopping and the given dialog being dismissed.
	 * Completion runs once both have happened, from whichever comes second. If the dialog goes
	 * first, a waiting alert covers the gap and the stop callback hides it. The dialog must be a
	 * Dialog, and its existing dismiss listener is replaced.
	 */
	public static void stopInventoryWithShownAlert(final Context context, Object dialog, final Runnable completion)
	{
		final boolean[] inventoryStopped = new boolean[1]; // use array as trick to make shared value in closures
		final boolean[] dialogDismissed = new boolean[1]; // use array as trick to make shared value in closures
		// With no active inventory the stop counts as done already, so dismissal runs completion
		// directly.
		if (Ugi.getSingleton().getActiveInventory() != null)
		{
			Ugi.getSingleton().getActiveInventory().stopInventory(new UgiInventory.StopInventoryCompletion()
			{
				@Override
				public void exec()
				{
					inventoryStopped[0] = true;
					if (dialogDismissed[0])
					{
						hideWaiting();
						if (completion != null)
							completion.run();
					}
				}
			});
		}
		else
			inventoryStopped[0] = true;

		((Dialog)dialog).setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Set before the check so a stop callback that comes later sees the dismissal.
				dialogDismissed[0] = true;
				if (inventoryStopped[0])
				{
					if (completion!=null)
						completion.run();
				}
				else
					showWaiting(context, Ugi.getString(R.string.UgiWaitingStoppingInventory));
			}
		});
	}

	// Disconnected alert handling. This can be shown a number of times, but will be hidden when it gets called the same number of times to hide it.
	//   During this it's able to account for connection status changes, and show messages accordingly.
	private static final int DISCONNECTED_DELAY_AFTER_CONNECT_FOR_PROBLEM = 3000; // time spent connecting before the error message is shown
	/**
	 * Number of outstanding startDisconnectedAlert calls; the connection listener exists only
	 * while it is above zero.
	 */
	private static int disconnectedCount = 0;
	/**
	 * Context and cancel completion come from the most recent start call; values from earlier
	 * callers are overwritten.
	 */
	private static Context disconnectedContext = null;
	private static Ugi.ConnectionStateListener disconnectedListener = null;
	private static Object disconnectedAlert = null;
	private static Runnable disconnectedCancelCompletion = null;
	/**
	 * Connection state seen at the previous listener call; the text lookup reads it before the
	 * listener updates it.
	 */
	private static Ugi.ConnectionStates disconnectedState = Ugi.ConnectionStates.NOT_CONNECTED;
	/**
	 * Time the current connection attempt began, or null; the Date object's identity also tags its
	 * delayed recheck.
	 */
	private static Date disconnectedStartedConnecting = null;
	public static void startDisconnectedAlert(Context context, Runnable cancelCompletion)
	{
		disconnectedContext = context;
		disconnectedCancelCompletion = cancelCompletion;
		disconnectedCount++;
		// Only the first start shows the alert and registers the listener; later starts just raise
		// the count.
		if (disconnectedCount == 1)
		{
			disconnectedStartedConnecting = null;
			updateDisconnectedAlert(false);
			disconnectedListener = new Ugi.ConnectionStateListener() {
				@Override
				public void connectionStateChanged(Ugi.ConnectionStates state)
				{
					// A change from NOT_CONNECTED to CONNECTING starts a new attempt timer, and a
					// recheck is scheduled so the text can switch from connecting to the error
					// text after 3000 ms even if no further state change arrives.
					if (disconnectedState == Ugi.ConnectionStates.NOT_CONNECTED && Ugi.getSingleton().getConnectionState() == Ugi.ConnectionStates.CONNECTING)
					{
						disconnectedStartedConnecting = new Date();
						final Date thisStartedConnecting = disconnectedStartedConnecting;
						Util.runOnMainThreadDelayed((long) (DISCONNECTED_DELAY_AFTER_CONNECT_FOR_PROBLEM + 10), new Runnable() // add 10ms to give time for UI updates to work out
						{
							public void run()
							{
								// The identity check ignores timers from older attempts: if
								// another attempt started in the meantime,
								// disconnectedStartedConnecting holds a different Date object.
								if (disconnectedCount > 0 && thisStartedConnecting == disconnectedStartedConnecting)
									updateDisconnectedAlert(false);
							}
						});
					}
					else
						disconnectedStartedConnecting = null;
					updateDisconnectedAlert(false);
					// Recorded after the update, so the text lookup during the update still sees
					// the previous state.
					disconnectedState = Ugi.getSingleton().getConnectionState();
				}
			};
			Ugi.getSingleton().addConnectionStateListener(disconnectedListener);
		}
	}

	/**
	 * Calls made while no listener is registered are ignored, which keeps the count from going
	 * below zero after the last stop.
	 */
	public static void stopDisconnectedAlert()
	{
		if (disconnectedListener == null)
			return;
		disconnectedCount--;
		if (disconnectedCount == 0)
		{
			Ugi.getSingleton().removeConnectionStateListener(disconnectedListener);
			disconnectedListener = null;
			// Hides the alert whatever the connection state, and drops the cancel completion so a
			// later start brings its own.
			updateDisconnectedAlert(true);
			disconnectedCancelCompletion = null;
		}
	}

	public static boolean isDisconnectedAlertActive() { return disconnectedCount > 0; }

	private static void updateDisconnectedAlert(boolean disablePermanently)
	{
		// The alert is hidden while connected or while Jni.AutoConfigIsRunning() is true;
		// otherwise it is shown if absent, or its title and body are rewritten in place.
		if (disablePermanently || Ugi.getSingleton().isConnected() || Jni.AutoConfigIsRunning())
		{
			if (disconnectedAlert != null)
				hideDisconnectedAlertLow();
		}
		else
		{
			if (disconnectedAlert == null)
				showDisconnectedAlertLow();
			else
			{
				String[] titleAndBody = getDisconnectedAlertTitleAndMessage();
				updateAlertTitle(disconnectedAlert, titleAndBody[0]);
				updateAlert(disconnectedAlert, titleAndBody[1]);
			}
		}
	}

	/**
	 * The OK slot becomes the help button, and the empty cancel label selects the default cancel
	 * text, which also makes the alert cancelable.
	 */
	private static void showDisconnectedAlertLow()
	{
		String[] titleAndBody = getDisconnectedAlertTitleAndMessage();
		disconnectedAlert = showOkCancel(
			disconnectedContext,
			titleAndBody[0],
			titleAndBody[1],
			Ugi.getString(R.string.UgiDisconnectedAlertHelpButton),
			"",  // default cancel text
			new Runnable()
			{
				public void run()
				{
					// The alert is hidden before the browser intent is started and rebuilt
					// afterward while starts are still outstanding, so it is showing again when
					// the user comes back.
					hideDisconnectedAlertLow();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/help-android"));
					disconnectedContext.startActivity(browserIntent);
					if (disconnectedCount > 0) // if it's still supposed to be disconnected, make sure the window reappears
						updateDisconnectedAlert(false);
				}
			},
			new Runnable()
			{
				public void run()
				{
					// Runs the caller's completion, then releases one reference; if other starts
					// remain, the count stays above zero and the listener stays registered.
					if (disconnectedCancelCompletion != null)
						disconnectedCancelCompletion.run();
					stopDisconnectedAlert();
				}
			});
	}

	/**
	 * Callers check that the alert is non-null before calling, or call it from the alert's own
	 * button.
	 */
	private static void hideDisconnectedAlertLow()
	{
		hideUI(disconnectedAlert);
		disconnectedAlert = null;
	}

	// {"title", "body"}
	private static String[] getDisconnectedAlertTitleAndMessage()
	{
		// Three cases. Not connected, or the previous state was CONNECTED: disconnected title and
		// body. Connecting with no attempt timer or for under 3000 ms: connecting title with a
		// blank body. Connecting for 3000 ms or more: error title and body, so an attempt that
		// began 3200 ms ago shows the error text.
		if ((Ugi.getSingleton().getConnectionState() == Ugi.ConnectionStates.NOT_CONNECTED) || disconnectedState == Ugi.ConnectionStates.CONNECTED)
			return new String[] {Ugi.getString(R.string.UgiDisconnectedAlertStateDisconnectedTitle), Ugi.getString(R.string.UgiDisconnectedAlertStateDisconnectedBody)+"\n "};
		else if (disconnectedStartedConnecting == null || ((new Date()).getTime() - disconnectedStartedConnecting.getTime()) < DISCONNECTED_DELAY_AFTER_CONNECT_FOR_PROBLEM)
			return new String[] {Ugi.getString(R.string.UgiDisconnectedAlertStateConnectingTitle)+"...", " \n "};
		else
			return new String[] {Ugi.getString(R.string.UgiDisconnectedAlertStateErrorTitle), Ugi.getString(R.string.UgiDisconnectedAlertStateErrorBody)};
	}

	/**
	 * Runs doAlertAction either way; when the disconnected alert is open it is hidden first and
	 * then updated afterward, which re-shows it above the new dialog or leaves it hidden if the
	 * connection came up meanwhile.
	 */
	private static void moveDisconnectedOnTopIfNeeded(Runnable doAlertAction)
	{
		if (disconnectedAlert != null)
		{
			hideDisconnectedAlertLow();
			doAlertAction.run();
			updateDisconnectedAlert(false);
		}
		else
			doAlertAction.run();
	}

	public static Object showInventoryError(Context context, int errorCode) { return showInventoryError(context, errorCode, null); }

	/**
	 * @return The object representing the UI, to hide after. Returns null when there is no message for this error.
	 */
	public static Object showInventoryError(Context context, int errorCode, Runnable completion)
	{
		String message = getInventoryErrorMessage(errorCode);
		// Codes with no message show nothing: completion runs at once and null is returned, so
		// callers must allow for a null handle.
		if (message != null)
			return showOk(context, Ugi.getString(R.string.UgiInventoryErrorTitle), message, "", completion);
		if (completion != null)
			completion.run();
		return null;
	}

	/**
	 * OK maps to null; any value without a case is formatted into the unknown-error text.
	 */
	public static String getTagAccessErrorMessage(UgiInventory.TagAccessReturnValues errorCode)
	{
		switch (errorCode)
		{
			case OK: return null;
			case WRONG_PASSWORD: return Ugi.getString(R.string.UgiTagAccessErrorWrongPassword);
			case PASSWORD_REQUIRED: return Ugi.getString(R.string.UgiTagAccessErrorPasswordRequired);
			case MEMORY_OVERRUN: return Ugi.getString(R.string.UgiTagAccessErrorMemoryOverrun);
			case TAG_NOT_FOUND: return Ugi.getString(R.string.UgiTagAccessErrorTagNotFound);
			case GENERAL_ERROR: return Ugi.getString(R.string.UgiTagAccessErrorGeneral);
			case INVENTORY_STOPPED: return Ugi.getString(R.string.UgiTagAccessErrorInventoryStopped);
			case REQUIRES_AUTHENTICATION: return Ugi.getString(R.string.UgiTagAccessErrorRequiresAuthentication);

			default:
				return String.format(Ugi.getString(R.string.UgiTagAccessErrorUnknown), errorCode);
		}
	}

	/**
	 * @return The error message. Returns null if there is no error for this ID.
	 */
	public static String getInventoryErrorMessage(int errorCode)
	{
		// Codes 0 and 99 give null, the listed codes map to localized strings, and code 9 goes
		// through getStringWithDeviceName; any other code, such as 5, is formatted into the
		// unknown-error text.
		switch (errorCode)
		{
		case 0: return null;
		case 4: return Ugi.getString(R.string.UgiInventoryErrorHfNotSupported);
        case 7: return Ugi.getString(R.string.UgiInventoryErrorBatteryLow);
        case 8: return Ugi.getString(R.string.UgiInventoryErrorTooHot);
		case 9: return getStringWithDeviceName("PD20 is not provisioned");
		case 10: return Ugi.getString(R.string.UgiInventoryErrorRegionNotSet);
		case 98: return Ugi.getString(R.string.UgiInventoryErrorErrorCommunicating);
		case 99: return null;
		default: return String.format(Ugi.getString(R.string.UgiInventoryErrorUnknown), errorCode);
		}
	}

	/**
	 * The not-connected message comes first; otherwise the failure is reported with the
	 * not-supported text.
	 */
	public static String getBarcodeScanErrorMessage()
	{
		if (!Ugi.getSingleton().isConnected())
			return Ugi.getString(R.string.UgiBarcodeScanNotConnected);
		else
			return Ugi.getString(R.string.UgiBarcodeScanBarcodeNotSupported);
	}

	public static Object showBarcodeError(Context context, Runnable completion)
	{
		return showOk(context, Ugi.getString(R.string.UgiBarcodeScanTitle), getBarcodeScanErrorMessage(), "", completion);
	}

	/** Shows version related info: the app version as the title, plus device model, SDK and connected reader versions,
	 * 		updated periodically while the alert is shown.
	 * 		If appVersion is null, the application label and package version name are used. */
	public static Object showVersionAlert(final Context context, String appVersion, final boolean showEngineeringVersionInfo)
	{
		// The fallback title is the app label plus ": " and the package version name; if the
		// version lookup throws, the title is only the label and the error is logged.
		if (appVersion == null)
		{
			appVersion = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			try
			{
				appVersion += ": " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (Exception e)
			{
				Ugi.log("showVersionAlert", e);
			}
		}
		final Object[] holder = new Object[1]; // need Object[] as a handle to allow getting the report id in the closure
		// Tapping OK ends the periodic reporting; each report then overwrites this initial
		// message.
		Object alert = showOk(context, appVersion, "@left@\n\n\n", "", new Runnable()
		{
			public void run()
			{
				Ugi.getSingleton().endReportConnectionStateAndBatteryInfoPeriodically(holder[0]);
			}
		});
		// The handle is stored after showOk returns, and the OK completion reads holder[0] only
		// when tapped.
		holder[0] = Ugi.getSingleton().reportConnectionStateAndBatteryInfoPeriodically(new Ugi.ReportConnectionStateAndBatteryInfoPeriodicallyCallback()
		{
			@Override
			public void exec(Ugi.ConnectionStates connectionState, Ugi.OngoingOperations ongoingOperations, boolean tempTooLow, boolean tempTooHigh, boolean lowBattery, boolean veryLowBattery, boolean isCharging, boolean isChargeComplete, boolean isConnectedUsb, boolean usbChargingAvailable, boolean ongoingErase, int remainingTagSpace, String easConfigSummary)
			{
				// The body is rebuilt from scratch on each report: the model line first, then
				// optional SDK details, reader details while connected, and the configuration
				// summary.
				String body;

				if (Ugi.isPD67())
					body = String.format(Ugi.getString(R.string.UgiAndroidVersionAlertPD67Model), Ugi.getSingleton().getReaderHardwareModel());
				else
					body = String.format(Ugi.getString(R.string.UgiAndroidVersionAlertAndroidModel), Build.MODEL);

				if (showEngineeringVersionInfo)
				{
					SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d yyyy", Locale.US);
					body += "\n" + String.format(Ugi.getString(R.string.UgiVersionAlertExtraInfoSDK), Ugi.getSingleton().getSdkVersionMajor(), Ugi.getSingleton().getSdkVersionMinor(), Ugi.getSingleton().getSdkVersionBuild(), dateFormatter.format(Ugi.getSingleton().getSdkVersionDateTime()), Ugi.getSingleton().getSupportedProtocolVersion());
				}
				// Reader details are added only while connected; in other states the body has just
				// the model line and, when requested, the SDK line.
				if (connectionState == Ugi.ConnectionStates.CONNECTED)
				{
					// When a barcode reader is present its version is appended as
					// ",major.minor.build", for example ",1.2.3"; otherwise nothing is appended.
					String barcodeVer = Ugi.getSingleton().getHasBarcodeReader() ? String.format(Locale.ENGLISH, ",%d.%d.%d", Ugi.getSingleton().getBarcodeVersionMajor(), Ugi.getSingleton().getBarcodeVersionMinor(), Ugi.getSingleton().getBarcodeVersionBuild()) : "";
					if (Ugi.isPD67())
						body += "\n" + String.format(Ugi.getString(R.string.UgiVersionPD67AlertBody), Ugi.getSingleton().getReaderSerialNumber(), Build.ID, Ugi.getSingleton().getFirmwareVersionMajor(), Ugi.getSingleton().getFirmwareVersionMinor(), Ugi.getSingleton().getFirmwareVersionBuild(), Ugi.getSingleton().getHfVersionMajor(), Ugi.getSingleton().getHfVersionMinor(), Ugi.getSingleton().getHfVersionBuild(), barcodeVer);
					else
					{
						body += "\n" + String.format(Ugi.getString(R.string.UgiVersionAlertBody), Ugi.getSingleton().getReaderHardwareModel(), Ugi.getSingleton().getReaderSerialNumber(), Ugi.getSingleton().getFirmwareVersionMajor(), Ugi.getSingleton().getFirmwareVersionMinor(), Ugi.getSingleton().getFirmwareVersionBuild());
						if (Ugi.getSingleton().getHasHfReader())
							body += " (" + Ugi.getSingleton().getHfVersionMajor() + "." + Ugi.getSingleton().getHfVersionMinor() + "." + Ugi.getSingleton().getHfVersionBuild() + barcodeVer + ")";
					}
					if (showEngineeringVersionInfo)
						body += "\n" + String.format(Ugi.getString(R.string.UgiVersionAlertExtraInfoGrokkerProtocol), Ugi.getSingleton().getReaderProtocolVersion());
				}
				// The easConfigSummary line is added on every report when Ugi.isPD67() is false,
				// whatever the connection state.
				if (!Ugi.isPD67())
					body += "\n" + easConfigSummary;
				// Each report replaces the whole message, so the text always reflects the latest
				// report.
				updateAlert(alert, body);
			}
		});
		return alert; // this is really a Dialog
	}

	/**
	 * Null passes through; when Ugi.isPD67() is true one model token is swapped for the other with
	 * replaceAll, which treats the pattern as a regular expression, though this literal has no
	 * special characters.
	 */
	public static String getStringWithDeviceName(String input)
	{
		if (input == null)
			return null;
		if (Ugi.isPD67())
			return input.replaceAll("PD20", "PD67");
		else
			return input;
	}

	/**
	 * Shows dialogs with Dialog.show and gives Ugi's current activity as the context;
	 * setUiDelegate installs a new one whenever it receives null.
	 */
	public static class DefaultUiDelegate implements UiDelegate {
		@Override
		public void showDialog(Dialog dialog) { dialog.show(); }

		@Override
		public Context getContext() {
			return Ugi.getSingleton().getCurrentActivity();
		}
	}

	/**
	 * Hook for changing how SDK dialogs are shown. Button styling and the getButton lookups in
	 * this class expect the dialog to be showing by the time showDialog returns.
	 */
	public interface UiDelegate
	{
        void showDialog(Dialog dialog);
		Context getContext();
    }
}
