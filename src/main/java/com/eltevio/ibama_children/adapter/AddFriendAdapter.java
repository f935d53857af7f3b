/*
 * Binds user beans to rows that show an avatar, a nickname, a user id and an add button. A tap on
 * the button reports the row's position to a listener, and the constructor gets that listener by
 * casting the context, so the context must implement OnAddFriendClickListener. Avatars load
 * through Picasso, with a default drawable used when the URL is empty or the load fails.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.AddFriendBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddFriendAdapter extends BaseAdapter {

	private List<AddFriendBean.UserBean> mBeanList;
	private Context mContext;
	private OnAddFriendClickListener onAddFriendClickListener;
	public AddFriendAdapter(List<AddFriendBean.UserBean> beanList, Context mContext){
		mBeanList = beanList;
		this.mContext = mContext;
		// The field is always null here, so the cast always runs, and a context that does not
		// implement the interface throws ClassCastException.
		if (onAddFriendClickListener == null){
			onAddFriendClickListener = (OnAddFriendClickListener) mContext;
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any row.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddFriendBean.UserBean bean = mBeanList.get(position);
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addcontact,null,false);
			holder.add_avatar = (ImageView) convertView.findViewById(R.id.add_avatar);
			holder.add_name = (TextView) convertView.findViewById(R.id.add_name);
			holder.add_cellphone = (TextView) convertView.findViewById(R.id.add_cellphone);
			holder.add_bt = (Button) convertView.findViewById(R.id.add_bt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// The tag is read back below. Because it was just set to this bean's uuid, the check
		// passes whenever the uuid is non-null, and a null uuid skips image loading for this bind.
		holder.add_avatar.setTag(bean.getUuid());
		holder.add_name.setText(bean.getNickname());
		holder.add_cellphone.setText(bean.getUserid());

		String tag = (String) holder.add_avatar.getTag();
		if (tag != null && tag.equals(bean.getUuid())){
			if (!TextUtils.isEmpty(bean.getAvatar())){
				Picasso.with(mContext).load(bean.getAvatar()).error(R.drawable.morentouxiang).into(holder.add_avatar);
				
			}else{
				Picasso.with(mContext).load(R.drawable.morentouxiang).into(holder.add_avatar);
			}
		}
		
		// The listener is set again on every bind, so a recycled button reports the position it
		// shows now and not the one it was first built for.
		holder.add_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddFriendClickListener.onAddFriendListener(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the Context passed to the constructor and called with the tapped row's index.
	 */
	public interface OnAddFriendClickListener{
		void onAddFriendListener(int pos);
	}

	private class ViewHolder {
		private ImageView add_avatar;
		private TextView add_name;
		private TextView add_cellphone;
		private Button add_bt;
	}
}
