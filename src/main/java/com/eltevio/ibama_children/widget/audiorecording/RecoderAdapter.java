/*
 * Shows each Recorder as one list row holding its length rounded to whole seconds, followed by a
 * double quote mark.
 */
package com.eltevio.ibama_children.widget.audiorecording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.Recorder;

import java.util.List;

/**
 * 录好的语音：每行一段，显示它的秒数
 */
public class RecoderAdapter extends ArrayAdapter<Recorder> {

	private final LayoutInflater mInflater;

	public RecoderAdapter(Context context, List<Recorder> datas) {
		// The resource id -1 is never used, because getView inflates item_recorder itself.
		super(context, -1, datas);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recorder, parent, false);
		}
		TextView time = (TextView) convertView.findViewById(R.id.id_recorder_time);
		// E.g. a time of 3.6 rounds to 4 and shows as 4".
		time.setText(Math.round(getItem(position).getTime()) + "\"");
		return convertView;
	}
}
