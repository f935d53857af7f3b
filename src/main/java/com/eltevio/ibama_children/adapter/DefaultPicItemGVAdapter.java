/*
 * Grid adapter for one day's pictures. Each cell binds a thumbnail through xUtils and opens
 * ShowPhotoActivity with the whole day list and the tapped id. In edit mode it shows a toggle
 * whose state mirrors the static picIdList. Because selection lives in that static list as string
 * ids, it is shared by every grid and survives view recycling. Constructing any adapter resets the
 * static isshow flag for all of them.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.ShowPhotoActivity;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 相册中一天的图片网格：点图片看大图，编辑状态下勾选图片
 */
public class DefaultPicItemGVAdapter extends BaseAdapter {
	/**
	 * 所有网格共用：勾选的图片 id
	 */
	public static List<String> picIdList = new ArrayList<String>();
	/**
	 * 是否处于编辑状态（显示勾选框），每次新建时更新
	 */
	public static boolean isshow;
	/**
	 * "1" 为背景图片页，"0" 为默认图片页，传给大图界面
	 */
	public static String isbackpic = "0";

	private List<ShareFilesByDateBean.Files> mAllList;
	private List<ShareFilesByDateBean.Files.Detailfiles> mInfoList;
	private Context context;

	public DefaultPicItemGVAdapter(List<ShareFilesByDateBean.Files> allList,
			List<ShareFilesByDateBean.Files.Detailfiles> infoList, Context context, boolean lean) {
		mAllList = allList;
		mInfoList = infoList;
		this.context = context;
		isshow = lean;
	}

	@Override
	public int getCount() {
		// Cells come from infoList, while the full list only travels to the viewer.
		return mInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShareFilesByDateBean.Files.Detailfiles photoInfo = mInfoList.get(position);
		final ViewHoldler viewHoldler;
		// Recycled rows reuse their holder, so every per-row value below is set again on each
		// call, including listeners and checked state.
		if (convertView == null) {
			viewHoldler = new ViewHoldler();
			convertView = View.inflate(context, R.layout.item_gv_default_pic, null);
			viewHoldler.iv_item_gv_default_pic = (ImageView) convertView.findViewById(R.id.iv_item_gv_default_pic);
			viewHoldler.iv_select_mage = (ToggleButton) convertView.findViewById(R.id.iv_select_mage);
			convertView.setTag(viewHoldler);
		} else {
			viewHoldler = (ViewHoldler) convertView.getTag();
		}
		x.image().bind(viewHoldler.iv_item_gv_default_pic, photoInfo.getThumbnail());
		viewHoldler.iv_item_gv_default_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowPhotoActivity.class);
				intent.putExtra("info", (Serializable) mAllList);
				// Ids are passed and stored as strings, so id 42 becomes "42", matching the
				// entries in picIdList.
				intent.putExtra("id", photoInfo.getId() + "");
				intent.putExtra("isbackpic", isbackpic);
				context.startActivity(intent);
			}
		});
		viewHoldler.iv_select_mage.setVisibility(isshow ? View.VISIBLE : View.GONE);
		viewHoldler.iv_select_mage.setChecked(picIdList.contains(photoInfo.getId() + ""));
		viewHoldler.iv_select_mage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ToggleButton has already flipped its state when onClick runs, so isChecked gives
				// the new state.
				if (viewHoldler.iv_select_mage.isChecked()) {
					picIdList.add(photoInfo.getId() + "");
				} else {
					picIdList.remove(photoInfo.getId() + "");
				}
			}
		});
		return convertView;
	}

	class ViewHoldler {
		ToggleButton iv_select_mage;
		ImageView iv_item_gv_default_pic;
	}
}
