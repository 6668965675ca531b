/*
 * Shows a red-packet popup whose image is loaded from the user's getHongBaoGifAndroidUrl(). The
 * image view stays invisible until the download succeeds or fails, or at once when the URL is
 * empty, so an unfinished image is never shown. Tapping it records an action mark, routes the user
 * center to "redPacket", opens UserCenterActivity and closes the host; the delete button only
 * closes.
 */
package com.valrevo.shuiyusdk.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;

/**
 * 只负责打开红包活动页面
 *
 */
public class RedPacketFragment extends BaseFragment {
	
	private ImageView sy_iv_red_packet;
	private Button sy_btn_red_packet_delete;

	@Override
	protected void onRootViewInflated(View root) {
		sy_iv_red_packet = (ImageView) findView("R.id.sy_iv_red_packet");
		sy_iv_red_packet.setOnClickListener(listener);
		// Hidden until the download finishes so the view is not shown before its image arrives.
		sy_iv_red_packet.setVisibility(View.INVISIBLE);
		sy_btn_red_packet_delete = (Button) findView("R.id.sy_btn_red_packet_delete");
		sy_btn_red_packet_delete.setOnClickListener(listener);
		
		String hongBaoGifAndroidUrl = DataManager.getInstance().mUserData.getHongBaoGifAndroidUrl();
		if (!TextUtils.isEmpty(hongBaoGifAndroidUrl)) {
			UrlHttpUtil.getBitmap(hongBaoGifAndroidUrl, new RequestCallBack.CallBackBitmap() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					Log.d("SYSDK-1.1.11", "RedPacketFragment bitmap = "+bitmap);
					sy_iv_red_packet.setImageBitmap(bitmap);
					sy_iv_red_packet.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFailure(int code, String errorMessage) {
					Log.d("SYSDK-1.1.11", "RedPacketFragment code = "+code);
					// On failure the view is shown anyway, keeping whatever image the layout
					// supplies, so the popup can still be tapped.
					sy_iv_red_packet.setVisibility(View.VISIBLE);
				}
			});
		} else {
			sy_iv_red_packet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String getRootName() {
		return "R.layout.sy_fragment_red_packet";
	}

	@Override
	public void onClicks(int viewId) {
		if (viewId == sy_iv_red_packet.getId()) {
			//埋点
			SYBaseInfo.sendActionMark("sdkClickGetRedBag");
			SYBaseInfo.getInstance().userCenterRouting = "redPacket";
			Intent intent = new Intent();
			intent.setClass(mActivity, UserCenterActivity.class);
			mActivity.startActivity(intent);
			close();
		} else if(viewId==sy_btn_red_packet_delete.getId()) {
			close();
		}
	}

	@Override
	public boolean isSupportBack() {
		return false;
	}
}
