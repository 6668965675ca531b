/*
 * Counts down on a button, showing the whole intervals left followed by a localized suffix on each
 * tick, then enabling the button with a localized retry label when time runs out.
 */
package com.valrevo.shuiyusdk.base;

import android.os.CountDownTimer;
import android.widget.Button;

import com.valrevo.shuiyusdk.utils.SYUtils;

public class SendCodeTimer extends CountDownTimer {

    long mCountDownInterval;

    private Button btn;

    public SendCodeTimer(long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mCountDownInterval = countDownInterval;
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程
        // Integer division floors: with a 1000 ms interval and 59400 ms left the button shows 59.
        btn.setText((millisUntilFinished / mCountDownInterval) + SYUtils.getLanguage("sy_phonelogin_get_code_latter"));
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        btn.setEnabled(true);
        btn.setText(SYUtils.getLanguage("sy_phonelogin_again_get"));
    }
}
