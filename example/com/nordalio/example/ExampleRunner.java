/*
 * Drives ExampleActivity end to end in one Robolectric test. It builds the activity, calls addTag
 * twice and attachReader, clicks the footer's left button and lets time pass. It then checks that
 * the inventory scans and that both tags appear as rows, and draws the window into a PNG. Last, it
 * clicks the right button and checks that no inventory is left active.
 */
package com.nordalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.nordalio.api.R;
import com.nordalio.api.SdkTestSupport;
import com.nordalio.api.Ugi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the example under Robolectric and plays the device's part: a reader on USB with two tags
 * in its field. The footer's buttons start and stop the inventory; a screenshot of the screen while
 * it runs goes to target/example-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner extends SdkTestSupport {
    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idle(0);
        addTag("3074257BF7194E4000001A85", 8);
        addTag("E2801105200070A1B2C3D4E5", 8);
        attachReader();

        activity.findViewById(R.id.ugi_footer_left_button).performClick();
        // The 3200 ms span covers 32 of UgiInventory's 100 ms read cycles and six of its 500 ms
        // history intervals.
        idle(3200);
        assertTrue(Ugi.getSingleton().getActiveInventory().isScanning());
        // The tag list has no id, so it is reached by position: ExampleActivity adds the title,
        // the list and the footer in that order, which makes the list child 1 of the title's
        // parent.
        ViewGroup tagList = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ugi_title_view).getParent()).getChildAt(1);
        assertEquals(2, tagList.getChildCount());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, and native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File screenshot = new File("target/example-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Example screenshot: " + screenshot.getAbsolutePath());

        activity.findViewById(R.id.ugi_footer_right_button).performClick();
        idle(0);
        // getActiveInventory is null only while no inventory is active: it starts null and is
        // cleared only through inventoryStopped, which UgiInventory.stopInventory calls.
        assertNull(Ugi.getSingleton().getActiveInventory());
    }
}
