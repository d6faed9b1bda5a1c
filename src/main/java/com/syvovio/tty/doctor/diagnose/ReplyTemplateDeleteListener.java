package com.syvovio.tty.doctor.diagnose;

import android.view.View;

import com.syvovio.tty.doctor.adapter.ReplyTemplateAdapter;

/**
 * 回复模板删除监听器
 */
final class ReplyTemplateDeleteListener implements ReplyTemplateAdapter.OnItemRightClickListener {

    final ReplyTemplateActivity activity;

    ReplyTemplateDeleteListener(ReplyTemplateActivity replytemplateactivity) {
        activity = replytemplateactivity;
    }

    public final void onRightClick(View view, int i) {
        // The position is recorded before the request. i must be a valid index into templates, or
        // get throws.
        activity.selectedPosition = i;
        activity.showLoadingDialog();
        activity.clinicModel.deleteReplyTemplate(activity.templates.get(i).getId());
    }
}
