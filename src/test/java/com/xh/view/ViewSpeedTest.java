/*
 * Checks the speed gauge view. setInternetSpeed takes a byte-per-second rate and sets the needle
 * angle (getProgress), a scale index (getProgressnum) and the value and unit drawn. drawnTexts
 * recovers the drawn text by laying out and drawing the view onto an off-screen bitmap canvas,
 * then reading the text calls Robolectric recorded.
 */
package com.xh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewSpeedTest {

    private static List<String> drawnTexts(ViewSpeed view) {
        // Every call lays out and draws at the same fixed 400 by 400 size, so the recorded text
        // depends only on the speed last set.
        view.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text.toString());
        }
        return texts;
    }

    @Test
    public void setInternetSpeedSetsTextUnitAndNeedleAngle() {
        ViewSpeed view = new ViewSpeed(RuntimeEnvironment.getApplication());

        // 768 × 1024 bytes/s is 768 KB/s, drawn as 768 with KB/s at angle 112. The next value,
        // 1572864, is 1.5 × 1024 × 1024, drawn as 1.5 with MB/s, and the needle moves to 140.
        view.setInternetSpeed(768 * 1024);
        assertEquals(112, view.getProgress());
        assertEquals(3, view.getProgressnum());
        List<String> texts = drawnTexts(view);
        assertTrue(texts.toString(), texts.contains("768") && texts.contains("KB/s"));

        view.setInternetSpeed(1572864);
        assertEquals(140, view.getProgress());
        texts = drawnTexts(view);
        assertTrue(texts.toString(), texts.contains("1.5") && texts.contains("MB/s"));
    }

    @Test
    public void speedAboveTheScalePinsTheNeedleAtTheEnd() {
        ViewSpeed view = new ViewSpeed(RuntimeEnvironment.getApplication());
        // 20480 × 1024 bytes/s is 20 MB/s and gives angle 270 at index 7. After a slower value in
        // between, 40 MB/s lands on the same 270 and 7, so the needle stops at the end of the
        // scale.
        view.setInternetSpeed(20480L * 1024);
        assertEquals(270, view.getProgress());
        assertEquals(7, view.getProgressnum());
        view.setInternetSpeed(768 * 1024);
        view.setInternetSpeed(40960L * 1024);
        assertEquals(270, view.getProgress());
        assertEquals(7, view.getProgressnum());
    }
}
