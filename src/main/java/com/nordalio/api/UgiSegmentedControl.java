/*
 * A horizontal radio group whose buttons are rebuilt from a list of labels and colored from three
 * optional overrides, each of which falls back to a UgiUiUtil theme value while it equals
 * NULL_COLOR. The constructor reads the labels, the initial selection and the overrides from XML
 * attributes. setSegments and setSelectedIndex clear the listener field for the duration of the
 * call when asked not to notify, so the group's checked-change callback, which forwards
 * getSelectedIndex to that field, stays silent. Each segment change and override setter ends in
 * updateThemeColors, which pushes the resolved colors into every button.
 */
package com.nordalio.api;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * A standard UI element that shows a list of mutually-exclusive options and allows the user to choose one.
 **/
public class UgiSegmentedControl extends RadioGroup implements UgiUiUtil.UgiThemeColored {
    /**
     * NULL_COLOR means use the shared theme color, and each setter below repaints the buttons at
     * once.
     */
    private int themeColorOverride;
    public int getThemeColorOverride() { return themeColorOverride; }
    public void setThemeColorOverride(int themeColorOverride) { this.themeColorOverride = themeColorOverride; updateThemeColors(); }

    private int textColorOnThemeColorOverride;
    public int getTextColorOnThemeColorOverride() { return textColorOnThemeColorOverride; }
    public void setTextColorOnThemeColorOverride(int textColorOnThemeColorOverride) { this.textColorOnThemeColorOverride = textColorOnThemeColorOverride; updateThemeColors(); }

    private int textColorOnBackgroundOverride;
    public int getTextColorOnBackgroundOverride() { return this.textColorOnBackgroundOverride; }
    public void setTextColorOnBackgroundOverride(int textColorOnBackgroundOverride) { this.textColorOnBackgroundOverride = textColorOnBackgroundOverride; updateThemeColors(); }

    public UgiSegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(RadioGroup.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);

