/*
 * Provides a screen for creating a new memo reminder or editing an existing one, then posting it
 * to a server. On start it requests the reminder templates. If the intent has extras, it fills the
 * form from the "memoData" memo and keeps its id; otherwise it prefills today's date and the
 * current time. The date, time and repeat rows open popups that write into the row text views. The
 * template row toggles a list of downloaded templates, and a selection copies its text into both
 * the template label and the content field. Saving reads the form back from the views, maps the
 * repeat label to a code from "0" to "3", and either adds or updates depending on memoId.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.MemoBean;
import com.eltevio.ibama_children.domain.MemosBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.RemindersBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.TimeUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.PickerTime.TimePickerView;
import com.eltevio.ibama_children.widget.PickerTime.TimePickerView2;
import com.eltevio.ibama_children.widget.popupview.NewMsgDatePopupView;
import com.eltevio.ibama_children.widget.popupview.NewMsgTimePopupView;
import com.eltevio.ibama_children.widget.popupview.RepeatPopupView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewMemoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These text views hold the form state: the popups write into them and the save handler reads
	 * the values back from them.
	 */
	private TextView tv_title_newmemo,tv_date_editormessg,tv_time_editormessg,tv_repeat_editormessg;
	private TextView tv_templet_editormessg;
	TimePickerView pvTime;
	TimePickerView2 pvTime2;
	private ZProgressHUD dialog;
	private RelativeLayout rl_back_editormessg,rl_ok_editormessg,rl_date_editormessg,rl_time_editormessg,rl_repeat_editormessg,rl_templet_editormessg;
	private EditText et_remind_editormessg;
	private ImageView iv_templet_editormessg;
	private ListView muban_list;
	private MubanAdapter mubanAdapter;
	/**
	 * 0 means the template list is hidden and 1 means it is shown; picking a template resets it to
	 * 0.
	 */
	private int isOpen=0;
	private TextView tv_nums;
	private NewMsgDatePopupView msgDatePopupView;
	private NewMsgTimePopupView msgTimePopupView;
	private RepeatPopupView mRepeatPopuView;
	/**
	 * Stays null until the template request succeeds; the adapter reads this list directly on
	 * every call.
	 */
	private List<RemindersBean.Templates> templates;
	private List<MemoBean> beanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmessage);
		initView();
		initData();
		 }

	private void initView() {
		tv_title_newmemo = (TextView) findViewById(R.id.tv_title_newmemo);
		et_remind_editormessg=(EditText)findViewById(R.id.et_remind_editormessg);
		rl_back_editormessg=(RelativeLayout)findViewById(R.id.rl_back_editormessg);
		rl_ok_editormessg=(RelativeLayout)findViewById(R.id.rl_ok_editormessg);
		rl_date_editormessg=(RelativeLayout)findViewById(R.id.rl_date_editormessg);
		tv_date_editormessg=(TextView)findViewById(R.id.tv_date_editormessg);
		rl_time_editormessg=(RelativeLayout)findViewById(R.id.rl_time_editormessg);
		tv_time_editormessg=(TextView)findViewById(R.id.tv_time_editormessg);
		rl_repeat_editormessg=(RelativeLayout)findViewById(R.id.rl_repeat_editormessg);
		tv_repeat_editormessg=(TextView)findViewById(R.id.tv_repeat_editormessg);
		rl_templet_editormessg=(RelativeLayout)findViewById(R.id.rl_templet_editormessg);
		tv_templet_editormessg=(TextView)findViewById(R.id.tv_templet_editormessg);
		iv_templet_editormessg=(ImageView)findViewById(R.id.iv_templet_editormessg);
		tv_nums=(TextView)findViewById(R.id.tv_nums);
		muban_list=(ListView)findViewById(R.id.muban_list);
		rl_back_editormessg.setOnClickListener(this);
		rl_ok_editormessg.setOnClickListener(this);
		rl_date_editormessg.setOnClickListener(this);
		rl_time_editormessg.setOnClickListener(this);
		rl_repeat_editormessg.setOnClickListener(this);
		rl_templet_editormessg.setOnClickListener(this);
	}
	/**
	 * -1 marks a new memo; edit mode replaces it with the passed memo's id, and onClick uses it to
	 * choose between add and update.
	 */
	private int memoId=-1;
	private void initData() {
		getReminderTemplates("http://203.0.113.1:80/ibama/appUser/getReminderTemplates.action");
		// Any extras at all switch to edit mode, and the "memoData" extra is then expected to be a
		// MemosBean.Reminders.
		if(getIntent().getExtras()!=null){
			MemosBean.Reminders memo=(MemosBean.Reminders) getIntent().getExtras().get("memoData");
			memoId=memo.getId();
			tv_date_editormessg.setText(memo.getDate());
			tv_time_editormessg.setText(memo.getTime());
			et_remind_editormessg.setText(memo.getContent());
			tv_templet_editormessg.setText(memo.getTemplate_value());
			// Maps the stored repeat code to its label, for example "2" becomes the week_repeat
			// string. Codes outside "0" to "3" leave the label as it is. This mapping must stay
			// the reverse of the label-to-code mapping in onClick.
			if(memo.getRepeat_type().equals("0")){
				tv_repeat_editormessg.setText(getString(R.string.not_repeat));
			}else if(memo.getRepeat_type().equals("1")){
				tv_repeat_editormessg.setText(getString(R.string.day_repeat));
			}else if(memo.getRepeat_type().equals("2")){
				tv_repeat_editormessg.setText(getString(R.string.week_repeat));
			}else if(memo.getRepeat_type().equals("3")){
				tv_repeat_editormessg.setText(getString(R.string.month_repeat));
			}
			tv_title_newmemo.setText(getResources().getString(R.string.update_text_memo));
		}else{
		// For a new memo, the date shows today as yyyy-MM-dd and the time comes from
		// TimeUtils.getTime().
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sTimeFormat = new SimpleDateFormat("hh:mm");
		String date = sDateFormat.format(new Date());
		sTimeFormat.format(new Date());
		tv_date_editormessg.setText(date);
		tv_time_editormessg.setText(TimeUtils.getTime());
		tv_title_newmemo.setText(getResources().getString(R.string.new_text_memo));
		}
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.loading));
		// Each picker popup is bound to the text view it fills, so a chosen value lands directly
		// in the form.
		msgDatePopupView=new NewMsgDatePopupView(this, tv_date_editormessg,com.eltevio.ibama_children.widget.PickerTime.TimePickerView.Type.YEAR_MONTH_DAY);
		msgTimePopupView=new NewMsgTimePopupView(this, tv_time_editormessg, TimePickerView.Type.HOURS_MINS);
		//默认300字
		tv_nums.setText(String.format(getResources().getString(R.string.feedback_msg_num), 300));
		et_remind_editormessg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content =et_remind_editormessg.getText().toString();
				// Recomputes the remainder from the whole text rather than from the change
				// arguments, so 12 characters of content gives 288.
				tv_nums.setText(String.format(getResources().getString(R.string.feedback_msg_num), 300-content.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_editormessg:
			this.finish();
			break;
		case R.id.rl_ok_editormessg:
			// The values come straight from the displayed text, so the date and time are sent
			// exactly as the pickers formatted them.
			String remind =et_remind_editormessg.getText().toString();
			String date=tv_date_editormessg.getText().toString();
			String time=tv_time_editormessg.getText().toString();
			String template_value=tv_templet_editormessg.getText().toString();
			String repeat=tv_repeat_editormessg.getText().toString();
			
			tv_templet_editormessg.getText().toString();
			
			// Only the content is checked; an empty content aborts before any request is made or
			// the progress dialog appears.
			if(TextUtils.isEmpty(remind)){
				Toast.makeText(this, getResources().getString(R.string.content_not_blank), Toast.LENGTH_SHORT).show();
				return;
			}
			// Turns the displayed label back into the server code, so the week_repeat text becomes
			// "2". Any unrecognised label falls back to "0".
			if(repeat.equals(getResources().getString(R.string.not_repeat))){
				repeat="0";
			}else if(repeat.equals(getResources().getString(R.string.day_repeat))){
				repeat="1";
			}else if(repeat.equals(getResources().getString(R.string.week_repeat))){
				repeat="2";
			}else if(repeat.equals(getResources().getString(R.string.month_repeat))){
				repeat="3";
			}else{
				repeat="0";
			}
			
			// A new memo is sent with the user name and MemoActivity.deviceid; an edit needs only
			// the id, converted to a string.
			if(memoId==-1){
				addReminder(IbmApplication.getInstance().getUserName(),MemoActivity.deviceid,remind,date,time,template_value,repeat,"http://203.0.113.1:80/ibama/appUser/addReminder.action");
			}else{
				updateReminder(memoId+"",remind,date,time,template_value,repeat,"http://203.0.113.1:80/ibama/appUser/updateReminder.action");
			}
			// The dialog is shown after the request is queued, and it is dismissed by the
			// request's success or error callback.
			dialog.show();
			break;
		case R.id.rl_date_editormessg:
			// Tapping the date row again while its popup is open closes the popup.
			if(!msgDatePopupView.isShowing()){
				msgDatePopupView.showPopupWindow(rl_date_editormessg);
			}else{
				msgDatePopupView.closePopupWindow();
			}
			break;
		case R.id.rl_time_editormessg:
			if(!msgTimePopupView.isShowing()){
				msgTimePopupView.showPopupWindow(rl_time_editormessg);
			}else{
				msgTimePopupView.closePopupWindow();
			}
			break;
		case R.id.rl_repeat_editormessg:
			// Builds a fresh repeat popup on every tap and passes it the current label.
			mRepeatPopuView=new RepeatPopupView(this,tv_repeat_editormessg,tv_repeat_editormessg.getText().toString());
			mRepeatPopuView.showPopupWindow(rl_repeat_editormessg);
			break;
		case R.id.rl_templet_editormessg:
			// While the templates have not loaded, opening only shows the list view, which has no
			// adapter.
			if(isOpen==0){
				// the adapter exists only once the templates have loaded
				if(mubanAdapter!=null){
					mubanAdapter.notifyDataSetChanged();
				}
				muban_list.setVisibility(View.VISIBLE);
				iv_templet_editormessg.setImageResource(R.drawable.drop_down);
				isOpen=1;
			}else{
				muban_list.setVisibility(View.GONE);
				iv_templet_editormessg.setImageResource(R.drawable.arrow);
				isOpen=0;
			}
			break;
		}
		
	}
	/**
	 * Runs only after templates have been stored, because the adapter's count reads the templates
	 * list.
	 */
	protected void showData() {
		mubanAdapter=new MubanAdapter();
		muban_list.setAdapter(mubanAdapter);	
	}
	/**
	 * Lists the downloaded templates; each row shows a template's content and a toggle.
	 */
	public class MubanAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return templates.size();
		}
		@Override
		public Object getItem(int position) {
			return templates.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView.
			View view =null;
			view = LayoutInflater.from(NewMemoActivity.this).inflate(R.layout.item_muban, null);
			TextView tv_muban_item = (TextView) view.findViewById(R.id.tv_muban_item);
			final ToggleButton tb_muban_item = (ToggleButton) view.findViewById(R.id.tb_muban_item);
			tv_muban_item.setText(templates.get(position).getContent());
			// The selection is matched by text, so every template whose content equals the current
			// label is shown checked and highlighted.
			if(tv_templet_editormessg.getText().toString().equals(templates.get(position).getContent())){
				tb_muban_item.setChecked(true);
				tv_muban_item.setTextColor(getResources().getColor(R.color.title_bg));
			}
			// The row and its toggle do the same thing: copy the template into the label and the
			// content field, replacing any typed content, then collapse the list.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_templet_editormessg.setText(templates.get(position).getContent());
					et_remind_editormessg.setText(templates.get(position).getContent());
					muban_list.setVisibility(View.GONE);
					iv_templet_editormessg.setImageResource(R.drawable.arrow);
					isOpen=0;
				}
			});
			tb_muban_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_templet_editormessg.setText(templates.get(position).getContent());
					et_remind_editormessg.setText(templates.get(position).getContent());
					muban_list.setVisibility(View.GONE);
					iv_templet_editormessg.setImageResource(R.drawable.arrow);
					isOpen=0;
				}
			});
			 return view;
		}
	}
	
	/**
	 * Posts the new memo's fields, with the authorization sent as a body parameter. The reply is
	 * parsed as a RegisterBean, and the server's message is shown as a toast whatever the result.
	 */
	@SuppressWarnings("deprecation")
	public void addReminder(String username,String deviceid,String content,String date,String time,String template_value,String repeat_type,String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username",username);
		params.addBodyParameter("deviceid",deviceid);
		params.addBodyParameter("content",content);
		params.addBodyParameter("date",date);
		params.addBodyParameter("time",time);
		params.addBodyParameter("template_value",template_value);
		params.addBodyParameter("repeat_type", repeat_type);
		
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						Gson gson=new Gson();
						RegisterBean bean=gson.fromJson(result, RegisterBean.class);
						// Only retCode "1" closes the screen; any other code leaves the form open
						// with its contents so it can be sent again.
						if("1".equals(bean.getRetCode())){
							finish();
						}
						Tools.showToast(bean.getRetMsg());
						dialog.dismiss();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A failed request shows a generic network message and dismisses the
						// progress dialog.
						Tools.showToast(getResources().getString(R.string.network_anomalies));
						dialog.dismiss();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				}));	
	}
	
    @SuppressWarnings("deprecation")
	public void updateReminder(String Id,String content,String date,String time,String template_value,String repeat_type,String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("Id",Id);
		params.addBodyParameter("content",content);
		params.addBodyParameter("date",date);
		params.addBodyParameter("time",time);
		params.addBodyParameter("template_value",template_value);
		params.addBodyParameter("repeat_type",repeat_type);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						Gson gson=new Gson();
						RegisterBean bean=gson.fromJson(result, RegisterBean.class);
						// On retCode "1" the screen closes; in every case the returned message is
						// shown and the dialog dismissed.
						if("1".equals(bean.getRetCode())){
							finish();
						}
						Tools.showToast(bean.getRetMsg());
						dialog.dismiss();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Tools.showToast(getResources().getString(R.string.network_anomalies));
						dialog.dismiss();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				}));	
	}
    @SuppressWarnings("deprecation")
   	public void getReminderTemplates(String url) {
   		RequestParams params = new RequestParams(url);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
   		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
   					@Override
   					public void onSuccess(String result) {
   						Gson gson=new Gson();
   						RemindersBean bean=gson.fromJson(result, RemindersBean.class);
   						// On any other code, templates stays null and no adapter is made, so the
   						// template list opens empty.
   						if("1".equals(bean.getRetCode())){
   							templates=bean.getTemplates();
			   				showData();
   						}else{
   							Tools.showToast(bean.getRetMsg());
   						}
   						dialog.dismiss();
   					}
   					@Override
   					public void onError(Throwable ex, boolean isOnCallback) {
   						// Network failure leaves the templates unloaded as well; the form can
   						// still be saved with typed content.
   						Tools.showToast(getResources().getString(R.string.network_anomalies));
   						dialog.dismiss();
   					}

   					@Override
   					public void onCancelled(CancelledException cex) {
   					}

   					@Override
   					public void onFinished() {
   					}
   				}));	
   	}
}
