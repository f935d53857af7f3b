/*
 * Presents each device in the shared device list as an expandable group whose children are the
 * same four fixed feature labels. Tapping a child opens the matching screen for that group's
 * device: the memo list, the message board, or the bracelet screen with an isremindcomein extra of
 * fuyao or jiuzuo. Group rows show the device name or id and switch their indicator image between
 * expanded and collapsed.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.BraceletsActivity;
import com.eltevio.ibama_children.activity.MemoActivity;
import com.eltevio.ibama_children.activity.MessageBoardActivity;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.List;
import java.util.Map;

/***
 * Adapter class for child.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private List<List<Map<String, String>>> mChilds;
	/**
	 * A single row of labels shared by all groups; getChild and getChildrenCount ignore the group
	 * index and always read row 0.
	 */
	private String[][] children = new String[][] { { "备忘录", "留言板", "服药提醒", "久坐提醒"}
			
	};
	private Context mContext;
	private List<DevicesBean.Devices> groups;
	/**
	 * Set in getGroupView whenever a group is drawn expanded. It holds the id of the last expanded
	 * group rendered; a child click sends the id of its own group.
	 */
	private String deviceID;// 获取某个di

	/**
	 * Takes the groups from Constant.mDevices by reference, not as a copy, so that list must be
	 * non-null before the list view asks for groups.
	 */
	public MyExpandableListAdapter(Context context) {
		super();
		// mContext
		this.mContext = context;
		// groups
		this.groups = Constant.mDevices;
	}

	@Override
	public Object getChild(int groupPosition, final int childPosition) {
		return children[0][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[0].length;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		View v = View.inflate(mContext, R.layout.expandablelist_item2, null);
		// Read when the row is built, so the click sends the device of this row's own group.
		final String deviceID = ((DevicesBean.Devices) getGroup(groupPosition)).getDeviceid();
		TextView tv = (TextView) v.findViewById(R.id.tv_child_item);
		tv.setText(getChild(groupPosition, childPosition).toString());
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branches follow the order of the labels in children[0]; positions 2 and 3
				// both open BraceletsActivity and differ only in the isremindcomein value.
				if (childPosition == 0) {
					Intent intent = new Intent(mContext, MemoActivity.class).putExtra("deviceid", deviceID);
					mContext.startActivity(intent);
				} else if (childPosition == 1) {
					Intent intent = new Intent(mContext, MessageBoardActivity.class).putExtra("deviceid", deviceID);
					mContext.startActivity(intent);
				}  else if(childPosition == 2){
					mContext.startActivity(new Intent(mContext, BraceletsActivity.class).putExtra("deviceid", deviceID).putExtra("isremindcomein", "fuyao"));
				}else if(childPosition == 3){
					mContext.startActivity(new Intent(mContext, BraceletsActivity.class).putExtra("deviceid", deviceID).putExtra("isremindcomein", "jiuzuo"));
				}
			}
		});
		return v;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v;

		if (convertView == null) {
			// Group rows reuse convertView, unlike child rows, which are inflated every time.
			v = View.inflate(mContext, R.layout.expandablelist_item, null);
		} else {
			v = convertView;
		}

		TextView textView = (TextView) v.findViewById(R.id.textView);
		final ImageView iv_expandable_item = (ImageView) v.findViewById(R.id.iv_expandable_item);
		DevicesBean.Devices group = (DevicesBean.Devices) getGroup(groupPosition);
		String name = group.getName();
		String deviceid = group.getDeviceid();
		// An empty name falls back to the device id.
		textView.setText(name.equals("") ? deviceid : name);

		// Because group rows are recycled, the indicator image is set in both branches so a reused
		// view never keeps the other state's image.
		if (isExpanded) {
			iv_expandable_item.setBackgroundResource(R.drawable.drop_down);
			DevicesBean.Devices device = (DevicesBean.Devices) getGroup(groupPosition);
			deviceID = device.getDeviceid();
		} else {
			iv_expandable_item.setBackgroundResource(R.drawable.arrow);
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
