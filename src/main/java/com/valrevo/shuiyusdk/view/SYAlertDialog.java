/*
 * Builds an alert dialog through a fluent chain in which Builder must come first: it inflates the
 * view, creates the Dialog and finds the views that every other method uses, so calling a setter
 * before it fails on null fields. The layout is picked from Constants.sdkStyle. The setters toggle
 * the visibility and text of the title, message and buttons, and each button click runs the
 * caller's listener and then dismisses the dialog; show displays it.
 */
package com.valrevo.shuiyusdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.utils.SYUtils;

/**
 * AlertDialog
 */
public class SYAlertDialog {

    private Dialog mDialog;
    private Context mContext;
    private TextView sy_tv_title;
    private TextView sy_tv_msg;
    private Button sy_btn_neg;
    private Button sy_btn_pos;
    private Button sy_btn_center;

    /**
     * An instance method rather than a constructor, so callers write new
     * SYAlertDialog().Builder(context) and chain from it.
     */
    public SYAlertDialog Builder(Context context) {

        this.mContext = context;

        View view;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Two style values pick their own layout variants; any other value uses the default
        // layout.
        if (Constants.sdkStyle.equals("style2001")) {
            view = li.inflate(SYUtils.getResId(context, "R.layout.sy_dialog_alertdialog_a"), null, false);

        } else if (Constants.sdkStyle.equals("style3102")) {
            view = li.inflate(SYUtils.getResId(context, "R.layout.sy_dialog_alertdialog_b"), null, false);

        } else {
            view = li.inflate(SYUtils.getResId(context, "R.layout.sy_dialog_alertdialog"), null, false);

        }


        // The view was inflated with no parent, so the dialog takes it as its content view here.
        mDialog = new Dialog(context, SYUtils.getResId(context, "R.style.sy_dialog_style"));
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        sy_tv_title = view.findViewById(SYUtils.getResId(mContext, "R.id.sy_tv_title"));
        sy_tv_msg = view.findViewById(SYUtils.getResId(mContext, "R.id.sy_tv_msg"));
        sy_btn_neg = view.findViewById(SYUtils.getResId(mContext, "R.id.sy_btn_neg"));
        sy_btn_pos = view.findViewById(SYUtils.getResId(mContext, "R.id.sy_btn_pos"));
        sy_btn_center = view.findViewById(SYUtils.getResId(mContext, "R.id.sy_btn_center"));

        // Title starts INVISIBLE, keeping its space, while every button starts GONE until a setter
        // is given text.
        sy_tv_title.setVisibility(View.INVISIBLE);
        sy_btn_neg.setVisibility(View.GONE);
        sy_btn_pos.setVisibility(View.GONE);
        sy_btn_center.setVisibility(View.GONE);

        return this;

    }

    /**
     * One flag controls both the back key and touches outside the dialog.
     */
    public SYAlertDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SYAlertDialog setMessage(String message) {
        // A null or empty message hides the text but keeps its space, since INVISIBLE is used, not
        // GONE.
        if (TextUtils.isEmpty(message)) {
            sy_tv_msg.setVisibility(View.INVISIBLE);

        } else {
            sy_tv_msg.setVisibility(View.VISIBLE);
            sy_tv_msg.setText(message);
        }

        return this;
    }

    public SYAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // The centre view is shown and hidden together with the negative button; nothing here sets
        // its text or click handling.
        if (TextUtils.isEmpty(text)) {
            sy_btn_neg.setVisibility(View.GONE);
            sy_btn_center.setVisibility(View.GONE);
        } else {
            sy_btn_neg.setVisibility(View.VISIBLE);
            sy_btn_center.setVisibility(View.VISIBLE);
            sy_btn_neg.setText(text);
        }

        // The listener is attached even when the button is hidden, and it must be non-null because
        // the click calls it before dismissing.
        sy_btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                mDialog.dismiss();
            }
        });

        return this;

    }

    public SYAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            sy_btn_pos.setVisibility(View.GONE);
        } else {
            sy_btn_pos.setVisibility(View.VISIBLE);
            sy_btn_pos.setText(text);
        }
        // Same order as the negative button: caller's listener first, then dismiss.
        sy_btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                mDialog.dismiss();
            }
        });

        return this;
    }

    /**
     * 设置标题
     */
    public SYAlertDialog setTitle(String title) {

        // Empty title keeps its space (INVISIBLE), matching the initial state set in Builder.
        if (TextUtils.isEmpty(title)) {
            sy_tv_title.setVisibility(View.INVISIBLE);

        } else {
            sy_tv_title.setVisibility(View.VISIBLE);
            sy_tv_title.setText(title);
        }

        return this;
    }


    public void show() {
        mDialog.show();
    }
}
