/*
 * Shows a list of MP3 entries, each with a play switch and a share button, and plays the tapped
 * entry through one MediaPlayer field. Each Mp3Bean carries isPlay (0 stopped, 1 playing) and
 * isShare, and each row's icons are drawn from these flags plus a share progress. That progress is
 * read from the "myuuid" preferences under the key user name + title +
 * DetailsMusicActivity.deviceid. Share and delete taps go to the hosting Context, which must
 * implement both listener interfaces. A tap that starts a share raises the static
 * DetailsMusicActivity.isShareNum.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.DetailsMusicActivity;
import com.eltevio.ibama_children.domain.Mp3Bean;
import com.eltevio.ibama_children.utils.Tools;

import java.util.List;

public class DetailsMusicAdapter extends BaseAdapter{
	private List<Mp3Bean> mBeanList;
	private Context mContext;
	private boolean isPause;
	SharedPreferences preferences;
	private OnShareClickListener shareListener;
	private OnDeleteClickListener deleteListener;
	
	public DetailsMusicAdapter(List<Mp3Bean> beanList,Context context){
		this.mBeanList  = beanList;
		this.mContext = context;
		preferences = mContext.getSharedPreferences("myuuid", Context.MODE_PRIVATE);
		// Both fields are still null here, so both casts always run; a Context lacking either
		// interface throws ClassCastException at construction.
		if (shareListener == null) {
			this.shareListener = (OnShareClickListener)context;
		}
		if (deleteListener == null) {
			this.deleteListener = (OnDeleteClickListener)context;
		}
	}
	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return mBeanList == null ? 0:mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList == null ? null:mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Mp3Bean bean = mBeanList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detailsmusicactivity, null,false);
			holder.tv_name_detailsmusic_item = (TextView) convertView.findViewById(R.id.tv_name_detailsmusic_item);
			holder.tv_share_progress_item = (TextView) convertView.findViewById(R.id.tv_share_progress_item);
			holder.rl_share_detailsmusic_item = (RelativeLayout) convertView.findViewById(R.id.rl_share_detailsmusic_item);
			holder.rl_switch_detailsmusic_item = (RelativeLayout) convertView.findViewById(R.id.rl_switch_detailsmusic_item);
			holder.iv_share_detailsmusic_item = (ImageView) convertView.findViewById(R.id.iv_share_detailsmusic_item);
			holder.iv_switch_detailsmusic_item = (ImageView) convertView.findViewById(R.id.iv_switch_detailsmusic_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name_detailsmusic_item.setText(bean.getTitle());
		// Rows whose showdialog is 5 skip this block and keep the share icon and progress text the
		// recycled view last had.
		if (bean.getshowdialog() != 5) {
			// Icon choice from isShare and stored progress: "2" or progress 100 shows the done
			// icon, "3" with any stored value shows the in-progress icon and percent, and "1" or
			// no stored value (-1) shows the plain share icon. Example: isShare "3" with 40 stored
			// gives the in-progress icon and "40%".
			if (bean.getIsShare().equals("2") ||  100 == preferences.getInt(IbmApplication.getInstance().getUserName() + bean.getTitle()+DetailsMusicActivity.deviceid, -1)) {//已分享
				holder.iv_share_detailsmusic_item.setImageResource(com.eltevio.ibama_children.R.drawable.fenxiangwan);
				holder.tv_share_progress_item.setVisibility(View.INVISIBLE);
			}else if (bean.getIsShare().equals("3")&& -1 != preferences.getInt(IbmApplication.getInstance().getUserName() + bean.getTitle()+DetailsMusicActivity.deviceid, -1)) {//分享中
				holder.iv_share_detailsmusic_item.setImageResource(com.eltevio.ibama_children.R.drawable.fenxiangzhong);
				holder.tv_share_progress_item.setVisibility(View.VISIBLE);
				// The branch already ensured a stored value exists, so the default 0 is not
				// reached here.
				int progrss = preferences.getInt(IbmApplication.getInstance().getUserName() + bean.getTitle()+DetailsMusicActivity.deviceid, 0);
				holder.tv_share_progress_item.setText(progrss+"%");
			}else if (bean.getIsShare().equals("1") || -1 == preferences.getInt(IbmApplication.getInstance().getUserName() + bean.getTitle()+DetailsMusicActivity.deviceid, -1)) {
				holder.iv_share_detailsmusic_item.setImageResource(R.drawable.share);
				holder.tv_share_progress_item.setVisibility(View.INVISIBLE);
			}
		}
		
		if (bean.getIsPlay()==0) {
			holder.iv_switch_detailsmusic_item.setImageResource(R.drawable.audition_on);
		}else if (bean.getIsPlay()==1) {
			holder.iv_switch_detailsmusic_item.setImageResource(R.drawable.musicstop);
		}
		holder.rl_switch_detailsmusic_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Walks every entry: the tapped one toggles, and any other entry marked playing is
				// set to 0, so at most one row shows the stop icon. Each flag is set before play
				// or stop runs, so their refresh draws the new state.
				for (int i = 0; i < mBeanList.size(); i++) {
					if (position == i) {
						if (bean.getIsPlay()==0) {
							bean.setIsPlay(1);
							play(position,bean);
						}else if (bean.getIsPlay()==1) {
							bean.setIsPlay(0);
							stop();
						}
					}else {
						if (mBeanList.get(i).getIsPlay() == 1) {
							mBeanList.get(i).setIsPlay(0);
						}
					}
				}
			}
		});
		
		ImageView view = holder.iv_share_detailsmusic_item;
		RelativeLayout layout = holder.rl_share_detailsmusic_item;
		holder.rl_share_detailsmusic_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 means no progress is saved for this user, title and device.
				int progrss = preferences.getInt(IbmApplication.getInstance().getUserName() + bean.getTitle()+DetailsMusicActivity.deviceid, -1);
				// A finished share or progress above 90 does nothing. No progress or 0 starts a
				// share, but only when isShare is "1" or nothing is stored, and only while
				// isShareNum is below 3. Any other progress, 1 to 90, asks the host to delete.
				// Example: progress 50 calls onDeleteListener; progress -1 with isShareNum 2
				// raises it to 3 and calls onShareListener.
				if (bean.getIsShare().equals("2") || 90 < progrss) {
				}else if (-1 == progrss || progrss == 0) {
					if (bean.getIsShare().equals("1") || -1 == progrss) {
						if (DetailsMusicActivity.isShareNum < 3) {
							DetailsMusicActivity.isShareNum++;
							shareListener.onShareListener(position);
						}else {
							// Shown once isShareNum has reached 3; nothing else changes.
							Tools.showToast("同时只能上传3首");
						}
					}
				}else {
					deleteListener.onDeleteListener(position);
				}
			}
		});
		return convertView;
	}
	/**
	 * One player serves every row, so reset() drops the previous source first; after stop released
	 * it, a new one is made. Errors are printed and swallowed, and the list is refreshed either way
	 * so icons follow isPlay.
	 */
	private void play(int positon,final Mp3Bean bean) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			// setDataSource takes the entry's URL. prepare is synchronous and returns only once
			// the source is ready.
			mediaPlayer.setDataSource(bean.getUrl());
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PreparedListener(positon));
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Playback reached its end, so the entry is marked stopped before stop
					// releases the player and redraws the rows.
					bean.setIsPlay(0);
					stop();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
	}
	private void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isPause = true;
		}
	}
	/**
	 * Callers set isPlay before calling this; the refresh redraws the icons from those flags. The
	 * player is released (the screen calls this when it is destroyed); play makes a new one.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		this.notifyDataSetChanged();
	}
	private class ViewHolder {
		private ImageView iv_artwork_item;
		private ImageView iv_share_detailsmusic_item;
		private ImageView iv_switch_detailsmusic_item;
		private TextView tv_name_detailsmusic_item;
		private TextView tv_share_progress_item;
		private RelativeLayout rl_share_detailsmusic_item;
		private RelativeLayout rl_switch_detailsmusic_item;
	}
	/**
	 * Created with the adapter and shared by all rows; null once stop has released it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Starts the shared player when preparation completes and, for a positon above 0, seeks to
	 * that offset in milliseconds.
	 */
	private class PreparedListener implements OnPreparedListener {
		private int positon;
		public PreparedListener(int positon) {
			this.positon = positon;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();  
            if(positon > 0) {  
                mediaPlayer.seekTo(positon);  
            }  
		}
	}
	/**
	 * Implemented by the hosting Context; it receives the row index when a share starts.
	 */
	public interface OnShareClickListener {
		void onShareListener(int position);
	}
	/**
	 * Implemented by the hosting Context; it receives the row index when a row with stored
	 * progress from 1 to 90 is tapped.
	 */
	public interface OnDeleteClickListener {
		void onDeleteListener(int position);
	}
}
