/*
 * Shows one row per device in an expandable list; groups never have children, so tapping a row
 * opens that device's music screen instead of expanding it. getGroupView reads the device through
 * getGroup, shows its name or id, and starts DetailsMusicActivity with the device id. The caller
 * supplies the device list and inflater.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.DetailsMusicActivity;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.List;

/***
 * 音乐：设备列表，每个设备一行，点击进入该设备的音乐
 */
public class MusicExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<DevicesBean.Devices> groups;
	private LayoutInflater mInflater;

	public MusicExpandableListAdapter(Context context, List<DevicesBean.Devices> group, LayoutInflater mInflater) {
		this.mContext = context;
		this.groups = group;
		this.mInflater = mInflater;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return null;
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
		// A recycled row keeps its layout; only the text and click listener are rebound below.
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.mydevicedetailsexpandablelist_item, parent, false);
		final DevicesBean.Devices device = (DevicesBean.Devices) getGroup(groupPosition);
		TextView tv = (TextView) v.findViewById(R.id.tv_mydeviceexpanda_item);
		// equals("") needs a non-null name; an empty name falls back to the device id.
		tv.setText(device.getName().equals("") ? device.getDeviceid() : device.getName());
		// A new listener on every bind makes a recycled row open the device it shows now, not the
		// one it showed before.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device is passed only as the "deviceid" extra.
				mContext.startActivity(new Intent(mContext, DetailsMusicActivity.class)
						.putExtra("deviceid", device.getDeviceid()));
			}
		});
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from getGroupId and getChildId, which return the plain positions.
		return true;
	}
}
