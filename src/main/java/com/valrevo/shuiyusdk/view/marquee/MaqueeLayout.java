/*
 * Builds a dismissible scrolling-text banner inside a caller-supplied container: the constructor
 * inflates a layout into that container, looks up the marquee and close icon by resource name, and
 * starts scrolling the given strings at once. setListener then routes both close-icon taps and
 * item taps to one MarqueeClickListener.
 */
package com.valrevo.shuiyusdk.view.marquee;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevo.shuiyusdk.utils.SYUtils;

import java.util.List;

public class MaqueeLayout extends View {
    private Activity mContext;
    private View mLayout;
    private MarqueeView sy_marqueeView;
    private ImageView sy_iv_close;

    /**
     * Leaves every field unset, so setListener can only be used on instances built with the
     * three-argument constructor.
     */
    public MaqueeLayout(Context context) {
        super(context);
    }

    public MaqueeLayout(Activity context, List<String> datas, ViewGroup content) {
        super(context, null);
        mContext = context;
        // Because a non-null root is passed, the inflated views are attached to content and
        // inflate returns content itself, so mLayout is the container.
        mLayout = LayoutInflater.from(context).inflate(SYUtils.getResId(mContext, "R.layout.sy_layout_maquee"), content);
        sy_marqueeView = mLayout.findViewById(SYUtils.getResId(mContext, "R.id.sy_marqueeView"));
        sy_iv_close = mLayout.findViewById(SYUtils.getResId(mContext, "R.id.sy_iv_close"));

        sy_marqueeView.setFocusable(true);
        sy_marqueeView.startWithList(datas);
    }

    /**
     * Calling this again replaces both click handlers, since each view holds a single click
     * listener.
     */
    public void setListener(final MarqueeClickListener listener) {
        sy_iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });

        sy_marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                listener.onItemClick(position, textView);
            }
        });
    }

    public interface MarqueeClickListener {
        abstract void onItemClick(int position, TextView textView);

        abstract void onClose();
    }
}
