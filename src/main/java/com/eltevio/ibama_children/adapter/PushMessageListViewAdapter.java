/*
 * Lists push messages, one row per PushMessageBean, showing sender name, content and time. Three
 * bean fields set each row's display state: whether the delete-selection icon shows, which of two
 * images it uses, and whether the content is drawn in fake bold. The holder is stored in the view
 * tag, but its views are looked up again on every bind.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.PushMessageBean;

import java.util.List;

public class PushMessageListViewAdapter extends BaseAdapter {

	private List<PushMessageBean> pushMessageList;
	private Context mContext;

	public PushMessageListViewAdapter(List<PushMessageBean> beanList, Context mContext) {
		super();
		this.pushMessageList = beanList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return pushMessageList == null ? 0 : pushMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return pushMessageList == null ? null : pushMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PushMessageBean bean = pushMessageList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pushmessage_item, null, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These lookups run for new and recycled rows alike, so the holder always points at the
		// current view's children.
		holder.from_name = (TextView) convertView.findViewById(R.id.from_message_name);
		holder.content = (TextView) convertView.findViewById(R.id.from_message_conten);
		holder.from_time = (TextView) convertView.findViewById(R.id.from_message_time);
		holder.flagEditIV = (ImageView) convertView.findViewById(R.id.message_select_delete);
		// The selection icon is hidden only while flagEdit equals "编辑"; any other value shows it.
		if(bean.flagEdit.equals("编辑")){
			holder.flagEditIV.setVisibility(View.GONE);
		}else{
			holder.flagEditIV.setVisibility(View.VISIBLE);
		}
		// flagDelet picks between the two images: fenxiangwan when true, fenxiangzhong when false.
		if(bean.flagDelet){
			holder.flagEditIV.setImageResource(R.drawable.fenxiangwan);
		}else{
			holder.flagEditIV.setImageResource(R.drawable.fenxiangzhong);
		}
		// Only readflag 1 gives normal text, and any other value, including 0, draws the content
		// in fake bold; both branches set the paint because the row may be recycled.
		if(bean.readflag == 1){
			holder.content.getPaint().setFakeBoldText(false);
		}else{
			holder.content.getPaint().setFakeBoldText(true);
		}
		holder.from_name.setText(bean.name);
		holder.content.setText(bean.content);
		holder.from_time.setText(bean.datatime);
		return convertView;
	}

	private class ViewHolder {
		private ImageView flagEditIV;
		private TextView from_name;
		private ImageView flagIsReadIV;
		private TextView content;
		private TextView from_time;
	}
}
