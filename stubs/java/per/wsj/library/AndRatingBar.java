/* Stand-in for AndRatingBar (not served by any registry): an android RatingBar (stars, touch to
 * rate) that reports every rating change, from the user or from setRating, to an
 * OnRatingChangeListener. */
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class AndRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChanged(AndRatingBar ratingBar, float rating);
    }

    public AndRatingBar(Context context) {
        super(context);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        if (listener == null) {
            setOnRatingBarChangeListener(null);
        } else {
            setOnRatingBarChangeListener((bar, rating, fromUser) -> listener.onRatingChanged(this, rating));
        }
    }
}
