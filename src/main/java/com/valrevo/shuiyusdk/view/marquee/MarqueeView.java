/*
 * Shows strings one at a time as single-line white text views inside a ViewFlipper, sliding each
 * out upward as the next rises from below. startWithList rebuilds all children, and the click
 * listener is read at tap time, so it may be set before or after the list.
 */
package com.valrevo.shuiyusdk.view.marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 跑马灯：逐条向上滚动显示文字，点击某条回调其位置和TextView
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Milliseconds between flips; each slide takes ANIM_DURATION.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按列表生成各条文字并开始滚动（多于一条时）
     */
    public void startWithList(List<String> list) {
        // Stopping and clearing first lets the method run again with a new list without doubling
        // views or leaving the old flip timer running.
        stopFlipping();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Copied to a final local so each click reports the index of its own line; a tap on
            // the third line gives 2.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // A single line is shown without flipping; an empty list leaves the view blank.
        if (list.size() > 1) {
            // Offsets are fractions of the view's own height. The incoming line moves from 1 (just
            // below) to 0, and the outgoing one moves from 0 to -1 (just above).
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(ANIM_DURATION);
            Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            out.setDuration(ANIM_DURATION);
            setInAnimation(in);
            setOutAnimation(out);
            setFlipInterval(INTERVAL);
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
