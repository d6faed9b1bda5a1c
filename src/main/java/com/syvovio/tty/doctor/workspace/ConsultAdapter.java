/*
 * Renders consult records in a list, choosing one of three row layouts from the consult type id:
 * ids 1, 2, 3 and 5 use the chat row, 4, 6 and 7 the phone row, 8 and 9 the warning row.
 * getItemViewType gives each id its own recycling bucket, so getView can inflate a layout once,
 * keep its child views in a holder stored as the view tag, and on reuse cast the tag back to the
 * holder class for that id. The bind step then fills time, message, status label and color from
 * the consult. setData swaps in a new list and triggers a redraw.
 */
package com.syvovio.tty.doctor.workspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.chat.ChatTimeFormat;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.example.smarthome_doctor.R;

import java.util.Date;
import java.util.List;

/**
 * Silences the lint warning for inflating rows with a null parent, which getView does for every
 * layout.
 */
@SuppressLint("InflateParams")
public class ConsultAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	/**
	 * May be null; getCount then reports zero rows, so the list asks for no views.
	 */
	private List<CustomermConsult> consults;
	private static final String TAG = ConsultAdapter.class.getSimpleName();
	
	public  ConsultAdapter(Context context,List<CustomermConsult> consults){
		this.context=context;
		this.consults=consults;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return consults == null ? 0 : consults.size();
	}

	@Override
	public CustomermConsult getItem(int position) {
		return consults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setData replaces or reorders the
		// list.
		return position;
	}
	
	@Override
	public int getViewTypeCount(){
		// One view type per consult type id, ids 1 to 9.
		return 9;
	}
	@Override
	public int getItemViewType(int position) {
		// Subtracting 1 maps ids 1..9 onto 0..8, the range a view type count of 9 allows; for
		// example id 8 becomes type 7. Because every id has its own type, a recycled convertView
		// was always built for the same id, which is what keeps the getTag casts below matching.
		return consults.get(position).getConsultType().getId() - 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomermConsult mCustomermConsult = consults.get(position);
		ChatViewHolder chatHolder = null;
		WarningViewHolder warningHolder = null;
		PhoneViewHolder phoneHolder = null;
		// The type id picks both the layout to inflate and the holder class to use.
		int type = mCustomermConsult.getConsultType().getId();
		
		if (convertView == null) {
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 5:
				chatHolder = new ChatViewHolder();
				convertView = inflater.inflate(R.layout.individual_service_item_chat, null);
				chatHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type);
				chatHolder.statusText = (TextView) convertView.findViewById(R.id.status);
				chatHolder.timeText = (TextView) convertView.findViewById(R.id.time);
				chatHolder.msgText = (TextView) convertView.findViewById(R.id.msg);
				convertView.setTag(chatHolder);
				break;
			case 4:
			case 6:
			case 7:
				phoneHolder = new PhoneViewHolder();
				convertView = inflater.inflate(R.layout.individual_service_item_phone, null);
				phoneHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type);
				phoneHolder.statusText = (TextView) convertView.findViewById(R.id.status);
				phoneHolder.timeText = (TextView) convertView.findViewById(R.id.time);
				phoneHolder.msgText = (TextView) convertView.findViewById(R.id.msg);
				convertView.setTag(phoneHolder);
				break;
			case 8:
			case 9:
				warningHolder = new WarningViewHolder();
				convertView = inflater.inflate(R.layout.individual_service_item_warning, null);
				warningHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type);
				warningHolder.warningText = (TextView) convertView.findViewById(R.id.warning_txt);
				warningHolder.statusText = (TextView) convertView.findViewById(R.id.status);
				warningHolder.timeText = (TextView) convertView.findViewById(R.id.time);
				warningHolder.key1Text = (TextView) convertView.findViewById(R.id.key1);
				warningHolder.key2Text = (TextView) convertView.findViewById(R.id.key2);
				warningHolder.key3Text = (TextView) convertView.findViewById(R.id.key3);
				warningHolder.value1Text = (TextView) convertView.findViewById(R.id.value1);
				warningHolder.value2Text = (TextView) convertView.findViewById(R.id.value2);
				warningHolder.value3Text = (TextView) convertView.findViewById(R.id.value3);
				convertView.setTag(warningHolder);
				break;
			
			default:
				break;
			}
		} else {
			// Recycled row: the holder was set as the tag when the view was inflated, so only the
			// cast is needed, with no findViewById calls.
			switch (type) {
				case 1:
				case 2:
				case 3:
				case 5:
					chatHolder = (ChatViewHolder) convertView.getTag();
					break;
				case 4:
				case 6:
				case 7:
					phoneHolder = (PhoneViewHolder) convertView.getTag();
					break;
				case 8:
				case 9:
					warningHolder = (WarningViewHolder) convertView.getTag();
					break;
				
				default:
					break;
				}
		}
		
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 5:
			// createTime is passed to Date as epoch milliseconds before ChatTimeFormat turns it
			// into display text.
			long time = mCustomermConsult.getConsultRecordItem().getCreateTime();
			chatHolder.timeText.setText(ChatTimeFormat.getTimestampString(new Date(time), context));
			chatHolder.msgText.setText(mCustomermConsult.getConsultRecordItem().getChatMsg());
			// Consult state sets the status badge: 0 gives a red "not replied", 1 a green
			// "replied", 2 depends on the comment flag, 3 a green "order cancelled"; any other
			// state sets nothing, so the badge keeps whatever the reused view last showed.
			switch(mCustomermConsult.getConsultState()) {
				case 0:
					chatHolder.statusText.setText("未回复");
					chatHolder.statusText.setBackgroundResource(R.drawable.red_round_rec_bg);
					break;
				case 1:
					chatHolder.statusText.setText("已回复");
					chatHolder.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
					break;
				case 2:
					// Isomment 0 shows a gray "awaiting rating", 1 a green "rated", and any other
					// value falls back to the green "replied" badge.
					if(mCustomermConsult.getIsComment() == 0){
						chatHolder.statusText.setText("待评价");
						chatHolder.statusText.setBackgroundResource(R.drawable.gray_round_rec_bg);
					}else if(mCustomermConsult.getIsComment() == 1){
						chatHolder.statusText.setText("已评价");
						chatHolder.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
					}else{
						chatHolder.statusText.setText("已回复");
						chatHolder.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
					}
					break;
				case 3:
					chatHolder.statusText.setText("订单取消");
					chatHolder.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
					break;
				default:
					break;
			}
			break;
		case 4:
		case 6:
		case 7:
			long time2 = mCustomermConsult.getConsultRecordItem().getCreateTime();
			phoneHolder.timeText.setText(ChatTimeFormat.getTimestampString(new Date(time2), context));
			phoneHolder.msgText.setText(mCustomermConsult.getConsultRecordItem().getChatMsg());
			// States 4 and 5 leave the badge untouched and keep the chat message set just above.
			// For other states an empty chat message means the call went through: the badge reads
			// "call completed" in green and the message becomes the voice duration formatted by
			// DateUtils2. A non-empty message gives a red "not connected" and a prompt asking the
			// doctor to have the user call again.
			switch(mCustomermConsult.getConsultState()) {
				case 4:
				case 5:
					break;
					default:
						if (TextUtils.isEmpty(mCustomermConsult.getConsultRecordItem().getChatMsg())) {
							phoneHolder.statusText.setText("已通话");
							phoneHolder.msgText.setText("通话时长：" + DateUtils2.getTimeDuration(mCustomermConsult.getConsultRecordItem().getVoiceDuration()));
							phoneHolder.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
						} else {
							phoneHolder.statusText.setText("未接通");
							phoneHolder.msgText.setText("请及时通知用户再次与您联系");
							phoneHolder.statusText.setBackgroundResource(R.drawable.red_round_rec_bg);
						}
						break;
			}
			break;
	
		case 8:
		case 9:
			final CustomermConsult.Warning warning = mCustomermConsult.getWarningInfo();
			if(warning.getIsNormal().equals("02")) { // 红色预警
				warningHolder.typeIcon.setImageResource(R.drawable.warning_red);
				warningHolder.warningText.setText(R.string.red_warning);
			} else { //黄色预警
				warningHolder.typeIcon.setImageResource(R.drawable.warning_yellow);
				warningHolder.warningText.setText(R.string.yellow_warning);
			}
			// A dealing status of "02" shows a green "handled" badge; any other value shows a red
			// "unhandled" one.
			if(warning.getDealingStatus().equals("02")) {
				warningHolder.statusText.setText("已处理");
				warningHolder.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
			} else {
				warningHolder.statusText.setText("未处理");
				warningHolder.statusText.setBackgroundResource(R.drawable.red_round_rec_bg);
			}
			long time3 = mCustomermConsult.getConsultRecordItem().getCreateTime();
			warningHolder.timeText.setText(ChatTimeFormat.getTimestampString(new Date(time3), context));
			// Rows 2 and 3 are hidden before the detect type switch, so a reused view that last
			// showed blood pressure does not keep its extra rows; only detect type 0 shows them
			// again.
			warningHolder.key2Text.setVisibility(View.GONE);
			warningHolder.key3Text.setVisibility(View.GONE);
			warningHolder.value2Text.setVisibility(View.GONE);
			warningHolder.value3Text.setVisibility(View.GONE);
			// Detect type 0 fills three rows with systolic pressure, diastolic pressure and heart
			// rate, for example systolic 120 reads "120mmHg". Types 1, 2 and 3 fill only row 1,
			// with blood glucose, blood uric acid or blood lipids in mmol/L. Any other type leaves
			// row 1 with its previous text.
			switch (warning.getDetectType()) {
			case 0:
					warningHolder.key2Text.setVisibility(View.VISIBLE);
					warningHolder.key3Text.setVisibility(View.VISIBLE);
					warningHolder.value2Text.setVisibility(View.VISIBLE);
					warningHolder.value3Text.setVisibility(View.VISIBLE);
					warningHolder.key1Text.setText("收缩压");
					warningHolder.value1Text.setText(warning.getRetSystolic() + "mmHg");
					warningHolder.key2Text.setText("舒张压");
					warningHolder.value2Text.setText(warning.getRetDiastolic() + "mmHg");
					warningHolder.key3Text.setText("心率");
					warningHolder.value3Text.setText(warning.getRetPulse() + "bpm");
					break;
			case 1:
					warningHolder.key1Text.setText("血糖");
					warningHolder.value1Text.setText(warning.getRetBloodglucose() + "mmol/L");
					break;
			case 2:
					warningHolder.key1Text.setText("血尿酸");
					warningHolder.value1Text.setText(warning.getRetBlooduricacid() + "mmol/L");
					break;
			case 3:
					warningHolder.key1Text.setText("血脂");
					warningHolder.value1Text.setText(warning.getRetBloodFat() + "mmol/L");
					break;
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Keeps the given list reference and calls notifyDataSetChanged, so the list calls getCount
	 * and getView again; passing null shows an empty list.
	 */
	public void setData(List<CustomermConsult> consults) {
		this.consults = consults;
		notifyDataSetChanged();
	}
	
	/**
	 * Child views of a chat row, cached in the row's tag so findViewById runs only when the row is
	 * inflated.
	 */
	final class ChatViewHolder {
		ImageView typeIcon;
		TextView timeText;
		TextView statusText;
		TextView msgText;
	}
	
	/**
	 * Has the same fields as ChatViewHolder, but it is a separate class, so a tag is only cast to
	 * it for type ids 4, 6 and 7.
	 */
	final class PhoneViewHolder {
		ImageView typeIcon;
		TextView timeText;
		TextView statusText;
		TextView msgText;
	}
	
	/**
	 * Child views of a warning row: the level label plus up to three key and value rows for the
	 * measured readings.
	 */
	final class WarningViewHolder {
		ImageView typeIcon;
		TextView warningText;
		TextView timeText;
		TextView statusText;
		TextView key1Text;
		TextView key2Text;
		TextView key3Text;
		TextView value1Text;
		TextView value2Text;
		TextView value3Text;
	}
}
