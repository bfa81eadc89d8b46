/*
 * Shows a footer of up to three buttons (left, center, right) inflated from the ugi_footer layout,
 * each running a stored Runnable when clicked. The setLeft, setCenter and setRight methods set a
 * button's title and handler, then recompute the footer's own visibility from the buttons' states.
 * Color and size overrides are held in fields and pushed to the buttons and divider by
 * updateThemeColors, which each of their setters calls.
 */
package com.nordalio.api;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class UgiFooterView extends LinearLayout implements UgiUiUtil.UgiThemeColored {
    public int getThemeColorOverride() {
        return themeColorOverride;
    }

    public void setThemeColorOverride(int themeColorOverride) {
        this.themeColorOverride = themeColorOverride;

        updateThemeColors();
    }

    /**
     * UgiUiUtil.NULL_COLOR means no override, so updateThemeColors falls back to
     * UgiUiUtil.getThemeColorToUse() for the divider.
     */
    private int themeColorOverride = UgiUiUtil.NULL_COLOR;

    public int getButtonColorOverride() {
        return buttonColorOverride;
    }

    public void setButtonColorOverride(int buttonColorOverride) {
        this.buttonColorOverride = buttonColorOverride;

        updateThemeColors();
    }

    private int buttonColorOverride = UgiUiUtil.NULL_COLOR;

    public int getButtonPressedColorOverride() {
        return buttonPressedColorOverride;
    }

    public void setButtonPressedColorOverride(int buttonPressedColorOverride) {
        this.buttonPressedColorOverride = buttonPressedColorOverride;

        updateThemeColors();
    }

    private int buttonPressedColorOverride = UgiUiUtil.NULL_COLOR;

    public boolean isForcedHidden() {
        return forcedHidden;
    }

    public void setForcedHidden(boolean forcedHidden) {
        this.forcedHidden = forcedHidden;

        setVisibilityBasedOnButtons();
    }

    /**
     * When true, the footer is GONE even if some buttons are visible.
     */
    private boolean forcedHidden = false;

    public float getButtonSize() {
        return buttonSize;
    }

    /**
     * Takes effect only through updateThemeColors, which reapplies the text sizes along with the
     * colors.
     */
    public void setButtonSize(float buttonSize) {
        this.buttonSize = buttonSize;

        updateThemeColors();
    }

    /**
     * Multiplier on the base text sizes: at 1.5 the center button gets 39sp and the side buttons
     * get 27sp.
     */
    private float buttonSize = 1.0f;

    public UgiFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ugi_footer, this, true);

        // In the layout editor the click listeners and initial hiding are skipped, so all three
        // buttons keep their layout visibility there.
        if (!isInEditMode()) {
            getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftCompletion != null) {
                        leftCompletion.run();
                    }
                }
            });
            getCenterButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (centerCompletion != null) {
                        centerCompletion.run();
                    }
                }
            });
            getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightCompletion != null) {
                        rightCompletion.run();
                    }
                }
            });

            // Starting every button INVISIBLE makes anyButtonsDisplayed false, so the footer is
            // GONE until a setter supplies a title.
            getLeftButton().setVisibility(INVISIBLE);
            getCenterButton().setVisibility(INVISIBLE);
            getRightButton().setVisibility(INVISIBLE);
            this.setVisibilityBasedOnButtons();
        }
    }

    private void updateButton(UgiButton button, boolean large) {
        button.setButtonColorOverride(this.buttonColorOverride);
        button.setButtonPressedColorOverride(this.buttonPressedColorOverride);
        // The center button passes large=true and gets 26sp; the side buttons get 18sp, both
        // scaled by buttonSize.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, (large ? 26 : 18) * this.buttonSize);
    }

    @Override
    public void updateThemeColors() {
        int themeColor = this.themeColorOverride != UgiUiUtil.NULL_COLOR ? this.themeColorOverride : UgiUiUtil.getThemeColorToUse();

        this.updateButton(this.getLeftButton(), false);
        this.updateButton(this.getCenterButton(), true);
        this.updateButton(this.getRightButton(), false);
        findViewById(R.id.ugi_footer_divider).setBackgroundColor(themeColor);
    }

    /**
     * Only VISIBLE counts; a button that is INVISIBLE or GONE does not keep the footer shown.
     */
    public boolean anyButtonsDisplayed() {
        return (this.getLeftButton().getVisibility() == VISIBLE || this.getCenterButton().getVisibility() == VISIBLE || this.getRightButton().getVisibility() == VISIBLE);
    }

    private void setVisibilityBasedOnButtons() {
        setVisibility(!forcedHidden && anyButtonsDisplayed() ? VISIBLE : GONE);
    }
        
    private UgiButton getLeftButton() {
        return (UgiButton) findViewById(R.id.ugi_footer_left_button);
    }

    private UgiButton getCenterButton() {
        return (UgiButton) findViewById(R.id.ugi_footer_center_button);
    }

    private UgiButton getRightButton() {
        return (UgiButton) findViewById(R.id.ugi_footer_right_button);
    }

    /**
     * The click listeners read these fields at click time, so a later setter replaces the handler
     * without re-registering; null makes a click do nothing.
     */
    private Runnable leftCompletion;
    private Runnable centerCompletion;
    private Runnable rightCompletion;

    public void setLeft(String title, Runnable onClick) {
        Button button = getLeftButton();

        // The handler is stored even when title is null, while the button is hidden.
        leftCompletion = onClick;

        if (title != null) {
            button.setText(title);
            button.setVisibility(VISIBLE);
        } else {
            // INVISIBLE hides a side button but keeps its layout space.
            button.setVisibility(INVISIBLE);
        }

        this.setVisibilityBasedOnButtons();
    }

    public void setCenter(String title, Runnable onClick) {
        Button button = getCenterButton();

        centerCompletion = onClick;

        if (title != null) {
            button.setText(title);
            button.setVisibility(VISIBLE);
        } else {
            // Unlike the side buttons, the center uses GONE, so it takes no layout space when
            // untitled.
            button.setVisibility(GONE);
        }

        // Each setter ends here so the footer's visibility matches the new button state.
        this.setVisibilityBasedOnButtons();
    }

    public void setRight(String title, Runnable onClick) {
        Button button = getRightButton();

        rightCompletion = onClick;

        if (title != null) {
            button.setText(title);
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(INVISIBLE);
        }

        this.setVisibilityBasedOnButtons();
    }
}
