/*
 * Fills a plain list with one text row per device and leaves clicks to the list's own item
 * listener. It shares its row layout and text id with the music device list.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.List;

/**
 * 我的设备列表：每行显示设备名称，没有名称时显示设备号。
 * 行本身不处理点击，点击交给列表的 OnItemClickListener。
 */
public class MyDeviceDetailsAdapter extends BaseAdapter {
	private List<DevicesBean.Devices> mDevices;
	private Context mContext;

	public MyDeviceDetailsAdapter(List<DevicesBean.Devices> devices, Context context) {
		this.mDevices = devices;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of an exception.
		return mDevices == null ? 0 : mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; either way the text is reset from the
		// current device.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mydevicedetailsexpandablelist_item, parent, false);
		}
		TextView tv_mydeviceexpanda_item = (TextView) convertView.findViewById(R.id.tv_mydeviceexpanda_item);
		DevicesBean.Devices device = mDevices.get(position);
		// TextUtils.isEmpty treats null and "" alike, so a device with name null and id "A1" shows
		// "A1".
		tv_mydeviceexpanda_item.setText(TextUtils.isEmpty(device.getName()) ? device.getDeviceid() : device.getName());
		return convertView;
	}
}
