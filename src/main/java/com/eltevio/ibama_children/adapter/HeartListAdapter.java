/*
 * Feeds one list view with history rows of one of three kinds: heart-rate records, sugar records
 * or pressure records. Each constructor stores only one list, and the flag value picks which list
 * getCount, getItem and getView read: 1 for sugars, 2 for pressure, and any other value for heart
 * rate (the two-argument constructor leaves it at 0). Every row uses the same layout, and getView
 * shows the two pressure fields only in pressure mode.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.HeartRateHistoryBean;
import com.eltevio.ibama_children.domain.PressureBean;
import com.eltevio.ibama_children.utils.TimeUtils;

import java.util.List;

public class HeartListAdapter extends BaseAdapter {
	private Context context;
	private List<HeartRateHistoryBean.HeartData> heartList;
	private List<HeartRateHistoryBean.Sugars> sugarsList;
	private List<PressureBean> pressureList;
	
	/**
	 * Stays 0 when the two-argument constructor is used, which selects the heart-rate list.
	 */
	private int flag;
	public HeartListAdapter(Context context, List<HeartRateHistoryBean.HeartData> heartList) {
		super();
		this.context = context;
		this.heartList = heartList;
	}
	public HeartListAdapter(Context context, List<HeartRateHistoryBean.Sugars> sugarsList, int flag) {
		super();
		this.context = context;
		this.sugarsList = sugarsList;
		this.flag = flag;
	}
	
	/**
	 * The byte parameter keeps this overload apart from the sugar one, but the mode still comes
	 * from the value, so a flag of 2 is needed for pressureList to be read.
	 */
	public HeartListAdapter(Context context, List<PressureBean> pressureList, byte flag) {
		super();
		this.context = context;
		this.pressureList = pressureList;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// Counts only the list the flag selects and gives 0 if that list is null; for example, the
		// sugar constructor called with flag 2 yields 0 rows because pressureList is never set.
		int size = 0;
		if(flag == 1){
			if(sugarsList != null){
				size = sugarsList.size();
			}
		}else if(flag == 2){
			if(pressureList != null){
				size = pressureList.size();
			}
		}else {
			if(heartList != null){
				size = heartList.size();
			}
		}
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Picks the list by the same flag tests as getCount, so positions line up with the row
		// count.
		return flag == 1?sugarsList.get(position):flag == 2 ? pressureList.get(position):heartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.list_heart_rate_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
			viewHolder.tvHeratOrMBGValue = (TextView) convertView.findViewById(R.id.tv_heart_or_mbg_value);
			viewHolder.tvSBPValue = (TextView) convertView.findViewById(R.id.tv_sbp);
			viewHolder.tvDBPValue = (TextView) convertView.findViewById(R.id.tv_dbp);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The flag set at construction decides the branch for every row; each branch sets the
		// visibility of the pressure fields itself.
		if(flag == 1){
			
			viewHolder.tvSBPValue.setVisibility(View.GONE);
			viewHolder.tvDBPValue.setVisibility(View.GONE);
			HeartRateHistoryBean.Sugars sugarsBean = sugarsList.get(position);
			
			viewHolder.tvTime.setText(TimeUtils.getTime(sugarsBean.record_time));
			viewHolder.tvHeratOrMBGValue.setText(sugarsBean.sugar + "");
		}else if(flag == 2){
			PressureBean pressure = pressureList.get(position);
			viewHolder.tvSBPValue.setVisibility(View.VISIBLE);
			viewHolder.tvDBPValue.setVisibility(View.VISIBLE);
			viewHolder.tvTime.setText(TimeUtils.getTime(pressure.record_time));
			// Systolic and diastolic values go to their own fields, while the shared value field
			// shows maibo.
			viewHolder.tvSBPValue.setText(pressure.systolic_pressure + "");
			viewHolder.tvDBPValue.setText("" + pressure.diastolic_pressure);
			viewHolder.tvHeratOrMBGValue.setText(pressure.maibo+"");
		}else {
			viewHolder.tvSBPValue.setVisibility(View.GONE);
			viewHolder.tvDBPValue.setVisibility(View.GONE);
			HeartRateHistoryBean.HeartData heartBean = heartList.get(position);
			viewHolder.tvTime.setText(TimeUtils.getTime(heartBean.getRecordtime()));
			
			// The cast to int drops any fractional part before the value becomes text.
			viewHolder.tvHeratOrMBGValue.setText((int)heartBean.getHeartrate() + "");
		}
		return convertView;
	}
	//进行优化，减少findviewById次数
	private static class ViewHolder{
		TextView tvDBPValue;
		TextView tvHeratOrMBGValue;
		TextView tvSBPValue;
		TextView tvTime;
	}

}
