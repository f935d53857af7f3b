/*
 * Lists message-board entries using the same row layout as the reminder list, plus a voice-message
 * block. Each row shows a nickname or device id, either text content or a voice duration, and a
 * time or date label chosen by comparing the record date with the date captured when the adapter
 * was built. Row views are looked up once and cached in a ViewHolder stored in the view tag.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.BoardsBean;
import com.eltevio.ibama_children.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageBoardAdapter extends BaseAdapter {

	private List<BoardsBean.Words> mBeanList;
	private Context mContext;
	/**
	 * Today's date as yyyy-MM-dd, taken once in the constructor and compared with every row.
	 */
	private String date;

	public MessageBoardAdapter(List<BoardsBean.Words> beanList, Context mContext) {
		super();
		this.mBeanList = beanList;
		this.mContext = mContext;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date());
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		BoardsBean.Words bean = mBeanList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_memoactivity, null, false);
			holder.iv_memo_item = (ImageView) convertView.findViewById(R.id.iv_memo_item);
			holder.tv_title_memo_item = (TextView) convertView.findViewById(R.id.tv_title_memo_item);
			holder.ll_mesg_memo_item = (LinearLayout) convertView.findViewById(R.id.ll_mesg_memo_item);
			holder.tv_time_memo_item = (TextView) convertView.findViewById(R.id.tv_time_memo_item);
			holder.tv_mesg_memo_item = (TextView) convertView.findViewById(R.id.tv_mesg_memo_item);
			holder.tv_date_memeo_item = (TextView) convertView.findViewById(R.id.tv_date_memeo_item);
			holder.iv_mesg_memo_item = (ImageView) convertView.findViewById(R.id.iv_mesg_memo_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_memo_item.setImageResource(R.drawable.logo);
		holder.tv_title_memo_item.setText(TextUtils.isEmpty(bean.getNickname()) ? bean.getDeviceid() : bean
				.getNickname());
		// A non-empty content string means a text message, so the voice block is hidden; an empty
		// one means a voice message.
		if (!bean.getContent().equals("")) {
			holder.tv_mesg_memo_item.setText(bean.getContent());
			holder.ll_mesg_memo_item.setVisibility(View.GONE);
		} else {
			// The text is cleared because a recycled row may still hold an earlier text message.
			holder.tv_mesg_memo_item.setText("");
			// Shows the voice length followed by a double-quote mark, so a voice time of 8
			// displays as 8".
			holder.tv_time_memo_item.setText(bean.getVoiceTime() + "\"");
			holder.ll_mesg_memo_item.setVisibility(View.VISIBLE);
		}
		// Both strings are built for every row, but only one is shown: the time when the record's
		// date string equals today's, otherwise the date.
		String dateStr = DateUtils.getDateStr(bean.getRecord_time());
		String timeStr = DateUtils.getTimeStr2(bean.getRecord_time());
		if (date.equals(dateStr)) {
			holder.tv_date_memeo_item.setText(timeStr);
		} else {
			holder.tv_date_memeo_item.setText(dateStr);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_memo_item;
		private TextView tv_title_memo_item;
		private LinearLayout ll_mesg_memo_item;
		private TextView tv_time_memo_item;
		private TextView tv_mesg_memo_item;
		private TextView tv_date_memeo_item;
		private ImageView iv_mesg_memo_item;
	}
}
