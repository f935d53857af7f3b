/*
 * Outer list of photo groups. Each row shows a group's put_date and a non-scrolling grid backed by
 * a new BackgroundPicItemGVAdapter over that group's detail files. The public islean flag is
 * passed to each new grid adapter, and this is how the selection toggles in the grids are turned
 * on or off.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;
import com.eltevio.ibama_children.widget.NoScrollGridView;

import java.util.List;

public class BackgroundPicListViewAdapter extends BaseAdapter {

    List<ShareFilesByDateBean.Files> mInfoList;
    Context mContext;
    /**
     * Read at bind time, so a change reaches rows only when they are bound again.
     */
    public boolean islean;
    public BackgroundPicListViewAdapter(List<ShareFilesByDateBean.Files> infoList,
                                        Context context) {
        mContext = context;
        this.mInfoList = infoList;
    }

    @Override
    public int getCount() {
        // Same as mInfoList.size(). A null list throws here.
        return mInfoList.size() != 0 ? mInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns get(position) in both branches.
        return mInfoList.get(position) != null ? mInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareFilesByDateBean.Files files = mInfoList
                .get(position);
        ViewHoldler viewHoldler;
        if (convertView == null) {
            viewHoldler = new ViewHoldler();
            convertView = View.inflate(mContext, R.layout.item_default_pic,
                    null);
            viewHoldler.tv_item_change_num = (TextView) convertView
                    .findViewById(R.id.tv_item_default_pic);
            viewHoldler.gv_item_change_roomnum = (NoScrollGridView) convertView
                    .findViewById(R.id.gv_item_default_pic);
            convertView.setTag(viewHoldler);
        } else {
            viewHoldler = (ViewHoldler) convertView.getTag();
        }
        // The transparent selector means grid cells show no highlight when pressed.
        viewHoldler.gv_item_change_roomnum.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        viewHoldler.tv_item_change_num.setText(files.getPut_date());

        // A fresh adapter is built on every bind, and its constructor writes islean into the
        // static isshow that all grids share.
        BackgroundPicItemGVAdapter changeroomnumitemgvadapter = new BackgroundPicItemGVAdapter(files.getDetailfiles(), mContext, islean);
        viewHoldler.gv_item_change_roomnum.setAdapter(changeroomnumitemgvadapter);
        notifyDataSetChanged();

        return convertView;
    }

    class ViewHoldler {
        TextView tv_item_change_num;
        NoScrollGridView gv_item_change_roomnum;
    }

}
