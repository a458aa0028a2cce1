/*
 * Page transformer that moves pages on one side horizontally by their offset and leaves the others
 * in place.
 */
package telvarex.app.ringagent;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class SlideTransformer extends PageTransformer {
    @Override
    protected void transformPage(View page, float percent) {
        // Negative offsets stay put. A page 1000 pixels wide at 0.5 moves to -500.
        ViewHelper.setTranslationX(page, percent < 0 ? 0 : -page.getWidth() * percent);
    }
}
