/*
 * Holds SDK state for the whole process in one lazily created instance: a string-keyed map of
 * arbitrary objects, plus the current user and game role. clear() empties the values but keeps the
 * instance. destroy() drops the instance, so the next getInstance() builds a fresh one.
 */
package com.valrevo.shuiyusdk.manager;

import android.util.Log;

import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.UserData;

import java.util.HashMap;

public class DataManager {

    private static DataManager mDataManager;

    private  HashMap<String, Object> mDatas;

    public UserData mUserData = null;

    public GameRoleInfo mRoleInfo = null;

    private DataManager(){
        if (mDatas == null){
            mDatas =new HashMap<>();
        }
    }

    public  static DataManager getInstance(){
        if (mDataManager == null){
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    public void clear(){
        mDatas.clear();
        mUserData = null;
        mRoleInfo = null;
    }

    public void destroy(){
        mDataManager = null;
        mDatas = null;
    }

    /**
     * Returns null both when the key is absent and when it maps to null, and logs an error in
     * either case.
     */
    public  Object getData(String key){
        if (mDatas.get(key)!=null){
            return mDatas.get(key);
        } else {
            Log.e("SYSDK-1.1.11", "mDatas not the key");
            return  null;
        }

    }

    /**
     * When no role has been set, returns a new empty GameRoleInfo that is not stored, so changes
     * made to it are lost.
     */
    public GameRoleInfo getGameRoleInfo(){
        if (mRoleInfo == null){
            return  new GameRoleInfo();
        }
        return  mRoleInfo;
    }

    public UserData getUserData(){
        if (mUserData == null){
            return  new UserData();
        }
        return  mUserData;
    }

    public void  putData(String key,Object value){
        mDatas.put(key,value);
    }

}
