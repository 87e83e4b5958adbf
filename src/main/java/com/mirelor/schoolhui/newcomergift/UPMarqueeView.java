/*
 * ViewFlipper that cycles through views supplied by the caller, using the marquee in and out
 * animations, and starts flipping automatically when setViews is called. Each view is tagged with
 * its index, so one shared click listener can report which position was tapped to the
 * OnItemClickListener.
 */
package com.mirelor.schoolhui.newcomergift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.mirelor.schoolhui.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context mContext;
    private boolean isSetAnimDuration = false;
    /**
     * Milliseconds between flips; it is applied by init and by setInterval.
     */
    private int interval = 3000;
    private int animDuration = 500;
    private OnItemClickListener onItemClickListener;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        setFlipInterval(interval);
        // Animations are loaded from resources and keep their own durations unless
        // isSetAnimDuration is true.
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
        setFlipInterval(interval);
    }

    public void setViews(List<View> views) {
        // Null or empty input leaves the current children and the flipping unchanged; otherwise
        // every child is replaced and flipping starts with the new set.
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // The index stored in this tag is what the shared click listener reads back as the
            // position, for example 2 for the third view.
            views.get(i).setTag(R.id.item_data,i);
            views.get(i).setOnClickListener(click);
            addView(views.get(i));
        }
        startFlipping();
    }


    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener has been set.
            if (onItemClickListener!=null){
                int position= (int) view.getTag(R.id.item_data);
                onItemClickListener.onItemClick(position,view);
            }
        }
    };
    public interface OnItemClickListener{
        void onItemClick(int position,View v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
