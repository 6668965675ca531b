/*
 * Base for SDK screens built from fragments: it hands the default fragment to SYFragmentManager on
 * creation, routes the back key to that manager and notifies it on destroy.
 */
package com.valrevo.shuiyusdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.valrevo.shuiyusdk.manager.SYFragmentManager;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * 获取资源ID
     *
     * @param resStr 格式是：R.id.ID_NAME
     */
    public int getResId(String resStr) {
        // Splits on literal dots, so "R.id.sy_x" yields type "id" and name "sy_x"; a string with
        // fewer than three segments throws ArrayIndexOutOfBoundsException.
        String[] resArr = resStr.split("\\.");
        String resType = resArr[1];
        String resName = resArr[2];
        return getResources().getIdentifier(resName, resType, getPackageName());
    }

    /**
     * 获取Activity默认显示加载的Fragment
     */
    protected abstract Fragment getDefaultFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getDefaultFragment() != null) {
            // getDefaultFragment runs twice, so a subclass that builds a new fragment per call
            // adds the second instance.
            SYFragmentManager.getInstance(this).add(getDefaultFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SYFragmentManager.getInstance(this).onActivityDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key is always consumed here, so the framework's default back handling never
            // runs.
            SYFragmentManager.getInstance(this).back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
