/*
 * Shows the user's devices as groups of an expandable list, with a caller-supplied grid of string
 * labels as the children of each group. Group rows and child rows both start activities for the
 * device of their group: a group tap or child 0 opens the device information screen with the
 * device id and uuid, and child 1 opens the music details screen with the device id. Groups come
 * from the given list and children[i] supplies the labels for group i, so the array needs a row
 * for each group.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.DetailsMusicActivity;
import com.eltevio.ibama_children.activity.DeviceInformationActivity;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.List;

/***
 * Adapter class for child.我的设备列表
 */
public class MyDeviceDetailsExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<DevicesBean.Devices> groups;
	/**
	 * Indexed as children[group][child]; getChildrenCount uses each row's own length, so groups
	 * may have different numbers of children.
	 */
	private String[][] children;
	private LayoutInflater mInflater;
	/**
	 * Set only by a group row's click handler, with the id of the last group tapped. Child clicks
	 * send the device of their own group.
	 */
	private String deviceID;

	/**
	 * The list and array are stored by reference, not copied.
	 */
	public MyDeviceDetailsExpandableListAdapter(Context context, LayoutInflater mInflater, List<DevicesBean.Devices> group,
			String[][] childern) {
		super();
		this.mContext = context;
		this.mInflater = mInflater;
		this.groups = group;
		this.children = childern;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so each child row
		// gets a fresh click listener.
		View v = View.inflate(mContext, R.layout.mydevicedetailsexpandablelist_item2, null);
		TextView tv = (TextView)v.findViewById(R.id.tv_mydeviceexpanda_item2);
		ImageView view = (ImageView) v.findViewById(R.id.iv_head_mydeviceexpanda_item2);
		
		// The label comes from the array, but the click action depends only on the child position,
		// so reordering a row of labels changes what each label opens.
		tv.setText(getChild(groupPosition, childPosition).toString());
		v.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Child 0 opens device information and child 1 opens music details, both for this
				// group's device. Other child positions do nothing when clicked.
				DevicesBean.Devices device = (DevicesBean.Devices) getGroup(groupPosition);
				if (childPosition == 0) {
					Intent intent = new Intent(mContext,DeviceInformationActivity.class).putExtra("deviceid", device.getDeviceid()).putExtra("deviceUuid", device.getUuid());
					mContext.startActivity(intent);
				} else if (childPosition == 1) {
					Intent intent = new Intent(mContext, DetailsMusicActivity.class).putExtra("deviceid", device.getDeviceid());
					mContext.startActivity(intent);
				}				
			}});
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
			v = mInflater.inflate(R.layout.mydevicedetailsexpandablelist_item, null);
		} else {
			v = convertView;
		}
		final TextView tv_mydeviceexpanda_item = (TextView)v.findViewById(R.id.tv_mydeviceexpanda_item);
		final ImageView view = (ImageView) v.findViewById(R.id.iv_mydeviceexpanda_item);
		DevicesBean.Devices group = (DevicesBean.Devices) getGroup(groupPosition);
		String name = group.getName();
		String deviceid = group.getDeviceid();
		// An empty name falls back to the device id.
		tv_mydeviceexpanda_item.setText(name.equals("") ? deviceid : name);
		
		// The listener is set on every bind, so a recycled view opens the device at its current
		// groupPosition, looked up again when tapped.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					DevicesBean.Devices device = (DevicesBean.Devices) getGroup(groupPosition);
					final String deviceUuid = device.getUuid();
					// Stored on the adapter as the last group tapped.
					deviceID = device.getDeviceid();
					Intent intent = new Intent(mContext,DeviceInformationActivity.class).putExtra("deviceid", deviceID).putExtra("deviceUuid", deviceUuid);
					mContext.startActivity(intent);							
			}
		});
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
