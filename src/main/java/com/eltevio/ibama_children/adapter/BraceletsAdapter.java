/*
 * Lists bracelets by nickname. A tap on a row opens a screen chosen by the static
 * BraceletsActivity.isremindcomein. If that value is null or empty, it opens
 * BraceletInformationActivity with the whole bean. If it is "fuyao", it opens RemindActivity with
 * the bracelet id and that remind type. Any other value opens RemindActivity with the bracelet id,
 * the account id and the remind type "jiuzuo".
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.BraceletInformationActivity;
import com.eltevio.ibama_children.activity.BraceletsActivity;
import com.eltevio.ibama_children.activity.RemindActivity;
import com.eltevio.ibama_children.domain.BraceletsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BraceletsAdapter extends BaseAdapter {

	private List<BraceletsBean.Bracelets> mBeanList;
	private Context mContext;
	/**
	 * Holds the device's current day as yyyy-MM-dd, formatted once when the adapter is built.
	 */
	private String date;

	public BraceletsAdapter(List<BraceletsBean.Bracelets> beanList, Context mContext){
		this.mBeanList = beanList;
		this.mContext = mContext;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date());
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never reads from it.
		return mBeanList == null ? 0 : mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList == null ? null : mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BraceletsBean.Bracelets bean = mBeanList.get(position);
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bracelets,null,false);
			holder.rl_bracelets_layout = (RelativeLayout) convertView.findViewById(R.id.rl_bracelets_layout);
			holder.tv_bracelets_name = (TextView) convertView.findViewById(R.id.tv_bracelets_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_bracelets_name.setText(bean.getNickname());
		holder.rl_bracelets_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read when the row is tapped, not when it is bound, so its current
				// value decides. TextUtils.isEmpty also covers null, so the equals below is called
				// only on a non-null string.
				if(TextUtils.isEmpty(BraceletsActivity.isremindcomein)){
					Intent intent = new Intent(mContext,BraceletInformationActivity.class);
					// For this overload, putExtra requires the bean to be Serializable or
					// Parcelable.
					intent.putExtra("braceletbean", bean);
					mContext.startActivity(intent);
				}else {
					if (BraceletsActivity.isremindcomein.equals("fuyao")) {
						Intent intent = new Intent(mContext,RemindActivity.class).putExtra("braceletid", bean.getBraceletid()).putExtra("remindtype", "fuyao");
						mContext.startActivity(intent);
					}else {
						// Only this branch adds the account id, which is read straight from the
						// bean's field.
						Intent intent = new Intent(mContext,RemindActivity.class).putExtra("braceletid", bean.getBraceletid()).putExtra("accountid", bean.accountid).putExtra("remindtype", "jiuzuo");
						mContext.startActivity(intent);
					}
				}

			}
		});
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout rl_bracelets_layout;
		private TextView tv_bracelets_name;
	}
}
