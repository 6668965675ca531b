/*
 * Shows toasts in two ways. show reuses one plain system toast kept in a static field and only
 * swaps its text. The showToast overloads post to the main handler and use Builder to make a toast
 * with a custom layout holding a title and an optional description. Builder.build cancels the
 * toast from the previous build, tracked through a soft reference, so custom toasts replace one
 * another instead of queueing.
 */
package com.valrevo.shuiyusdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevo.shuiyusdk.manager.ThreadManager;
import com.valrevo.shuiyusdk.utils.SYUtils;

import java.lang.ref.SoftReference;

public class ToastUtils {

    /**
     * Created from the application context, so the cached toast does not hold on to an activity.
     */
    private static Toast toast;
    /**
     * Last toast made by Builder.build; the soft reference can be cleared by the collector, which
     * checkNull treats as no toast.
     */
    private static SoftReference<Toast> mToast;

    /**
     * True for a null reference or one whose toast has been cleared.
     */
    public static boolean checkNull(SoftReference obj) {
        return null == obj || obj.get() == null;
    }

    public static void show(Context context, String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (toast == null) {
            // Only the first call creates the toast; later calls ignore their context and change
            // just the text, so duration stays LENGTH_SHORT.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);

        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    public static void showToast(final Context context, final String content) {
        // A null description makes build hide the message line.
        showToast(context, content, null);
    }

    public static void showToast(final Context context,
                                 final String content, final String msg) {

        // Empty content returns before anything is posted.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Posting lets callers use this from any thread, since the toast is built and shown on the
        // main thread.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                new Builder(context)
                        .setTitle(content)
                        .setDesc(msg)
                        .setGravity(Gravity.CENTER)
                        .setDuration(Toast.LENGTH_SHORT)
                        .build()
                        .show();
            }
        });
    }

    public static void showToast(final Context context, final String content,
                                 final String msg, final int gravity, final int duration) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                new Builder(context)
                        .setTitle(content).setDesc(msg)
                        .setGravity(gravity)
                        .setDuration(duration)
                        .build()
                        .show();
            }
        });

    }

    public static final class Builder {

        /**
         * Defaults used when a setter is not called: top of the screen, short duration.
         */
        private int gravity = Gravity.TOP;
        private int duration = Toast.LENGTH_SHORT;
        private CharSequence title;
        private CharSequence desc;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Toast build() {
            // Cancels the previous custom toast so the new one shows at once instead of waiting
            // its turn.
            if (!checkNull(mToast)) {
                mToast.get().cancel();
            }

            Toast toast = new Toast(mContext);
            // Gravity is applied with zero x and y offset.
            toast.setGravity(gravity, 0, 0);
            toast.setDuration(duration);
            View view = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    SYUtils.getResId(mContext, "R.layout.sy_toast_base"), null);
            toast.setView(view);
            TextView tvTitle = view
                    .findViewById(SYUtils.getResId(mContext, "R.id.sy_toast_tv_title"));
            TextView tvMsg = view
                    .findViewById(SYUtils.getResId(mContext, "R.id.sy_toast_tv_msg"));

            // The title is set even when null, unlike the description, which is hidden when empty.
            tvTitle.setText(title);

            if (TextUtils.isEmpty(desc)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(desc);
                tvMsg.setVisibility(View.VISIBLE);
            }

            // Remembered so the next build can cancel this toast.
            mToast = new SoftReference<>(toast);
            return toast;
        }

        public Builder setDesc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
