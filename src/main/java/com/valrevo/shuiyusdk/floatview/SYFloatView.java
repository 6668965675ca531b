package com.valrevo.shuiyusdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.InitManager;
import com.valrevo.shuiyusdk.utils.SYUtils;

/**
 * 悬浮球：加在游戏Activity的DecorView上，贴在屏幕左边缘；
 * 显示一段时间后缩进一半，点击打开用户中心。
 */
public class SYFloatView extends ImageView {

    private Activity mActivity;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mAnimDuration = 0;
    private long mHideDelay = 3000;

    /** 延时后缩进一半 */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setImageResource(SYUtils.getResId(mActivity, "R.drawable.sy_float_view_logo_half_left"));
        }
    };

    public SYFloatView(Context context) {
        super(context);
        mActivity = (Activity) context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SYBaseInfo.sendActionMark(Constants.ACTION_MARK_FLOATICON);
                showFull();
                Intent intent = new Intent(mActivity, UserCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    public void setAnimDuration(long duration) {
        mAnimDuration = duration;
    }

    public void setHideDelay(long delay) {
        mHideDelay = delay;
    }

    /**
     * 显示悬浮球，full为true时先完整显示，延时后缩进一半；否则直接缩进一半显示
     */
    public void showFloatView(boolean full) {
        if (getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.topMargin = mActivity.getResources().getDisplayMetrics().heightPixels / 3;
            ((FrameLayout) mActivity.getWindow().getDecorView()).addView(this, lp);
        }
        setVisibility(VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(mAnimDuration).start();
        if (full) {
            showFull();
        } else {
            mHandler.removeCallbacks(mHideRunnable);
            mHideRunnable.run();
        }
    }

    public void hideFloatView() {
        mHandler.removeCallbacks(mHideRunnable);
        setVisibility(GONE);
    }

    /**
     * 从界面移除并释放
     */
    public void recycle() {
        mHandler.removeCallbacks(mHideRunnable);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setImageDrawable(null);
    }

    /** 完整显示logo（有下载的配置logo时用它，缩放到默认logo的大小），并重新计时缩进 */
    private void showFull() {
        if (InitManager.getInstance().useConfigFloatLogo) {
            Drawable logo = getResources().getDrawable(SYUtils.getResId(mActivity, "R.drawable.sy_float_view_logo"));
            setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(InitManager.getInstance().mFloatLogoPath),
                    logo.getIntrinsicWidth(), logo.getIntrinsicHeight(), true));
        } else {
            setImageResource(SYUtils.getResId(mActivity, "R.drawable.sy_float_view_logo"));
        }
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, mHideDelay);
    }
}
