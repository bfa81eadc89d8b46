/*
 * Draws a tag's recent read history as a bar chart, with one column per history slot. Each column
 * is a stack of up to five boxes drawn from the bottom, one box per two reads, rounded up. Nothing
 * is drawn unless a tag is set and visible. The paint colour comes from the override if set,
 * otherwise from the theme. setDisplayTag() does not invalidate, so a redraw needs a separate
 * invalidate, as UgiTagCell.updateHistoryView() does.
 */
package com.nordalio.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class UgiTagReadHistoryView extends View implements UgiUiUtil.UgiThemeColored
{
	private static final int X_SPACE = 1;
	private static final int Y_SPACE = 1;
	private static final int HISTORY_READS_PER_BOX = 2;
	private static final int HISTORY_MAX_BOXES = 5;
	private UgiTag displayTag;

	public UgiTag getDisplayTag()
	{
		return displayTag;
	}

	public void setDisplayTag(UgiTag displayTag)
	{
		this.displayTag = displayTag;
	}

	/**
	 * NULL_COLOR means no override, so the theme colour is used.
	 */
	private int themeColorOverride = UgiUiUtil.NULL_COLOR;
	/**
	 * The Rect and Paint are reused across onDraw calls instead of being allocated per draw.
	 */
	private final Rect r = new Rect();
	private final Paint paint = new Paint();

	public UgiTagReadHistoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getThemeColorOverride()
	{
		return themeColorOverride;
	}

	public void setThemeColorOverride(int themeColorOverride)
	{
		this.themeColorOverride = themeColorOverride;
		updateThemeColors();
	}

	@Override
	public void updateThemeColors()
	{
		// Must run before drawing for the paint to hold the intended colour.
		int colorToUse = themeColorOverride != UgiUiUtil.NULL_COLOR ? themeColorOverride : UgiUiUtil.getThemeColorToUse();
		paint.setColor(colorToUse);
	}

	@Override
	protected void onDraw (Canvas canvas)
	{
		super.onDraw(canvas);

		if (displayTag != null && displayTag.isVisible())
		{
			int historyDepth = displayTag.getInventory().getRfidConfiguration().historyDepth;
			UgiTagReadState tagReadState = displayTag.getTagReadState();
			// Column width after the 1-pixel gaps. For example, width 100 and depth 20 give (100 -
			// 20) / 20 = 4 pixels. A depth of 0 would divide by zero.
			int boxWidth = (getWidth() - (historyDepth * X_SPACE)) / historyDepth;
			// Five box rows share the height with four 1-pixel gaps. For example, height 50 gives
			// (50 - 4) / 5 = 9 pixels per box.
			int boxHeight = (getHeight() - (HISTORY_MAX_BOXES - 1) * Y_SPACE) / HISTORY_MAX_BOXES;

			int[] readHistory = tagReadState.getReadHistory();
			int len = readHistory.length;
			// History entries beyond historyDepth are not drawn.
			int readsToDraw = (len <= historyDepth ? len : historyDepth);
			r.left = 0;
			for (int i = 0; i < readsToDraw; i++)
			{
				int reads = readHistory[i];
				// Ceiling division by two reads per box: 0 reads give 0 boxes, 3 give 2, and 11
				// give 6, which is then capped at 5.
				int boxes = (reads + (HISTORY_READS_PER_BOX - 1)) / HISTORY_READS_PER_BOX;
				boxes = (boxes > HISTORY_MAX_BOXES ? HISTORY_MAX_BOXES : boxes);

				// Each column starts stacking from the bottom pixel row.
				r.bottom = getHeight() - 1;
				for (int j = 0; j < boxes; j++)
				{
					r.right = r.left + boxWidth;
					r.top = r.bottom - boxHeight;
					canvas.drawRect(r, paint);
					// Moves up by one box plus the gap, ready for the next box in this column.
					r.bottom -= (boxHeight+Y_SPACE);
				}

				r.left += (boxWidth+X_SPACE);
			}
		}
	}
}
