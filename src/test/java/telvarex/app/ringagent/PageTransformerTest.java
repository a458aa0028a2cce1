/*
 * Checks the slide and rotation page transforms on a 400 by 100 view at half-page offsets.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageTransformerTest {

    private static View page() {
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 400, 100);
        return page;
    }

    @Test
    public void slideKeepsLeftPageMovingAndHoldsRightPage() {
        View page = page();
        // At +0.5 the translation is -0.5 × 400 = -200; at -0.5 it is 0, so only a page on the
        // positive side is held back.
        new SlideTransformer().transform(page, 0.5f);
        assertEquals(-200f, page.getTranslationX(), 0f);
        new SlideTransformer().transform(page, -0.5f);
        assertEquals(0f, page.getTranslationX(), 0f);
    }

    @Test
    public void rotationSwingsAboutTopCentre() {
        View page = page();
        new RotationPageTransformer().transform(page, 0.5f);
        assertEquals(-7.5f, page.getRotation(), 0f);
        // The pivot is the horizontal centre, 400 / 2 = 200, on the top edge, and rotation adds no
        // translation.
        assertEquals(200f, page.getPivotX(), 0f);
        assertEquals(0f, page.getPivotY(), 0f);
        assertEquals(0f, page.getTranslationX(), 0f);
    }
}
