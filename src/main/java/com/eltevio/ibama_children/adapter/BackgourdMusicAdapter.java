/*
 * Lists background music files, each with a name, a play/stop icon and a check mark. The check
 * mark first marks the files whose is_backgroup is "1". After setSeclection it marks only the
 * chosen position. Tapping a row's switch area flips that file's isPlay between 0 and 1 and sets
 * every other file that is at 1 back to 0, so after a tap at most one file has isPlay 1.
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
import com.eltevio.ibama_children.domain.BackMusicBean;

import java.util.List;

public class BackgourdMusicAdapter extends BaseAdapter {


    private List<BackMusicBean.Files> mBeanList;
    private Context mContext;
    /**
     * Starts in flag mode, and setSeclection moves it to selection mode. The starting clickTemp of
     * -1 matches no position, so no row is selected at first.
     */
    private Boolean isBackMusic = true;
    private int clickTemp = -1;

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller has to refresh the
     * view.
     */
    public void setData(List<BackMusicBean.Files> list){
        this.mBeanList = list;
    }


    public BackgourdMusicAdapter(List<BackMusicBean.Files> beanList, Context mContext) {
        mBeanList = beanList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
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
    /**
     * Does not refresh the list itself, so the new check mark shows only after the rows are bound
     * again.
     */
    public void setSeclection(int position) {
        isBackMusic = false;
        clickTemp = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BackMusicBean.Files bean = mBeanList.get(position);
        ViewHolder holder;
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

        holder.tv_name_backgourdmusic_item.setText(bean.getFilename());
        // The icon is hidden, but its image still follows isPlay. A value other than 0 or 1 leaves
        // whatever image the recycled row already had.
        holder.iv_switch_backgourdmusic_item.setVisibility(View.GONE);
        if(bean.getIsPlay() == 0){
            holder.iv_switch_backgourdmusic_item.setImageResource(R.drawable.audition_on);
        }else if(bean.getIsPlay() == 1){
            holder.iv_switch_backgourdmusic_item.setImageResource(R.drawable.musicstop);
        }
        holder.rl_switch_backgourdmusic_item.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The redraw this requests runs after the handler returns, so it shows the isPlay
                // changes that the loop below makes.
                notifyDataSetChanged();
                // Example: with isPlay [0,1,0], a tap on position 2 sets it to 1 and position 1 to
                // 0, giving [0,0,1]. A second tap on position 2 gives [0,0,0].
                for (int i = 0; i < mBeanList.size(); i++) {
                    if (position == i) {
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
        // This is set on every bind so recycled rows do not keep an old check. With clickTemp at
        // -1, only the flag test below can show the mark.
        holder.iv_check_backgourdmusic_item.setVisibility(clickTemp == position ? View.VISIBLE : View.GONE);
        // "1".equals copes with a null flag. Once setSeclection has run, isBackMusic is false and
        // this branch is skipped.
        if (isBackMusic && "1".equals(bean.getIs_backgroup())) {
            holder.iv_check_backgourdmusic_item.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private class ViewHolder {
        private ImageView iv_check_backgourdmusic_item;
        private ImageView iv_switch_backgourdmusic_item;
        private TextView tv_name_backgourdmusic_item;
        private RelativeLayout rl_share_backgourdmusic_item;
        private RelativeLayout rl_switch_backgourdmusic_item;
    }
}
