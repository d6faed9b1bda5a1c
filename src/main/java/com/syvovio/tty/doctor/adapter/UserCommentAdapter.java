/*
 * Binds user comments to rows of the base list adapter's layout, showing a masked account, a star
 * rating, the creation date, the comment text and the question.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.widget.RatingBar;

import com.syvovio.tty.doctor.db.domain.UserComment;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.example.smarthome_doctor.R;

import java.util.List;

public final class UserCommentAdapter extends BaseListAdapter<UserComment> {

    public UserCommentAdapter(Context context, List<UserComment> value) {
        super(context, value, R.layout.user_comment_list_item);
    }
    
	/**
	 * Empties the list without calling notifyDataSetChanged, so rows change only on the next
	 * notification.
	 */
	public final void clearData() {
		if (this.data != null) {
			this.data.clear();
		}
	}

	@Override
	public final void convert(ViewHolder holder, UserComment value) {
		String account = value.getUserAccount();
        // Keeps the first three characters and everything from index 7, so "abcdefghijk" becomes
        // "abc****hijk"; an account shorter than 7 characters makes substring throw.
        String uname = new StringBuffer().append(account.substring(0, 3)).append("****").append(account.substring(7)).toString();
        holder.setText(R.id.user, uname);
        RatingBar ratingBar = holder.getView(R.id.score);
        // The score is halved for the rating bar, so a score of 7 shows 3.5 stars.
        ratingBar.setRating(value.getScore() / 2f);
        holder.setText(R.id.time, DateUtils2.msecToDate(value.getCreateTime()));
        holder.setText(R.id.comment, value.getContent());
        holder.setText(R.id.question, "问题:" + value.getQuestion());
	}

	@Override
	public final void setData(List<UserComment> data) {
		// A null or empty list is ignored and the current rows stay shown.
		if ((data != null) && (data.size() != 0)) {
			this.data = data;
			notifyDataSetChanged();
		}
	}
}
