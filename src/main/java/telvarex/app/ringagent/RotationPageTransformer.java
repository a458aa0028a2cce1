/*
 * Page transformer that turns each page about its top centre in proportion to its offset, and
 * keeps paging enabled.
 */
package telvarex.app.ringagent;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Desc: 旋转
 *
 */
public class RotationPageTransformer extends PageTransformer {
    @Override
    protected void transformPage(View page, float percent) {
        ViewHelper.setPivotX(page, page.getWidth() * 0.5f);
        // The pivot is at the top edge, so the page swings from its top like a pendulum.
        ViewHelper.setPivotY(page, 0);
        // X translation is cleared so that only the rotation moves the page.
        ViewHelper.setTranslationX(page, 0);

        // Each unit of offset adds 15 degrees: 1 gives -15 degrees and -1 gives 15 degrees.
        ViewHelper.setRotation(page, percent * -15);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
