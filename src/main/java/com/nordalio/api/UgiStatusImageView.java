/*
 * Custom ImageView that registers a periodic connection and battery report when it is attached to
 * a window, ends that report on detach, and swaps its drawable on each report. The report handle
 * is the only state shared by the two lifecycle methods, and the report must be ended with the
 * same handle it was started with.
 */
package com.nordalio.api;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the reader's connection and battery state, following
 * Ugi.reportConnectionStateAndBatteryInfoPeriodically while attached. When enabled, a touch shows
 * the version alert.
 */
public class UgiStatusImageView extends ImageView {
    /**
     * Read at click time, so turning it on after construction still takes effect.
     */
    private boolean displayVersionInfoOnTouch = false;
    private Object reportHandle;

    public UgiStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the not-connected image until the first report arrives after attach.
        setImageResource(R.drawable.ugi_status_not_connected);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayVersionInfoOnTouch)
                    UgiUiUtil.showVersionAlert(getContext(), null, false);
            }
        });
    }

    /** Tints the image; UgiUiUtil.NULL_COLOR leaves it untinted. */
    public void setColor(int color) {
        if (color != UgiUiUtil.NULL_COLOR)
            setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        else
            clearColorFilter();
    }

    public void setDisplayVersionInfoOnTouch(boolean displayVersionInfoOnTouch) {
        this.displayVersionInfoOnTouch = displayVersionInfoOnTouch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews render in edit mode; there no report is started and the handle stays
        // null.
        if (isInEditMode())
            return;
        reportHandle = Ugi.getSingleton().reportConnectionStateAndBatteryInfoPeriodically(new Ugi.ReportConnectionStateAndBatteryInfoPeriodicallyCallback() {
            @Override
            public void exec(Ugi.ConnectionStates connectionState, Ugi.OngoingOperations ongoingOperations, boolean tempTooLow, boolean tempTooHigh, boolean lowBattery, boolean veryLowBattery, boolean isCharging, boolean isChargeComplete, boolean isConnectedUsb, boolean usbChargingAvailable, boolean ongoingErase, int remainingTagSpace, String easConfigSummary) {
                int image;
                // Checks run in priority order: a connected reader that is both charging and low
                // on battery shows the charging image.
                if (connectionState != Ugi.ConnectionStates.CONNECTED)
                    image = R.drawable.ugi_status_not_connected;
                else if (isCharging)
                    image = R.drawable.ugi_status_battery_charging;
                else if (veryLowBattery)
                    image = R.drawable.ugi_status_battery_very_low;
                else if (lowBattery)
                    image = R.drawable.ugi_status_battery_low;
                else
                    image = R.drawable.ugi_status_battery_ok;
                setImageResource(image);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (reportHandle != null) {
            Ugi.getSingleton().endReportConnectionStateAndBatteryInfoPeriodically(reportHandle);
            // Clearing the handle keeps a second detach from ending the report twice and lets a
            // later attach register a fresh one.
            reportHandle = null;
        }
    }
}
