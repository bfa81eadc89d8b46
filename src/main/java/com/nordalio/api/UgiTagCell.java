/*
 * A list-row view that inflates the tag list-item layout into itself and exposes a title, an
 * optional detail line and a read-history view. The detail text and the history view are hidden
 * when they have nothing to show. Display-tag and theme-colour calls are forwarded to the history
 * view. Each accessor looks up its child by id on every call.
 */
package com.nordalio.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UgiTagCell extends LinearLayout
{
	public UgiTagCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this view makes the layout's views children of this LinearLayout, which
		// every findViewById call here relies on.
		inflater.inflate(R.layout.ugi_tag_list_item, this, true);

		// In the layout editor, the history is not hidden, the detail is not cleared and theme
		// colours are not applied.
		if (!isInEditMode())
		{
			UgiTagReadHistoryView historyView = findViewById(R.id.ugi_tag_list_item_history);
			historyView.setVisibility(GONE);
			// Passing null hides the detail line and applies the taller no-detail padding.
			setDetail(null);
			UgiUiUtil.updateThemeColorsInChildren(this);
		}
	}

	public String getTitle()
	{
		TextView tv = findViewById(R.id.ugi_tag_list_item_title);
		return tv.getText().toString();
	}

	public void setTitle(String title)
	{
		TextView tv = findViewById(R.id.ugi_tag_list_item_title);
		tv.setText(title);
	}

	public String getDetail()
	{
		TextView tv = findViewById(R.id.ugi_tag_list_item_detail);
		return tv.getText().toString();
	}

	public void setDetail(String detail)
	{
		TextView tv = findViewById(R.id.ugi_tag_list_item_detail);
		tv.setText(detail);

		LinearLayout layout = findViewById(R.id.ugi_tag_list_item_linear_layout);
		// Padding is in pixels: 4 above and below when a detail line shows, 8 when it is hidden.
		if (detail != null)
		{
			tv.setVisibility(VISIBLE);
			layout.setPadding(10, 4, 5, 4);
		}
		else
		{
			tv.setVisibility(GONE);
			layout.setPadding(10, 8, 5, 8);
		}
	}

	public UgiTag getDisplayTag()
	{
		UgiTagReadHistoryView historyView = findViewById(R.id.ugi_tag_list_item_history);
		return historyView.getDisplayTag();
	}

	public void setDisplayTag(UgiTag displayTag)
	{
		UgiTagReadHistoryView historyView = findViewById(R.id.ugi_tag_list_item_history);
		historyView.setDisplayTag(displayTag);
		// The history view is shown only when a tag is set and its read state has a history. The
		// tag must already have a read state from update(), or this call throws.
		historyView.setVisibility(displayTag == null || displayTag.getTagReadState().getReadHistory() == null ? GONE : VISIBLE);
	}

	public int getThemeColorOverride()
	{
		UgiTagReadHistoryView historyView = findViewById(R.id.ugi_tag_list_item_history);
		return historyView.getThemeColorOverride();
	}

	public void setThemeColorOverride(int themeColorOverride)
	{
		UgiTagReadHistoryView historyView = findViewById(R.id.ugi_tag_list_item_history);
		historyView.setThemeColorOverride(themeColorOverride);
	}

	public void updateHistoryView()
	{
		// Both this cell and the history view are invalidated so both redraw with the latest
		// history.
		super.invalidate();
		UgiTagReadHistoryView historyView = findViewById(R.id.ugi_tag_list_item_history);
		historyView.invalidate();
	}
}
