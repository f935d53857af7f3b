/*
 * Lists shared files grouped by date. Each row shows one group's put date as a heading above a
 * grid that does not scroll and holds that group's detail files. Each getView call builds a new
 * DefaultPicItemGVAdapter for the grid and hands it the full list, the group's files and islean,
 * so islean must be set before rows are drawn.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;
import com.eltevio.ibama_children.widget.NoScrollGridView;

import java.util.List;

public class DefaultPicListViewAdapter extends BaseAdapter {
	Context mContext;
	List<ShareFilesByDateBean.Files> mInfoList;
	/**
	 * Holds the grid adapter of whichever row was bound last; every getView call replaces it.
	 */
	public DefaultPicItemGVAdapter defaultpicitemgvadapter;
	public boolean islean;
	public DefaultPicListViewAdapter(List<ShareFilesByDateBean.Files> infoBeans,Context context){
		this.mContext = context;
		this.mInfoList = infoBeans;
	}
	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for rows to
	 * redraw.
	 */
	public void setData(List<ShareFilesByDateBean.Files> infoBeans){
		this.mInfoList = infoBeans;
	}
	@Override
	public int getCount() {
		return mInfoList.size() != 0 ?mInfoList.size():0;
	}
	@Override
	public Object getItem(int position) {
		return mInfoList.get(position) != null ?mInfoList.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareFilesByDateBean.Files infoBean = mInfoList.get(position);
		
		ViewHoldler viewHolder;
		if (convertView == null){
			viewHolder = new ViewHoldler();
			convertView = View.inflate(mContext, R.layout.item_default_pic, null);
			viewHolder.tv_item_change_num = (TextView) convertView.findViewById(R.id.tv_item_default_pic);
			viewHolder.gv_item_change_roomnum = (NoScrollGridView) convertView.findViewById(R.id.gv_item_default_pic);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHoldler) convertView.getTag();	
		}
		// The transparent selector hides the grid's press highlight, and it is applied on every
		// bind, not only when the row is inflated.
		viewHolder.gv_item_change_roomnum.setSelector(new ColorDrawable(Color.TRANSPARENT));
		viewHolder.tv_item_change_num.setText(infoBean.getPut_date());
		defaultpicitemgvadapter = new DefaultPicItemGVAdapter(mInfoList,infoBean.getDetailfiles(),mContext,islean);
		viewHolder.gv_item_change_roomnum.setAdapter(defaultpicitemgvadapter);
		notifyDataSetChanged();
		return convertView;
	}
	class ViewHoldler{
		TextView tv_item_change_num;
		NoScrollGridView gv_item_change_roomnum;
	}

}
