/*
 * Builds a rounded background that changes with the button's state, along with matching text
 * colours. Both are rebuilt whenever a colour override is set or updateThemeColors is called. The
 * disabled fill is derived from the normal fill, and each state's text colour is chosen from its
 * own fill's luminance.
 */
package com.nordalio.api;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button filled with the button colour, and the pressed colour while pressed. Each comes from
 * its override, or else from UgiUiUtil's button colours. The text is white or black, whichever
 * reads on the fill.
 */
public class UgiButton extends Button implements UgiUiUtil.UgiThemeColored {
    /**
     * NULL_COLOR marks an unset override, which makes updateThemeColors fall back to the theme
     * colour.
     */
    private int buttonColorOverride = UgiUiUtil.NULL_COLOR;
    private int buttonPressedColorOverride = UgiUiUtil.NULL_COLOR;

    public UgiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor's preview.
        if (!isInEditMode())
            updateThemeColors();
    }

    public void setButtonColorOverride(int buttonColorOverride) {
        this.buttonColorOverride = buttonColorOverride;
        updateThemeColors();
    }

    public void setButtonPressedColorOverride(int buttonPressedColorOverride) {
        this.buttonPressedColorOverride = buttonPressedColorOverride;
        updateThemeColors();
    }

    @Override
    public void updateThemeColors() {
        int color = buttonColorOverride != UgiUiUtil.NULL_COLOR ? buttonColorOverride : UgiUiUtil.getButtonColorToUse();
        int pressedColor = buttonPressedColorOverride != UgiUiUtil.NULL_COLOR ? buttonPressedColorOverride : UgiUiUtil.getButtonPressedColorToUse();
        // A disabled button is a paler fill, so it can be told apart.
        int disabledColor = UgiUiUtil.lightenColor(color, 0.4);
        // Order matters because StateListDrawable and ColorStateList take the first matching
        // entry. Disabled is tested before pressed, and the empty set last matches every other
        // state.
        int[][] states = new int[][] {
            new int[] {-android.R.attr.state_enabled},
            new int[] {android.R.attr.state_pressed},
            new int[0]
        };
        StateListDrawable background = new StateListDrawable();
        background.addState(states[0], roundedFill(disabledColor));
        background.addState(states[1], roundedFill(pressedColor));
        background.addState(states[2], roundedFill(color));
        setBackground(background);
        // The text colours use the same states in the same order, so each state's text is chosen
        // for its own fill.
        setTextColor(new ColorStateList(states, new int[] {textColorOn(disabledColor), textColorOn(pressedColor), textColorOn(color)}));
    }

    private static GradientDrawable roundedFill(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The 4 dp radius is converted to pixels for the current screen.
        drawable.setCornerRadius(UgiUiUtil.dpToPx(4));
        return drawable;
    }

    private static int textColorOn(int color) {
        // Example: a fill of luminance 0.3 gets white text, 0.6 gets black, and exactly 0.5 gets
        // black.
        return UgiUiUtil.getColorLuminance(color) < 0.5 ? Color.WHITE : Color.BLACK;
    }
}
