package com.syvovio.tty.doctor.diagnose;

import android.view.View;

import com.syvovio.tty.doctor.adapter.ReplyTemplateAdapter;

/**
 * 回复模板删除监听器
 */
final class ReplyTemplateDeleteListener implements ReplyTemplateAdapter.OnItemRightClickListener {

    final ReplyTemplateActivity activity;

    ReplyTemplateDeleteListener(ReplyTemplateActivity replyTemplateActivity) {
        activity = replyTemplateActivity;
    }

    public final void onRightClick(View view, int position) {
        // The position is recorded before the request. It must be a valid index into templates, or
        // get throws.
        activity.selectedPosition = position;
        activity.showLoadingDialog();
        activity.clinicModel.deleteReplyTemplate(activity.templates.get(position).getId());
    }
}
