/*
 * Shows a popup of coupon entries read from DataManager's "couponListData" entry. The receive
 * button records an action mark, sets the user-center route to "voucherList", opens
 * UserCenterActivity and then closes the host. The delete button only closes the host.
 */
package com.valrevo.shuiyusdk.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.CouponListAdapter;

import java.util.List;

/**
 * 优惠券页面
 *
 */
public class CouponFragment extends BaseFragment {

	private Button sy_btn_coupon_receive;
	private Button sy_btn_coupon_delete;
	private ListView sy_lv_coupon_listview;
	private CouponListAdapter mCouponListAdapte;

	@Override
	protected void onRootViewInflated(View root) {
		sy_lv_coupon_listview = (ListView) findView("R.id.sy_lv_coupon_listview");
		// castList may return null, for example when no coupon data is stored, and then the list
		// view gets no adapter.
		List<String> couponDatas = SYUtils.castList(DataManager.getInstance().getData("couponListData"), String.class);
		if (couponDatas != null) {
			mCouponListAdapte = new CouponListAdapter(mActivity, couponDatas);
			sy_lv_coupon_listview.setAdapter(mCouponListAdapte);
		}
		sy_lv_coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item taps are only logged and trigger no action.
				Log.d("SYSDK-1.1.11", "position = "+position);
			}
		});
		sy_btn_coupon_receive = (Button) findView("R.id.sy_btn_coupon_receive");
		sy_btn_coupon_receive.setOnClickListener(listener);
		sy_btn_coupon_delete = (Button) findView("R.id.sy_btn_coupon_delete");
		sy_btn_coupon_delete.setOnClickListener(listener);

	}

	@Override
	protected String getRootName() {
		return "R.layout.sy_fragment_coupon";
	}

	@Override
	public void onClicks(int viewId) {
		if (viewId == sy_btn_coupon_receive.getId()) {
			//埋点
			SYBaseInfo.sendActionMark("sdkClickGetVoucher");
			// The route is set before UserCenterActivity starts so that activity can read which
			// page to show.
			SYBaseInfo.getInstance().userCenterRouting = "voucherList";
			Intent intent = new Intent();
			intent.setClass(mActivity, UserCenterActivity.class);
			mActivity.startActivity(intent);
			close();
		} else if (viewId == sy_btn_coupon_delete.getId()) {
			close();
		}
	}

	@Override
	public boolean isSupportBack() {
		return false;
	}

	
}
