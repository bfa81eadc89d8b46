package com.nordalio.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Defines a view that is used as the app-specific title view.
 */
@SuppressWarnings("unused")
public class UgiTitleView extends LinearLayout implements UgiUiUtil.UgiThemeColored {

    private Runnable backButtonCompletion;
    private Runnable rightCompletion;

    private int rightButtonResourceId = 0;
    private Drawable rightButtonDrawable = null;
    private int rightButtonColor = UgiUiUtil.NULL_COLOR;
    private int rightButtonHighlightedResourceId = 0;
    private Drawable rightButtonHighlightedDrawable = null;
    private int rightButtonHighlightedColor = UgiUiUtil.NULL_COLOR;

    private int themeColorOverride = UgiUiUtil.NULL_COLOR;
    private int textColorOnThemeColorOverride = UgiUiUtil.NULL_COLOR;
    private boolean useBackgroundBasedOnThemeColor = false;
    private boolean displayWaveAnimationWhileScanning = false;
    private boolean hideBatteryStatusIndicator = false;
    private boolean batteryStatusIndicatorDisplayVersionInfoOnTouch = false;
    private String appName;
    private String theTitle = null;
    private boolean useAppNameAsTitle = true;
    private boolean titleImageExists = false;

    public UgiTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated straight into this LinearLayout, so every findViewById lookup in
        // this class depends on these ids existing in it.
        LayoutInflater.from(context).inflate(R.layout.ugi_tltle_view, this, true);
        // In the layout editor only the inflated layout is shown; the app name, listeners and
        // singleton are not touched there.
        if (!isInEditMode()) {
            appName = context.getApplicationInfo().loadLabel(
                    context.getPackageManager()).toString();
            // This must run after appName is loaded, because a null title falls back to the app
            // name.
            setTheTitleLow(null);
            getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backButtonCompletion != null) {
                        backButtonCompletion.run();
                    }
                }
            });
            // This hides the back button until a completion is set. The flag is still false here,
            // so the button becomes INVISIBLE and keeps its space.
            setBackButtonCompletion(null);
            getRightButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightCompletion != null) {
                        rightCompletion.run();
                    }
                }
            });
            getRightButton().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            updateRightButton(true);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            updateRightButton(false);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires. Returning true would turn the highlight on and off but never
                    // call rightCompletion.
                    return false;
                }
            });
            // With no image id and no drawable, the right button starts out GONE.
            setRightButton(0, 0, 0, 0, null);
        }
    }

    private void updateRightButton(boolean highlighted) {
        // While pressed, this falls back to the normal image when no highlighted image was given.
        int resourceId = (highlighted && rightButtonHighlightedResourceId != 0 ? rightButtonHighlightedResourceId : rightButtonResourceId);
        Drawable drawable = (highlighted && rightButtonHighlightedDrawable != null ? rightButtonHighlightedDrawable : rightButtonDrawable);
        // The colour has no fallback. A highlighted colour of UgiUiUtil.NULL_COLOR clears the tint
        // while pressed, even if the normal state is tinted.
        int colorToUse = (highlighted ? rightButtonHighlightedColor : rightButtonColor);

        ImageButton rightButton = getRightButton();
        // A resource id takes precedence over a drawable. Each setRightButton overload clears the
        // other kind, so only one of them is ever set.
        if (resourceId != 0) {
            rightButton.setImageResource(resourceId);
        }
        else {
            rightButton.setImageDrawable(drawable);
        }
        if (colorToUse != UgiUiUtil.NULL_COLOR) {
            rightButton.setColorFilter(colorToUse, PorterDuff.Mode.SRC_ATOP);
        }
        else {
            rightButton.setColorFilter(null);
        }
        // The button is shown only when there is an image to draw; otherwise it is GONE and takes
        // no space.
        if (resourceId != 0 || drawable != null) {
            rightButton.setVisibility(VISIBLE);
            rightButton.invalidate();
        }
        else {
            rightButton.setVisibility(GONE);
        }
    }

    private ImageButton getBackButton() {
        return (ImageButton) findViewById(R.id.ugi_title_bar_back_button);
    }

    private ImageButton getRightButton() {
        return (ImageButton) findViewById(R.id.ugi_title_bar_right_button);
    }

    /**
     * Sets the 'completion' to be used for the back button.
     * @param runOnBackButtonClick A runnable to be ran when the back button is
     *                             tapped. If null, the back button will be
     *                             hidden (invisible, or gone if the battery
     *                             status indicator is hidden).
     */
    public void setBackButtonCompletion(Runnable runOnBackButtonClick) {
        this.backButtonCompletion = runOnBackButtonClick;
        // The hide flag is read only at the time of this call. Hidden means INVISIBLE, which keeps
        // the space, unless the status indicator is hidden, in which case it is GONE.
        getBackButton()
                .setVisibility(runOnBackButtonClick != null ? VISIBLE : hideBatteryStatusIndicator ? GONE : INVISIBLE);
    }

    /**
     * Updates the right button, including the images, colors, and callback. On
     * click on the right button, calls the specified runnable.
     * @param buttonImageResourceId The ID of an image resource for the button.
     * @param colorToModulateImageWith An optional color to modulate the button
     *                                 image with.
     * @param highLightedButtonImageResourceId The ID of an image resource to be
     *                                         used when the button is
     *                                         highlighted
     *                                         (pressed/touched).
     * @param highLightedColorToModulateImageWith An optional color to modulate
     *                                            the highlighted button image
     *                                            with.
     * @param runOnButtonClick A runnable to be ran when the button is clicked.
     */
    public void setRightButton(int buttonImageResourceId, int colorToModulateImageWith, int highLightedButtonImageResourceId, int highLightedColorToModulateImageWith, Runnable runOnButtonClick) {
        this.rightButtonResourceId = buttonImageResourceId;
        this.rightButtonColor = colorToModulateImageWith;
        // Drawables are cleared so stale ones from the other overload cannot show when an id is 0.
        this.rightButtonDrawable = null;
        this.rightButtonHighlightedResourceId = highLightedButtonImageResourceId;
        this.rightButtonHighlightedColor = highLightedColorToModulateImageWith;
        this.rightButtonHighlightedDrawable = null;
        this.rightCompletion = runOnButtonClick;
        updateRightButton(false);
    }

    /**
     * Updates the right button, including the images, colors, and callback. On
     * click on the right button, calls the specified runnable.
     * @param buttonImage The drawable to use for the button.
     * @param colorToModulateImageWith An optional color to modulate the button
     *                                 image with.
     * @param highLightedButtonImage The drawable to use for the button when
     *                               the button is highlighted.
     * @param highLightedColorToModulateImageWith An optional color to modulate
     *                                            the highlighted button image
     *                                            with.
     * @param runOnButtonClick A runnable to be ran when the button is clicked.
     */
    public void setRightButton(Drawable buttonImage, int colorToModulateImageWith, Drawable highLightedButtonImage, int highLightedColorToModulateImageWith, Runnable runOnButtonClick) {
        // Ids are zeroed because updateRightButton would otherwise prefer an old resource id over
        // these drawables.
        this.rightButtonResourceId = 0;
        this.rightButtonColor = colorToModulateImageWith;
        this.rightButtonDrawable = buttonImage;
        this.rightButtonHighlightedResourceId = 0;
        this.rightButtonHighlightedColor = highLightedColorToModulateImageWith;
        this.rightButtonHighlightedDrawable = highLightedButtonImage;
        this.rightCompletion = runOnButtonClick;
        updateRightButton(false);
    }

    /*
    * ================================================================================
    * Theme Colors
    * ================================================================================
    */
    public int getThemeColorOverride() {
        return themeColorOverride;
    }

    /**
     * Optionally sets a color to be used as an override for the theme color
     * used by this view.
     * @param themeColorOverride The color to be used as an override. If set to
     *                           UgiUiUtil.NULL_COLOR, then the app-default
     *                           theme color will be used.
     */
    public void setThemeColorOverride(int themeColorOverride) {
        this.themeColorOverride = themeColorOverride;
        updateThemeColors();
    }

    private int getThemeColorToUse() {
        return (themeColorOverride != UgiUiUtil.NULL_COLOR ? themeColorOverride
                : UgiUiUtil.getThemeColorToUse());
    }

    public int getTextColorOnThemeColorOverride() {
        return textColorOnThemeColorOverride;
    }

    /**
     * Optionally sets a color to be used as an override for the text color
     * which will be displayed on top of a background which uses the theme color
     * (used when the background is based on the theme color).
     * @param textColorOnThemeColorOverride The color to be used as an override.
     *                                      If set to UgiUiUtil.NULL_COLOR,
     *                                      then the app-default text color
     *                                      will be used.
     */
    public void setTextColorOnThemeColorOverride(int textColorOnThemeColorOverride) {
        this.textColorOnThemeColorOverride = textColorOnThemeColorOverride;
        updateThemeColors();
    }

    private int getTextColorOnThemeColorToUse() {
        return (textColorOnThemeColorOverride != UgiUiUtil.NULL_COLOR ? textColorOnThemeColorOverride
                : UgiUiUtil.getTextColorOnThemeColorToUse());
    }

    public boolean getUseBackgroundBasedOnThemeColor() {
        return useBackgroundBasedOnThemeColor;
    }

    /**
     * Sets the flag used to define whether the background of this view should
     * be based on the theme color (a gradient).
     * @param useBackgroundBasedOnThemeColor True to display the theme color as
     *                                       a gradient style background,
     *                                       false otherwise.
     */
    public void setUseBackgroundBasedOnThemeColor(boolean useBackgroundBasedOnThemeColor) {
        this.useBackgroundBasedOnThemeColor = useBackgroundBasedOnThemeColor;
        updateThemeColors();
    }

    public boolean getDisplayWaveAnimationWhileScanning() {
        return displayWaveAnimationWhileScanning;
    }

    /**
     * Sets the flag used to define whether a wave style animation should be
     * displayed when the currently active inventory reports isScanning as
     * true.
     * @param displayWaveAnimationWhileScanning True to display a wave animation
     *                                          while scanning, false
     *                                          otherwise.
     */
    public void setDisplayWaveAnimationWhileScanning(boolean displayWaveAnimationWhileScanning) {
        this.displayWaveAnimationWhileScanning = displayWaveAnimationWhileScanning;
        updateSearchingAnimation();
    }

    public boolean getHideBatteryStatusIndicator() {
        return hideBatteryStatusIndicator;
    }

    /**
     * Sets the flag used to determine if the UgiStatusImageView (which displays
     * the battery status) should be hidden on this view.
     * @param hideBatteryStatusIndicator True to hide the battery status
     *                                   indicator, false otherwise.
     */
    public void setHideBatteryStatusIndicator(boolean hideBatteryStatusIndicator) {
        this.hideBatteryStatusIndicator = hideBatteryStatusIndicator;
        // This reruns updateThemeColors because that is where the status view's visibility is
        // applied.
        updateThemeColors();
    }

    public boolean getBatteryStatusIndicatorDisplayVersionInfoOnTouch() {
        return batteryStatusIndicatorDisplayVersionInfoOnTouch;
    }

    /**
     * Sets the flag used to determine if the battery status indicator should
     * display version information when it is touched.
     *
     * @param batteryStatusIndicatorDisplayVersionInfoOnTouch
     * True to display version information when the battery status indicator
     * is touched; false otherwise
     */
    public void setBatteryStatusIndicatorDisplayVersionInfoOnTouch(boolean batteryStatusIndicatorDisplayVersionInfoOnTouch) {
        this.batteryStatusIndicatorDisplayVersionInfoOnTouch = batteryStatusIndicatorDisplayVersionInfoOnTouch;
        // This reruns updateThemeColors, which passes the flag on to the status view.
        updateThemeColors();
    }

    /*
    * ================================================================================
    * UgiInventoryStateListener
    * ================================================================================
    */
    private Object objFromAddInventoryStateListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            // The listener is added on attach and removed on detach, so the singleton holds no
            // reference to this view while it is off screen. The returned object is the only
            // handle for removal.
            objFromAddInventoryStateListener = Ugi.getSingleton()
                    .addInventoryStateListener(new Runnable() {
                        @Override
                        public void run() {
                            updateSearchingAnimation();
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!this.isInEditMode()) {
            Ugi.getSingleton().removeInventoryStateListener(
                    objFromAddInventoryStateListener);
            // Clearing the handle drops the reference once the listener has been removed.
            objFromAddInventoryStateListener = null;
        }
    }

    /*
    * ================================================================================
    * UgiThemeColored interface.
    * ================================================================================
    */
    @Override
    @SuppressWarnings("deprecation")
    public void updateThemeColors() {
        int colorToUse = getThemeColorToUse();
        // The darkened colour is used for the title text and the bottom line when no gradient
        // background is shown.
        int darkColorToUse = UgiUiUtil.modifyColorToBeSufficientlyDarkForText(
                colorToUse, Color.WHITE);
        int textColorToUse = getTextColorOnThemeColorToUse();
        Drawable background;
        if (useBackgroundBasedOnThemeColor) {
            // The gradient runs from a lightened theme colour at the top to the plain theme colour
            // at the bottom.
            int lightenedColor = UgiUiUtil.lightenColor(colorToUse, .4);
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    lightenedColor, colorToUse});
            gradientDrawable.setCornerRadius(0f);
            background = gradientDrawable;
        }
        else {
            background = new ColorDrawable(Color.TRANSPARENT);
        }
        // setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(background);
        }
        else {
            this.setBackgroundDrawable(background);
        }

        UgiStatusImageView ugiStatusImageView = (UgiStatusImageView) findViewById(R.id.ugi_title_bar_status_view);
        ugiStatusImageView.setDisplayVersionInfoOnTouch(batteryStatusIndicatorDisplayVersionInfoOnTouch);
        if (hideBatteryStatusIndicator) {
            ugiStatusImageView.setVisibility(View.GONE);
        } else {
            ugiStatusImageView.setVisibility(View.VISIBLE);
            // The indicator is tinted with the text colour only on a gradient background.
            // Otherwise UgiUiUtil.NULL_COLOR is passed.
            ugiStatusImageView.setColor(useBackgroundBasedOnThemeColor ? textColorToUse
                    : UgiUiUtil.NULL_COLOR);
        }
        TextView title = (TextView) findViewById(R.id.ugi_title_bar_title);
        title.setTextColor(useBackgroundBasedOnThemeColor ? textColorToUse
                : darkColorToUse);

        ImageButton backButton = getBackButton();
        // The back image is reset every time so that only the tint below changes between themes.
        backButton.setImageResource(R.drawable.ugi_btn_back);
        if (useBackgroundBasedOnThemeColor) {
            backButton.setColorFilter(textColorToUse, PorterDuff.Mode.SRC_ATOP);
        } else {
            backButton.setColorFilter(colorToUse, PorterDuff.Mode.SRC_ATOP);
        }

        ImageView waveView = (ImageView) findViewById(R.id.ugi_title_bar_searching_animation);
        // The cast assumes the layout gives this view an AnimationDrawable background; any other
        // drawable throws ClassCastException.
        final AnimationDrawable animationResource = (AnimationDrawable) waveView.getBackground();
        View bottomLine = findViewById(R.id.ugi_title_bar_bottom_line);
        if (useBackgroundBasedOnThemeColor) {
            animationResource.setColorFilter(textColorToUse,
                    PorterDuff.Mode.SRC_ATOP);
            // The separator line is shown only over the transparent background, coloured with the
            // darkened theme colour.
            bottomLine.setVisibility(View.GONE);
        }
        else {
            animationResource.setColorFilter(colorToUse,
                    PorterDuff.Mode.SRC_ATOP);
            bottomLine.setBackgroundColor(darkColorToUse);
            bottomLine.setVisibility(View.VISIBLE);
        }
        // Visibility and animation state are refreshed here, since the scanning state may have
        // changed since the last listener call.
        updateSearchingAnimation();
    }

    private void updateSearchingAnimation() {
        ImageView waveView = (ImageView) findViewById(R.id.ugi_title_bar_searching_animation);
        final AnimationDrawable animationResource = (AnimationDrawable) waveView.getBackground();
        UgiInventory activeInventory = Ugi.getSingleton().getActiveInventory();
        // The wave shows only if the flag is set, an inventory is active and it reports scanning.
        // A null inventory counts as not scanning.
        final boolean scanning = displayWaveAnimationWhileScanning && activeInventory != null && activeInventory.isScanning();
        // INVISIBLE rather than GONE keeps the layout from shifting when scanning starts or stops.
        waveView.setVisibility(scanning ? VISIBLE : INVISIBLE);
        if (scanning) {
            // start and stop are posted to the view's queue instead of being called directly, so
            // they run there after the current pass.
            waveView.post(new Runnable() {
                @Override
                public void run() {
                    animationResource.start();
                }
            });
        }
        else {
            waveView.post(new Runnable() {
                @Override
                public void run() {
                    animationResource.stop();
                }
            });
        }
    }

    public boolean isUseAppNameAsTitle() {
        return useAppNameAsTitle;
    }

    /**
     * Determines if the application's name should be used as the title, if no
     * explicit title is specified.
     * @param useAppNameAsTitle True to use the name of the application as the
     *                          title if one is not explicitly set, false otherwise.
     */
    public void setUseAppNameAsTitle(boolean useAppNameAsTitle) {
        // This value is only stored. The visible text and title visibility follow it on the next
        // setTheTitle call, and visibility also follows it on the next setTitleImage call.
        this.useAppNameAsTitle = useAppNameAsTitle;
    }

    public String getTheTitle() {
        return theTitle;
    }

    /**
     * The name of the title. If null, then the title will be the same as the
     * app name unless the useAppNameAsTitle flag is changed to false.
     *
     * @param newTitle
     * The new title to set.
     */
    private void setTheTitleLow(String newTitle) {
        theTitle = newTitle;
        TextView title = (TextView) findViewById(R.id.ugi_title_bar_title);
        // When there is no title and the flag is false, the text is set to null, and
        // updateTitleLayout hides the view.
        title.setText(theTitle != null ? theTitle
                : (useAppNameAsTitle ? appName : null));
        updateTitleLayout();
    }

    /**
     * The name of the title. If null, then the title will be the same as the
     * app name if useAppNameAsTitle is true.
     * @param newTitle The new title to set.
     */
    public void setTheTitle(String newTitle) {
        setTheTitleLow(newTitle);
        // A new title can change the text width, so the view is redrawn and laid out again. The
        // constructor calls setTheTitleLow without this.
        invalidate();
        requestLayout();
    }

    public boolean doesTitleImageExist() {
        return titleImageExists;
    }

    /**
     * Sets the title image for the title view.
     *
     * @param titleImage
     * A drawable to use as an image in the title section. If null, then no
     * title image will be displayed; otherwise, the image associated with
     * the specified drawable will be displayed.
     */
    public void setTitleImage(Drawable titleImage) {
        // A null drawable leaves the previous image in the ImageView, but updateTitleLayout makes
        // it GONE.
        if (titleImage != null) {
            ImageView titleImageView = (ImageView) findViewById(R.id.ugi_title_bar_title_image);
            titleImageView.setImageDrawable(titleImage);
            titleImageExists = true;
        }
        else {
            titleImageExists = false;
        }
        updateTitleLayout();
    }

    /**
     * Sets the title image for the title view.
     * @param titleImageRId The resource ID of a drawable to use as an image in
     *                      the title section. If 0, then no title image will be
     *                      displayed; otherwise, the image associated with the
     *                      specified drawable will be displayed.
     */
    public void setTitleImage(int titleImageRId) {
        // An id of 0 leaves the previous image in place, hidden as GONE.
        if (titleImageRId != 0) {
            ImageView titleImageView = (ImageView) findViewById(R.id.ugi_title_bar_title_image);
            titleImageView.setImageResource(titleImageRId);
            titleImageExists = true;
        }
        else {
            titleImageExists = false;
        }
        updateTitleLayout();
    }

    private void updateTitleLayout() {
        TextView title = (TextView) findViewById(R.id.ugi_title_bar_title);
        ImageView titleImageView = (ImageView) findViewById(R.id.ugi_title_bar_title_image);
        // The title view is shown whenever there is an explicit title or the app name is to be
        // used, independent of whether a title image exists.
        boolean showTheTitle = theTitle != null || useAppNameAsTitle;
        title.setVisibility(showTheTitle ? View.VISIBLE : View.GONE);
        titleImageView.setVisibility(titleImageExists ? View.VISIBLE
                : View.GONE);
    }
}
