/*
 * Builds the whole screen in code as one vertical stack: a title view, a tag list that takes all
 * spare height, and a footer whose three buttons start an inventory, show the version alert or
 * stop the inventory. The activity is its own inventory delegate. Each newly found tag becomes a
 * UgiTagCell in the list, and each history interval asks every cell to redraw its read history.
 */
package com.nordalio.example;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordalio.api.R;
import com.nordalio.api.Ugi;
import com.nordalio.api.UgiFooterView;
import com.nordalio.api.UgiInventory;
import com.nordalio.api.UgiInventoryDelegate;
import com.nordalio.api.UgiRfidConfiguration;
import com.nordalio.api.UgiTag;
import com.nordalio.api.UgiTagCell;
import com.nordalio.api.UgiTitleView;
import com.nordalio.api.UgiUiActivity;
import com.nordalio.api.UgiUiUtil;

/**
 * An app's screen: a title, the tags of the running inventory as tag cells, and a footer that
 * starts and stops the inventory and shows the version alert.
 */
public class ExampleActivity extends UgiUiActivity implements UgiInventoryDelegate,
        UgiInventoryDelegate.InventoryTagFoundListener, UgiInventoryDelegate.InventoryHistoryIntervalListener {
    private LinearLayout tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate runs; when the activity is created again, this returns the
        // existing singleton.
        Ugi.createSingleton(this);
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);

        UgiTitleView titleView = new UgiTitleView(this, null);
        // The runner finds the title and footer through these fixed ids.
        titleView.setId(R.id.ugi_title_view);
        titleView.setTheTitle("Example");
        titleView.setDisplayWaveAnimationWhileScanning(true);
        screen.addView(titleView);

        tagList = new LinearLayout(this);
        tagList.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 gives the tag list all the height the title and footer leave
        // over.
        screen.addView(tagList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        UgiFooterView footerView = new UgiFooterView(this, null);
        footerView.setId(R.id.ugi_footer_view);
        footerView.setLeft("Start", new Runnable() {
            @Override
            public void run() {
                // Clearing the old cells first keeps the list to the new inventory's tags;
                // startInventory itself stops any inventory already running.
                tagList.removeAllViews();
                Ugi.getSingleton().startInventory(ExampleActivity.this, new UgiRfidConfiguration());
            }
        });
        footerView.setCenter("Info", new Runnable() {
            @Override
            public void run() {
                UgiUiUtil.showVersionAlert(ExampleActivity.this, null, true);
            }
        });
        footerView.setRight("Stop", new Runnable() {
            @Override
            public void run() {
                UgiUiUtil.stopInventoryWithCompletionShowWaiting(ExampleActivity.this, null);
            }
        });
        screen.addView(footerView);
        setContentView(screen);
        configureTitleViewNavigation();
    }

    @Override
    public void inventoryTagFound(UgiTag tag, UgiInventory.DetailedPerReadData[] detailedPerReadData) {
        UgiTagCell cell = new UgiTagCell(this, null);
        cell.setTitle(tag.getEpc().toString());
        cell.setDetail(tag.getEpc().toTagURI());
        cell.setDisplayTag(tag);
        tagList.addView(cell);
    }

    @Override
    public void inventoryHistoryInterval() {
        // The cast holds because inventoryTagFound is the only code that adds views to tagList,
        // and it adds only UgiTagCells.
        for (int i = 0; i < tagList.getChildCount(); i++)
            ((UgiTagCell) tagList.getChildAt(i)).updateHistoryView();
    }
}
