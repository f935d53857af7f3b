/*
 * Backs a photo-picking grid of square cells, each with a thumbnail and a checkbox. getView sizes
 * new cells from the screen width and column count, loads the thumbnail through ImageLoader and
 * mirrors each PhotoInfo's chosen flag on the checkbox. A checkbox click writes the flag back to
 * the PhotoInfo and passes the whole list to the host, which must be the Context given to the
 * constructor.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.PhotoInfo;
import com.eltevio.ibama_children.widget.selectphoto.ThumbnailsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择图片的网格：每格一张缩略图和一个勾选框，勾选变化后把整个列表交给宿主界面
 */
public class PhotoAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhotoInfo> mList;
	private GridView mGridView;
	private OnPhotoSelectClickListener mListener;

	/**
	 * context 须实现 OnPhotoSelectClickListener
	 */
	public PhotoAdapter(Context context, List<PhotoInfo> list, GridView gridView) {
		mContext = context;
		mList = list;
		mGridView = gridView;
		// A Context that does not implement the listener makes this cast throw ClassCastException
		// when the adapter is built.
		mListener = (OnPhotoSelectClickListener) context;
	}

	/**
	 * Only swaps the reference; the grid redraws only after the caller calls notifyDataSetChanged.
	 */
	public void setList(List<PhotoInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selectphoto, parent, false);
			// 方格：屏幕宽度按列数平分
			int side = IbmApplication.getDisplayMetrics().widthPixels / Math.max(1, mGridView.getNumColumns());
			// Size is set only on first inflation, so recycled cells keep it; a 1080 px wide
			// screen with 3 columns gives 360 × 360 cells, and a column count below 1 counts as 1.
			convertView.setLayoutParams(new AbsListView.LayoutParams(side, side));
			holder = new ViewHolder();
			holder.iv_photo_item = (ImageView) convertView.findViewById(R.id.iv_photo_item);
			holder.cb_photo_item = (CheckBox) convertView.findViewById(R.id.cb_photo_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoInfo info = mList.get(position);
		ImageLoader.getInstance().displayImage(ThumbnailsUtil.get(info.getImageId(), info.getFilePath()),
				holder.iv_photo_item);
		// A recycled checkbox still shows the last photo's state, so it is reset from this
		// PhotoInfo on every bind.
		holder.cb_photo_item.setChecked(info.isChoose());
		// An OnClickListener, not a checked-change listener, so the setChecked above never fires
		// the callback; rebinding captures the current PhotoInfo.
		holder.cb_photo_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setChoose(holder.cb_photo_item.isChecked());
				// The host gets the full list and must scan it for chosen items itself.
				mListener.onPhotoSelectClickListener(mList);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_photo_item;
		CheckBox cb_photo_item;
	}

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(List<PhotoInfo> list);
	}
}
