/*
 * Shows reminder entries in a list, one row per MemosBean.Reminders in the given list. The
 * constructor records today's date as a yyyy-MM-dd string once, and getView compares each record's
 * date with it to choose between a time-only and a date-only label. Row views are found once and
 * kept in a ViewHolder stored in the view tag.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.MemosBean;
import com.eltevio.ibama_children.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MemoAdapter extends BaseAdapter{

	private List<MemosBean.Reminders> mBeanList;
	private Context mContext;
	/**
	 * Fixed when the adapter is built, so rows are judged against that day even if the list stays
	 * open past midnight.
	 */
	private String date;
	public MemoAdapter(List<MemosBean.Reminders> beanList,Context mContext) {
		super();
		this.mBeanList = beanList;
		this.mContext = mContext;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mBeanList ==null?0:mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList==null?null:mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MemosBean.Reminders bean = mBeanList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_memoactivity, null, false);
			holder.iv_memo_item = (ImageView) convertView.findViewById(R.id.iv_memo_item);
			holder.tv_title_memo_item = (TextView) convertView.findViewById(R.id.tv_title_memo_item);
			holder.tv_mesg_memo_item = (TextView) convertView.findViewById(R.id.tv_mesg_memo_item);
			holder.tv_date_memeo_item = (TextView) convertView.findViewById(R.id.tv_date_memeo_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_memo_item.setImageResource(R.drawable.logo);
		// TextUtils.isEmpty is true for both null and an empty name, and in either case the user
		// id is shown instead.
		holder.tv_title_memo_item.setText(TextUtils.isEmpty(bean.getName())?bean.getUserid():bean.getName());
		holder.tv_mesg_memo_item.setText(bean.getContent());
		// Same-day records show only the time from getTimeStr2, and others show the date string;
		// the match is an exact string comparison with the constructor's yyyy-MM-dd value.
		if(date.equals(DateUtils.getDateStr(bean.getRecord_time()))){
			holder.tv_date_memeo_item.setText(DateUtils.getTimeStr2(bean.getRecord_time()));
		}else{
			holder.tv_date_memeo_item.setText(DateUtils.getDateStr(bean.getRecord_time()));
		}
		return convertView;
	}

	private  class ViewHolder{
		private ImageView iv_memo_item;
		private TextView tv_title_memo_item;
		private TextView tv_mesg_memo_item;
		private TextView tv_date_memeo_item;
	}
}
