package telvarex.app.ringagent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * A banner slide: the image with its description on a strip at the bottom (the slider library's
 * own text slide layout).
 */
public class RingSliderView extends BaseSliderView {

    public RingSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext())
                .inflate(com.daimajia.slider.library.R.layout.render_type_text, null);
        ImageView image = view.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
        TextView description = view.findViewById(com.daimajia.slider.library.R.id.description);
        description.setText(getDescription());
        bindEventAndShow(view, image);
        return view;
    }
}
