package telvarex.app.ringagent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/**
 * A banner slide: the image with its description on a strip at the bottom (the slider library's
 * own text slide layout). The slide loads its image and handles its click itself, since the
 * library's own loader hands Picasso a callback that lacks onError(Exception); an image that
 * fails to load leaves the slide blank.
 */
public class RingSliderView extends BaseSliderView {
    /**
     * 0 means no resource image was given, and getView then loads getUrl().
     */
    private int res;

    public RingSliderView(Context context) {
        super(context);
    }

    @Override
    public BaseSliderView image(int res) {
        // The resource is kept because getView loads the image itself and must know which source
        // to use.
        this.res = res;
        return super.image(res);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext())
                .inflate(com.daimajia.slider.library.R.layout.render_type_text, null);
        ImageView image = view.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
        TextView description = view.findViewById(com.daimajia.slider.library.R.id.description);
        View loadingBar = view.findViewById(com.daimajia.slider.library.R.id.loading_bar);
        description.setText(getDescription());
        // The whole slide takes the click. A slide without a listener ignores taps.
        view.setOnClickListener(v -> {
            if (mOnSliderClickListener != null) {
                mOnSliderClickListener.onSliderClick(this);
            }
        });
        // A resource image takes precedence over the URL.
        RequestCreator request = res != 0 ? getPicasso().load(res) : getPicasso().load(getUrl());
        // This follows the slider's scale types. Any other type loads the image at its own size.
        switch (getScaleType()) {
            case Fit:
                request.fit();
                break;
            case CenterCrop:
                // fit() comes first because Picasso's centerCrop and centerInside need a target
                // size.
                request.fit().centerCrop();
                break;
            case CenterInside:
                request.fit().centerInside();
                break;
            default:
                break;
        }
        request.into(image, new Callback() {
            @Override
            public void onSuccess() {
                loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Exception e) {
                // The bar is hidden just as on success. The image view keeps no drawable, so the
                // slide shows blank.
                loadingBar.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }
}
