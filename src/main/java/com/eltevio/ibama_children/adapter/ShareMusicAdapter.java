/*
 * Lists shared music files with a display name, a selection check mark and a play/stop icon.
 * Tapping a row's switch area toggles that file's isPlay flag and clears it on all others, so at
 * most one file plays. The check mark follows clickTemp once setSeclection has been called. Before
 * that, files flagged is_backgroup "1" show as checked by default.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.ShareMusicBean;

import java.util.List;

public class ShareMusicAdapter extends BaseAdapter {

    private List<ShareMusicBean.ShareFiles> mBeanList;
    private Context mContext;
    /**
     * Stays true until the first setSeclection. While true, default background-music rows show the
     * check.
     */
    private Boolean isBackMusic = true;
    /**
     * A value of -1 means no row has been picked, so no row matches it.
     */
    private int clickTemp = -1;

    public ShareMusicAdapter(List<ShareMusicBean.ShareFiles> beanList, Context context) {
        this.mBeanList = beanList;
        this.mContext = context;
    }
    /**
     * This only swaps the reference. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(List<ShareMusicBean.ShareFiles> list) {
        mBeanList = list;
    }
    @Override
    public int getCount() {
        return (mBeanList == null ? 0 : mBeanList.size());
    }

    @Override
    public Object getItem(int position) {
        return (mBeanList == null ? null : mBeanList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Turns off the default marking and records the picked row, but does not redraw by itself.
     */
    public void setSeclection(int position) {
        isBackMusic = false;
        clickTemp = position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareMusicBean.ShareFiles bean = mBeanList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_backgourdmusicactivity, null, false);
            holder.tv_name_backgourdmusic_item = (TextView) convertView.findViewById(R.id.tv_name_backgourdmusic_item);
            holder.rl_share_backgourdmusic_item = (RelativeLayout) convertView.findViewById(R.id.rl_share_backgourdmusic_item);
            holder.rl_switch_backgourdmusic_item = (RelativeLayout) convertView.findViewById(R.id.rl_switch_backgourdmusic_item);
            holder.iv_check_backgourdmusic_item = (ImageView) convertView.findViewById(R.id.iv_check_backgourdmusic_item);
            holder.iv_switch_backgourdmusic_item = (ImageView) convertView.findViewById(R.id.iv_switch_backgourdmusic_item);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Text after the last '@' is cut off, so "song@12" shows "song" and "a@b@c" shows "a@b".
        // Names without '@' show in full.
        if (bean.getFilename().contains("@")) {
            holder.tv_name_backgourdmusic_item.setText(bean.getFilename().substring(0, bean.getFilename().lastIndexOf("@")));
        } else {
            holder.tv_name_backgourdmusic_item.setText(bean.getFilename());
        }
        // The play icon is always hidden here, yet its image is still set from isPlay: 0 gives
        // audition_on and 1 gives musicstop.
        holder.iv_switch_backgourdmusic_item.setVisibility(View.GONE);
        if (bean.getIsPlay() == 0) {
            holder.iv_switch_backgourdmusic_item.setImageResource(R.drawable.audition_on);
        } else if (bean.getIsPlay() == 1) {
            holder.iv_switch_backgourdmusic_item.setImageResource(R.drawable.musicstop);
        }
        holder.rl_switch_backgourdmusic_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw this schedules runs after the handler returns, so rows show the
                // isPlay values the loop below sets.
                notifyDataSetChanged();
                // The tapped item flips between 0 and 1, and every other item at 1 drops to 0. For
                // example, flags [1,0,0] with index 2 tapped become [0,0,1].
                for (int i = 0; i < mBeanList.size(); i++) {
                    if (position == i) {
                        //选中的item
                        if (bean.getIsPlay() == 0) {
                            bean.setIsPlay(1);
                        } else if (bean.getIsPlay() == 1) {
                            bean.setIsPlay(0);
                        }
                    } else {
                        if (mBeanList.get(i).getIsPlay() == 1) {
                            mBeanList.get(i).setIsPlay(0);
                        }

                    }
                }

            }
        });
        // Both visibilities are set because recycled rows keep their old check state.
        if (clickTemp== position) {
            holder.iv_check_backgourdmusic_item.setVisibility(View.VISIBLE);
        } else {
            holder.iv_check_backgourdmusic_item.setVisibility(View.GONE);
        }
        //第一次进来默认选中的音乐
        if(isBackMusic&&"1".equals(bean.getIs_backgroup())){
            holder.iv_check_backgourdmusic_item.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rl_share_backgourdmusic_item;
        private RelativeLayout rl_switch_backgourdmusic_item;
        private ImageView iv_check_backgourdmusic_item;
        private ImageView iv_switch_backgourdmusic_item;
        private TextView tv_name_backgourdmusic_item;
    }

}
