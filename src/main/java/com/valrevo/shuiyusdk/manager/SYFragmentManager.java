package com.valrevo.shuiyusdk.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.valrevo.shuiyusdk.fragment.BaseFragment;
import com.valrevo.shuiyusdk.utils.SYUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个FragmentActivity一个实例，管理容器fragment_container中的Fragment栈。
 * 新加入的Fragment盖在栈顶，下面的被隐藏；返回时弹出栈顶，栈空则关闭Activity。
 */
public class SYFragmentManager {

    private static Map<FragmentActivity, SYFragmentManager> sManagers = new HashMap<>();

    private FragmentActivity mActivity;
    private List<Fragment> mStack = new ArrayList<>();

    private SYFragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public static SYFragmentManager getInstance(FragmentActivity activity) {
        SYFragmentManager manager = sManagers.get(activity);
        if (manager == null) {
            manager = new SYFragmentManager(activity);
            sManagers.put(activity, manager);
        }
        return manager;
    }

    /**
     * 显示新的Fragment，隐藏当前栈顶
     */
    public void add(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        Fragment top = getTop();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(SYUtils.getResId(mActivity, "R.id.fragment_container"), fragment, fragment.getClass().getName());
        ft.commitAllowingStateLoss();
        mStack.add(fragment);
    }

    /** 返回上一个Fragment */
    public void back() {
        back(null);
    }

    /**
     * 返回到指定类的Fragment（null为上一个）；栈顶不支持回退时不处理，没有可显示的则关闭Activity
     */
    public void back(Class<?> fragmentClass) {
        Fragment top = getTop();
        if (top instanceof BaseFragment) {
            if (!((BaseFragment) top).isSupportBack()) {
                Log.d("SYSDK-1.1.11", "当前Fragment不支持回退");
                return;
            }
            ((BaseFragment) top).onBackInvoke();
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (top != null) {
            ft.remove(top);
            mStack.remove(top);
        }
        if (fragmentClass != null) {
            while (!mStack.isEmpty() && !fragmentClass.isInstance(getTop())) {
                Fragment f = mStack.remove(mStack.size() - 1);
                ft.remove(f);
            }
        }
        Fragment show = getTop();
        if (show == null) {
            ft.commitAllowingStateLoss();
            mActivity.finish();
            return;
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
        if (show instanceof BaseFragment) {
            ((BaseFragment) show).onBackForeground();
        }
    }

    /** Activity销毁时移除 */
    public void onActivityDestroy() {
        mStack.clear();
        sManagers.remove(mActivity);
    }

    /** Fragment销毁时移出栈 */
    public void onFragmentDestroy(Fragment fragment) {
        mStack.remove(fragment);
    }

    private Fragment getTop() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }
}
