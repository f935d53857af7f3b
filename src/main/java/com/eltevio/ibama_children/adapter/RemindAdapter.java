/*
 * Binds medicine reminders to list rows. Each row shows the reminder time, the repeat mode and an
 * on/off toggle. getView reuses rows through a ViewHolder stored in the view tag. Tapping the
 * toggle changes the shared bean in place, recolors the row, and posts the new status through
 * updateMedicineRemind. A status of "2" means off and any other value means on.
 */
package com.eltevio.ibama_children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.MedicineRemindBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RemindAdapter extends BaseAdapter {

    /**
     * The adapter keeps this list by reference, so status changes made by the toggle go into the
     * caller's beans.
     */
    private List<MedicineRemindBean.Reminds> mBeanList;
    private Context mContext;


    public RemindAdapter(List<MedicineRemindBean.Reminds> beanList, Context context) {
        this.mBeanList = beanList;
        this.mContext = context;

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView only runs when getCount is nonzero, so the list is non-null here.
        final MedicineRemindBean.Reminds bean = mBeanList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent. It is built once per recycled view, and its
            // ViewHolder is kept in the tag for later binds.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remind, null, false);
            holder.rl_remind_item = (RelativeLayout) convertView.findViewById(R.id.rl_remind_item);
            holder.tv_remind_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
            holder.tv_remind_repeat = (TextView) convertView.findViewById(R.id.tv_remind_repeat);
            holder.tb_remind_item = (ToggleButton) convertView.findViewById(R.id.tb_remind_item);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // remindtime must contain a space. The token after the first space is shown, so "A B"
        // displays "B".
        holder.tv_remind_time.setText(bean.getRemindtime().split(" ")[1]);
        // Codes "0" to "3" map to no, daily, weekly and monthly repeat labels. Other values set no
        // text.
        switch (bean.getRemindtype()) {
            case "0":
                holder.tv_remind_repeat.setText(mContext.getResources().getString(R.string.not_repeat));
                break;
            case "1":
                holder.tv_remind_repeat.setText(mContext.getResources().getString(R.string.day_repeat));
                break;
            case "2":
                holder.tv_remind_repeat.setText(mContext.getResources().getString(R.string.week_repeat));
                break;
            case "3":
                holder.tv_remind_repeat.setText(mContext.getResources().getString(R.string.month_repeat));
                break;
        }
        // Both branches set the check state and the background, because a recycled row still
        // carries the previous item's look.
        if (bean.getStatu().equals("2")) {
            holder.tb_remind_item.setChecked(false);
            holder.rl_remind_item.setBackgroundColor(mContext.getResources().getColor(R.color.common_bg));

        } else {
            holder.tb_remind_item.setChecked(true);
            holder.rl_remind_item.setBackgroundResource(android.R.color.white);
        }
        // Final copies let the listener reach this row's views. The listener is reassigned on
        // every bind, so it always refers to the bean currently shown.
        final ToggleButton tb = holder.tb_remind_item;
        final RelativeLayout rl = holder.rl_remind_item;
        holder.tb_remind_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String statu;
                // The ToggleButton has already flipped its state when onClick runs, so isChecked
                // gives the new state: checked becomes "1", unchecked becomes "2".
                if (tb.isChecked()) {
                    statu = "1";
                    bean.setStatu("1");
                    rl.setBackgroundResource(android.R.color.white);

                } else {
                    statu = "2";
                    bean.setStatu("2");
                    rl.setBackgroundColor(mContext.getResources().getColor(R.color.common_bg));
                }
                // The bean and the row change before the request is sent. The id is turned into a
                // string, and the type and time are sent as stored.
                updateMedicineRemind(bean.getId() + "", bean.getRemindtype(), bean.getRemindtime(), statu, IbmApplication.getInstance().getUserName(), "http://203.0.113.10:80/ibama/bracelet/updateMedicineRemind.action");
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rl_remind_item;
        private TextView tv_remind_time;
        private TextView tv_remind_repeat;
        private ToggleButton tb_remind_item;
    }

    /**
     * Sends the fields as form body parameters in an asynchronous xUtils POST. The callback parses
     * the reply as a RegisterBean and treats retCode "1" as success.
     */
    public void updateMedicineRemind(String Id, String remindtype, String remindtime, String statu, String userid, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("Id", Id);
        params.addBodyParameter("remindtype", remindtype);
        params.addBodyParameter("remindtime", remindtime);
        params.addBodyParameter("statu", statu);
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean beanResult = new Gson().fromJson(result, RegisterBean.class);
                // Any code other than "1" shows the server's retMsg. Success shows nothing.
                if (!"1".equals(beanResult.getRetCode())) {
                    Tools.showToast(beanResult.getRetMsg());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a generic toast. The local toggle, the bean and the
                // background keep the new state.
                Tools.showToast(mContext.getResources().getString(R.string.network_anomalies));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {


            }
        }));


    }
}
