/*
 * Watches the accelerometer for a shake and then brings back the floating view. registerListener
 * resets the trigger flag and subscribes this singleton at UI rate; the first reading past the
 * threshold clears SYFloatViewManager's manualHide, shows the view and unsubscribes, so each
 * registration triggers at most once.
 */
package com.valrevo.shuiyusdk.base;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.valrevo.shuiyusdk.manager.SYFloatViewManager;

public class ShakeHelper implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private boolean isShake = false;

    private static ShakeHelper mInstance;

    public static ShakeHelper getInstance(){
        synchronized (ShakeHelper.class){
            if (null == mInstance){
                mInstance = new ShakeHelper();
            }
            return  mInstance;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        float x;
        float y;
        float z;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            x = event.values[0]; // x轴方向的重力加速度，向右为正
            y = event.values[1]; // y轴方向的重力加速度，向前为正
            z = event.values[2]; // z轴方向的重力加速度，向上为正
            // Android reports these values in m/s² including gravity, so a device at rest reads
            // about 9.8 on one axis and stays under 17; a reading beyond ±17 on any axis counts.
            if (Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17){
                // isShake blocks repeat handling of readings that arrive before unregistering
                // takes effect; only registerListener clears it.
                if (!isShake){
                    isShake = true;
                    Log.d(Constants.TAG, "onSensorChanged:摇动");
                    SYFloatViewManager.getInstance().manualHide = false;
                    SYFloatViewManager.getInstance().show(true);
                    unregisterListener();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerListener(Activity activity){
        Log.d(Constants.TAG, "registerListener");
        isShake = false;
        //获取传感器管理器
        mSensorManager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        if(null != mSensorManager){
            // 获得加速度传感器
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(null != mAccelerometerSensor){
                mSensorManager.registerListener(this,mAccelerometerSensor,SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Does nothing before the first registerListener call, since mSensorManager is still null
     * then.
     */
    public void unregisterListener(){
        Log.d(Constants.TAG, "unregisterListener");
        if(null != mSensorManager){
            mSensorManager.unregisterListener(this);
        }
    }

}
