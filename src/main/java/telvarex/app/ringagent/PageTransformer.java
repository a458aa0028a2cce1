package telvarex.app.ringagent;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the page transformers. transform is the pager's hook (e.g.
 * viewPager.setPageTransformer(true, new SlideTransformer()::transform)): unless paging is enabled
 * it first cancels the pager's own scroll, so the page stays in place, then calls transformPage.
 */
public abstract class PageTransformer {
    public void transform(View page, float position) {
        // -width * position cancels the pager's offset, e.g. position 1 moves the page one full
        // width back.
        ViewHelper.setTranslationX(page, isPagingEnabled() ? 0 : -page.getWidth() * position);
        transformPage(page, position);
    }

    protected abstract void transformPage(View page, float position);

    /**
     * Override to return true to keep the pager's own slide.
     */
    protected boolean isPagingEnabled() {
        return false;
    }
}