        // Fires on every checked-button change and turns the button id into a child index before
        // calling the listener, so a null listener simply drops the event.
        setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null)
                    listener.onSelectedIndexChanged(getSelectedIndex());
            }
        });

        // The typed array is recycled in the finally block even if reading an attribute throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UgiSegmentedControl, 0, 0);
        try {
            CharSequence[] defaultSegments = a.getTextArray(R.styleable.UgiSegmentedControl_segments);
            if (defaultSegments != null) {
                String[] defaultSegmentsAsStrings = new String[defaultSegments.length];
                for (int i = 0; i < defaultSegments.length; ++i)
                    defaultSegmentsAsStrings[i] = defaultSegments[i].toString();
                // Segments are built before the selection is applied because setSelectedIndex
                // finds buttons by child index, and with no children the default index 0 would
                // check nothing.
                setSegments(defaultSegmentsAsStrings, false);
            }
            // The default 0 checks the first segment, while an index past the last segment makes
            // getChildAt return null and checks nothing.
            setSelectedIndex(a.getInt(R.styleable.UgiSegmentedControl_initialSelection, 0), false);
            themeColorOverride = a.getColor(R.styleable.UgiSegmentedControl_themeColor, UgiUiUtil.NULL_COLOR);
            textColorOnThemeColorOverride = a.getColor(R.styleable.UgiSegmentedControl_textColorOnThemeColor, UgiUiUtil.NULL_COLOR);
            textColorOnBackgroundOverride = a.getColor(R.styleable.UgiSegmentedControl_textColorOnBackground, UgiUiUtil.NULL_COLOR);
            // The override fields are assigned directly rather than through their setters, so the
            // buttons are colored once, after all three are read.
            updateThemeColors();
        }
        finally {
            a.recycle();
        }
    }

    public void setSegments(List<String> segments, boolean notifyListener) {
        String[] segmentsArray = new String[segments.size()];
        segments.toArray(segmentsArray);
        setSegments(segmentsArray, notifyListener);
    }

    public void setSegments(String[] segments, boolean notifyListener) {
        // The listener is saved and put back after the loop, so passing false hides only the
        // callbacks caused by the setChecked calls below.
        SelectedIndexChangedListener oldListener = listener;
        if (! notifyListener)
            listener = null;
        // Read before the old buttons are removed so the same position stays selected, for example
        // index 2 with only two new labels leaves nothing selected.
        int oldSelectedIndex = getSelectedIndex();
        removeAllViews();
        for (int i = 0; i < segments.length; ++i) {
            // The first and last flags decide which corners are rounded, and a single segment is
            // both, so all four of its corners round.
            SegmentedControlButton seg = new SegmentedControlButton(getContext(), i == 0, i == segments.length - 1);
            seg.setText(segments[i]);
            seg.setChecked(i == oldSelectedIndex);
            addView(seg);
        }
        listener = oldListener;
        // Newly added buttons carry no colors until this runs.
        updateThemeColors();
    }

    public void updateThemeColors() {
        // Each of the three colors is resolved separately, so an override for one color leaves the
        // other two on the theme values.
        int themeColorToUse = (themeColorOverride != UgiUiUtil.NULL_COLOR) ? themeColorOverride : UgiUiUtil.getThemeColorToUse();
        int textColorOnThemeColorToUse = (textColorOnThemeColorOverride != UgiUiUtil.NULL_COLOR) ? textColorOnThemeColorOverride : UgiUiUtil.getTextColorOnThemeColorToUse();
        int textColorOnBackgroundToUse = (textColorOnBackgroundOverride != UgiUiUtil.NULL_COLOR) ? textColorOnBackgroundOverride : UgiUiUtil.getTextColorOnBackgroundToUse();
        for (int i = 0; i < getChildCount(); ++i)
            ((SegmentedControlButton) getChildAt(i)).updateColors(themeColorToUse, textColorOnThemeColorToUse, textColorOnBackgroundToUse);
    }

    /**
     * Returns the zero-based index of the selected segment, or -1 if none.
     **/
    public int getSelectedIndex() {
        // An id of -1 means no button is checked, and an id that findViewById cannot resolve also
        // yields -1.
        int checkedRadioId = getCheckedRadioButtonId();
        if (checkedRadioId != -1) {
            RadioButton selected = (RadioButton) findViewById(checkedRadioId);
            if (selected != null) {
                return indexOfChild(selected);
            }
        }
        return -1;
    }

    /**
     * Sets the given segment as selected.
     **/
    public void setSelectedIndex(int index, boolean notifyListener) {
        SelectedIndexChangedListener oldListener = listener;
        if (! notifyListener)
            listener = null;
        // -1 clears every segment through the group, which then records no checked button.
        // getChildAt(-1) returns null, so nothing is checked again.
        if (index == -1) {
            clearCheck();
        }
        // Any other index outside the children also gives null, which, unlike -1, leaves the
        // current selection in place.
        RadioButton control = (RadioButton) getChildAt(index);
        if (control != null)
            control.setChecked(true);
        listener = oldListener;
    }

    // LISTENER -----

    private SelectedIndexChangedListener listener;
    /**
     * Replaces any earlier listener, and null turns notifications off.
     */
    public void setSelectedIndexChangedListener(SelectedIndexChangedListener val) { listener = val; }

    public interface SelectedIndexChangedListener {
        /**
         * Called when the user selects a new option.
         **/
        void onSelectedIndexChanged(int index);
    }

    class SegmentedControlButton extends RadioButton {
        public SegmentedControlButton(Context context, boolean isFirst, boolean isLast) {
            super(context);

            // A unique id is needed because the group tracks the checked button by id, and
            // getSelectedIndex maps that id back to a view.
            setId(UgiUiUtil.generateViewId());
            // An empty state list hides the radio circle, leaving only the background and the
            // text.
            setButtonDrawable(new StateListDrawable());
            float dp = UgiUiUtil.dpToPx(6);
            // The eight radii are x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so the first segment rounds its left side, the last its right
            // side, and a middle segment stays square.
            backgroundShape = new RoundRectShape(
                    new float[] { isFirst ? dp : 0, isFirst ? dp : 0,
                            isLast ? dp : 0, isLast ? dp : 0,
                            isLast ? dp : 0, isLast ? dp : 0,
                            isFirst ? dp : 0, isFirst ? dp : 0},
                    null, null);
            setPadding((int) UgiUiUtil.dpToPx(14), (int) UgiUiUtil.dpToPx(7),
                    (int) UgiUiUtil.dpToPx(14), (int) UgiUiUtil.dpToPx(7));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        private final RoundRectShape backgroundShape;

        void updateColors(final int themeColorToUse, int textColorOnThemeColorToUse, int textColorOnBackgroundToUse) {
            // Devices above this level get a state-list background that swaps on its own, while
            // older ones get flat colors switched by a listener.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                ShapeDrawable unselectedShape = new ShapeDrawable(backgroundShape);
                unselectedShape.getPaint().setColor(Color.TRANSPARENT);
                unselectedShape.getPaint().setStyle(Paint.Style.FILL);

                ShapeDrawable selectedShape = new ShapeDrawable(backgroundShape);
                selectedShape.getPaint().setColor(themeColorToUse);
                selectedShape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

                ShapeDrawable outlineShape = new ShapeDrawable(backgroundShape);
                outlineShape.getPaint().setColor(themeColorToUse);
                outlineShape.getPaint().setStyle(Paint.Style.STROKE);
                // The 2dp outline is drawn in both states, so unchecked segments still show their
                // borders.
                outlineShape.getPaint().setStrokeWidth(UgiUiUtil.dpToPx(2));

                StateListDrawable button = new StateListDrawable();
                // Unchecked shows only the outline, while checked layers the filled shape under
                // the same outline.
                button.addState(new int[]{-android.R.attr.state_checked}, new LayerDrawable(new Drawable[] {outlineShape}));
                button.addState(new int[]{android.R.attr.state_checked}, new LayerDrawable(new Drawable[] {selectedShape, outlineShape}));
                setBackground(button);
            }
            else {
                // On older versions, switch the background color whenever the checked state changes
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each call replaces the previous listener, so the color captured by the
                        // latest updateColors call is the one applied.
                        if (isChecked())
                            setBackgroundColor(themeColorToUse);
                        else
                            setBackgroundColor(Color.TRANSPARENT);
                    }
                });
                // The listener only sees later changes, so the current state gets its color now.
                setBackgroundColor(isChecked() ? themeColorToUse : Color.TRANSPARENT);
            }

            // The first matching state set wins, so checked text uses the text-on-theme color and
            // unchecked text uses the text-on-background color.
            setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked},
                    },
                    new int[]{
                            textColorOnBackgroundToUse,
                            textColorOnThemeColorToUse,
                    }));
        }
    }
}
