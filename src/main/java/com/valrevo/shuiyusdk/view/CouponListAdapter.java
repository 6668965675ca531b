/*
 * Feeds a list view with coupon rows, where each list entry is a JSON object string that getView
 * parses on every bind and copies four fields from into text views. Row views are recycled through
 * the Item holder stored as the view's tag, so inflation and the four resource-id lookups run only
 * when no recycled row is offered.
 */
package com.valrevo.shuiyusdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevo.shuiyusdk.utils.SYUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListAdapter extends BaseAdapter {

    /**
     * Each entry must be a JSON object string with the keys typeNumerical, voucherDesc,
     * conditionAmount and date; the list is held as passed in, not copied.
     */
    private List<String> mCouponList;

    protected LayoutInflater mInflater;

    private Context mContext;

    public CouponListAdapter(Context context, List<String> couponList) {
        mContext  = context;
        mInflater = LayoutInflater.from(context);
        mCouponList = couponList;
    }

    @Override
    public int getCount() {
        return mCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids change if entries are inserted or removed.
        return position;
    }

    /**
     * Holder for one row's text views, kept as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    public static class Item {
        public TextView sy_tv_price;
        public TextView sy_tv_title;
        public TextView sy_tv_msg_01;
        public TextView sy_tv_msg_02;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Item item;
        if (convertView == null) {
            item = new Item();
            convertView = mInflater.inflate(SYUtils.getResId(mContext,"R.layout.sy_item_coupon"), parent, false);
            item.sy_tv_price = convertView.findViewById(SYUtils.getResId(mContext,"R.id.sy_tv_price"));
            item.sy_tv_title = convertView.findViewById(SYUtils.getResId(mContext,"R.id.sy_tv_title"));
            item.sy_tv_msg_01 = convertView.findViewById(SYUtils.getResId(mContext,"R.id.sy_tv_msg_01"));
            item.sy_tv_msg_02 = convertView.findViewById(SYUtils.getResId(mContext,"R.id.sy_tv_msg_02"));
            convertView.setTag(item);
        } else {
            // A recycled view was made by this method, so its tag is always an Item.
            item = (Item) convertView.getTag();
        }

        // Any malformed string or missing key throws JSONException, which is only logged; fields
        // set before the failing key keep their new text, and the rest keep what a recycled row
        // showed before.
        try {
            JSONObject couponItem = new JSONObject(mCouponList.get(position));
            item.sy_tv_price.setText(couponItem.getString("typeNumerical"));
            item.sy_tv_title.setText(couponItem.getString("voucherDesc"));
            item.sy_tv_msg_01.setText(couponItem.getString("conditionAmount"));
            item.sy_tv_msg_02.setText(couponItem.getString("date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;

    }
}
