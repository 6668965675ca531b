/*
 * Provides the shared base for the SDK's screens, which name their layouts and views as strings
 * like "R.layout.x" or "R.id.x" and resolve them at runtime in the host package. onAttach stores
 * the host FragmentActivity, and onCreateView inflates the layout named by getRootName and then
 * calls onRootViewInflated so subclasses can bind their views. Clicks on any view given the shared
 * listener reach onClicks with the view's id. back, forceBack and onDestroy pass through to
 * SYFragmentManager, and close finishes the whole host activity.
 */
package com.valrevo.shuiyusdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valrevo.shuiyusdk.manager.SYFragmentManager;
import com.valrevo.shuiyusdk.view.ToastUtils;

public abstract class BaseFragment extends Fragment {
    /**是否可以back*/
    protected boolean mIsSupportBack = true;
    /**
     * 根视图
     */
    protected View mRoot;
    /**
     * Fragment依附的Activity,在onAttach中赋值
     */
    protected FragmentActivity mActivity;
    /**
     * 加载根视图的LayoutInflater
     */
    protected LayoutInflater mInflater;
    private static Toast toast;

    /**
     * Subclasses return a layout name such as "R.layout.sy_fragment_coupon", which getResId
     * resolves in onCreateView.
     */
    protected abstract String getRootName();

    /**
     * 根视图查找子视图,参数形如"R.id.xxx"
     */
    public View findView(String resName) {
        // Only valid after onCreateView has set mRoot, so subclasses call it from
        // onRootViewInflated or later.
        return mRoot.findViewById(getResId(resName));
    }
    /**
     * Splits "R.type.name" on dots, so "R.id.sy_ed_phone" looks up name "sy_ed_phone" of type "id"
     * in the host package. Input needs at least three parts or parts[2] throws. It uses
     * mActivity, so it works only after this fragment has attached.
     */
    public int getResId(String res) {
        String[] parts = res.split("\\.");
        return mActivity.getResources().getIdentifier(parts[2],parts[1],mActivity.getPackageName());
    }


    /**
     * 获取字符串,参数以"R.string"开头时按资源名读取,否则原样返回
     * @param resStr
     * @return
     */
    protected String getString (String resStr) {
        String string = resStr;
        // Null or plain text passes through unchanged; only a "R.string..." name is resolved,
        // through Fragment.getString(int).
        if (resStr != null && resStr.startsWith("R.string")) {
            string = getString(getResId(resStr));
        }
        return string;

    }
    /**
     * 根视图加载完成后调用,在这里查找控件并初始化
     */
    protected abstract void onRootViewInflated(View root);


    /***
     * 为所有fragment依附的Activity赋值
     */
    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        // Both onAttach overloads set this fragment's mActivity. The host must be a
        // FragmentActivity or the cast throws.
        mActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }
    @Override
    public void onAttach(Context context) {
        // Newer platforms call this overload, so it also stores the host; the cast throws unless
        // the host is a FragmentActivity.
        mActivity = (FragmentActivity) context;
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // When the fragment is not added, mRoot stays as it was (null on first creation) and that
        // value is still handed to onRootViewInflated and returned.
        if (isAdded()) {
            int id = getResId(getRootName());
            mRoot = inflater.inflate(id, container, false);
        }
        onRootViewInflated(mRoot);
        return mRoot;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the activity's fragment manager that this fragment is gone, after the platform's
        // own teardown.
        SYFragmentManager.getInstance(mActivity).onFragmentDestroy(this);
    }

    /**
     * 统一的点击监听,把点击的控件id分发给onClicks
     */
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Subclasses compare this id against their buttons' getId() to choose an action.
            onClicks(v.getId());
        }
    };

    /**
     * 在点击监听事件中分发此方法
     */
    public void onClicks(int viewId){};

    /**
     * 关闭容器Activity
     */
    public void close() {
       mActivity.finish();
    }

    /** 返回上一级fregment*/
    public void back() {
        back(null);
    }

    public  void back(Class<?> fragmentClass) {
        SYFragmentManager.getInstance(mActivity).back(fragmentClass);
    }

    /**强制返回*/
    public void forceBack() {
        forceBack(null);
    }

    /**强制返回到指定的Fragment*/
    public void forceBack(Class<?> fragmentClass) {
        // Sets the flag to true before going back, so a screen that had blocked back through
        // mIsSupportBack can still be left.
        mIsSupportBack = true;
        back(fragmentClass);
    }

    public void onBackForeground() {
    }

    public void onBackInvoke() {
    }
    /**获取当前Fragment是否支持回退*/
    public boolean isSupportBack() {
        return mIsSupportBack;
    }

    /**Toast提示*/
    public void showToast(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return ;
        }
        // Resolves a "R.string..." name before showing it; other text is shown as given.
        if (tip.startsWith("R.string")) {
            tip = getString(tip);
        }
        ToastUtils.showToast(mActivity, tip);
    }



}
