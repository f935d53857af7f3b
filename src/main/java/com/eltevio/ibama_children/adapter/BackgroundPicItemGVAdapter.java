/*
 * Grid adapter for one group of photos. Each cell loads a thumbnail through xUtils, and a tap on
 * the image opens ShowPhotoActivity with the whole list and the tapped position. A toggle for
 * selecting the photo can also be shown. The selection is kept in the static picIdList as string
 * ids. The static isshow is overwritten by every constructor, so the adapter built most recently
 * decides toggle visibility for all instances.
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

public class BackgroundPicItemGVAdapter extends BaseAdapter {
    List<ShareFilesByDateBean.Files.Detailfiles> mInfoList;
    Context context;
    /**
     * Shared by every instance, so selections from different grids collect in one list, and it
     * lasts beyond any single adapter. Nothing here clears it.
     */
    public static List<String> picIdList=new ArrayList<>();
    public static boolean isshow;

    public BackgroundPicItemGVAdapter(
            List<ShareFilesByDateBean.Files.Detailfiles> infoList,
            Context context,
            boolean lean) {
        mInfoList = infoList;
        this.context = context;
        isshow=lean;
    }

    @Override
    public int getCount() {
        // There is no null check, so the constructor's list must be non-null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareFilesByDateBean.Files.Detailfiles photoInfo = mInfoList
                .get(position);
        ViewHoldler viewHoldler;
        if (convertView == null) {
            viewHoldler = new ViewHoldler();
            convertView = View.inflate(context, R.layout.item_gv_default_pic,
                    null);
            viewHoldler.iv_item_gv_default_pic = (ImageView) convertView
                    .findViewById(R.id.iv_item_gv_default_pic);
            viewHoldler.iv_select_mage = (ToggleButton) convertView
                    .findViewById(R.id.iv_select_mage);
            convertView.setTag(viewHoldler);
        } else {
            viewHoldler = (ViewHoldler) convertView.getTag();
        }
        x.image().bind(viewHoldler.iv_item_gv_default_pic,
                photoInfo.getThumbnail());
        viewHoldler.iv_item_gv_default_pic
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ShowPhotoActivity.class);
                        // The cast throws ClassCastException if the list's runtime class is not
                        // Serializable.
                        intent.putExtra("info", (Serializable) mInfoList);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
        if (isshow) {
            viewHoldler.iv_select_mage.setVisibility(View.VISIBLE);
        } else {
            viewHoldler.iv_select_mage.setVisibility(View.GONE);
        }
        // Restores the check state from picIdList, because cells are recycled. Ids are compared as
        // strings, so id 42 is looked for as "42".
        viewHoldler.iv_select_mage.setChecked(picIdList.contains(photoInfo.getId() + ""));
        final ToggleButton bt = viewHoldler.iv_select_mage;
        viewHoldler.iv_select_mage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the toggle has already changed, so checked
                // means the photo was just selected and unchecked means it was just deselected.
                if (bt.isChecked() == true) {
                    picIdList.add(photoInfo.getId() + "");
                } else {
                    // remove(Object) takes out the first string equal to this id.
                    picIdList.remove(photoInfo.getId()+ "");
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
