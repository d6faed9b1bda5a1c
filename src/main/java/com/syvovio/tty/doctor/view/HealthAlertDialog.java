/*
 * Builds a themed dialog whose title, message, custom view, item list and up to two buttons live
 * in one inflated layout, where sections are switched on only when the builder was given data for
 * them. Builder only records settings. create() makes the dialog, then DialogLayout inflates
 * health_alert_dialog, makes the filled-in sections visible and wires click handlers that call the
 * stored listener and then dismiss builder.dialog. The Builder getters read through the layout, so
 * they return null until create() has run. show() widens the window after it is shown.
 */
package com.syvovio.tty.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.example.smarthome_doctor.R;

import java.util.List;

public final class HealthAlertDialog extends Dialog {
	public HealthAlertDialog(final Context context, final int theme) {
		super(context, theme);
	}

	/**
	 * The window is sized after super.show() so the full-width, wrap-height attributes apply to
	 * the shown window; the 50-pixel decor padding keeps a margin on every side of that full-width
	 * window.
	 */
	@Override
	public final void show() {
		super.show();
		// 窗口四周各留50的边距
		final Window window = getWindow();
		window.getDecorView().setPadding(50, 50, 50, 50);
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * Gets the 1-based number of the tapped item: 1 for the first.
	 */
	public interface OnListItemClickListener {
		/**
		 * Called before the dialog dismisses itself, with the list position plus one, so position
		 * 2 arrives as 3.
		 */
		void onItemClick(int action);
	}

	/**
	 * Setters only store values in these package-visible fields, which DialogLayout reads
	 * directly; nothing reaches the views until create(), and setters called afterwards do not
	 * change an already built dialog.
	 */
	public static class Builder {
		CharSequence title, message, positiveText, negativeText;
		boolean titleProgress, contentProgress;
		/**
		 * Defaults to cancelable, so back-press and outside-touch cancelling stay on unless
		 * setCancelable(false) is called.
		 */
		boolean cancelable = true;
		Context context;
		OnDismissListener dismissListener;
		OnCancelListener cancelListener;
		OnClickListener positiveListener, negativeListener;
		View contentView;
		List<String> items;
		BaseListAdapter<?> adapter;
		AdapterView.OnItemClickListener itemClickListener;
		/**
		 * Both are assigned by create(); the click handlers read dialog at click time to dismiss
		 * it, and each create() call replaces both with new instances.
		 */
		DialogLayout layout;
		HealthAlertDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The dialog is assigned to the builder before DialogLayout is built, so every handler
		 * wired in the layout dismisses this new dialog. The inflated view is added full width and
		 * wrap height.
		 */
		public HealthAlertDialog create() {
			dialog = new HealthAlertDialog(context,
					R.style.HealthAlertDialog);
			dialog.setOnDismissListener(dismissListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCancelable(cancelable);
			layout = new DialogLayout(this);
			View view = layout.create();
			dialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		/**
		 * Each getter returns null before create(); the layout getters may also return null when
		 * that section stayed hidden.
		 */
		public View getContentView() {
			return layout == null ? null : layout.getContentView();
		}

		public TextView getMessageView() {
			return layout == null ? null : layout.getMessageView();
		}

		public Button getNegativeButton() {
			return layout == null ? null : layout.getNegativeButton();
		}

		public Button getPositiveButton() {
			return layout == null ? null : layout.getPositiveButton();
		}

		public ProgressBar getTitleProgressBar() {
			return layout == null ? null : layout.getTitleProgressBar();
		}

		public TextView getTitleView() {
			return layout == null ? null : layout.getTitleView();
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		/**
		 * A resId of 0 or below leaves message untouched, so text set earlier with setMessage is
		 * kept; otherwise this overwrites message just like setMessage.
		 */
		public Builder setContentProgressBar(int resId) {
			this.contentProgress = true;
			if (resId > 0) {
				message = context.getText(resId);
			}
			return this;
		}

		/**
		 * 指定一个View作为dialog内容
		 */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setListData(BaseListAdapter<?> adapter,
				AdapterView.OnItemClickListener itemClickListener) {
			this.adapter = adapter;
			this.itemClickListener = itemClickListener;
			return this;
		}

		/**
		 * items and the adapter can both be set, but the layout shows only the adapter when it is
		 * present. Each setListData call replaces the item click listener.
		 */
		public Builder setListData(List<String> items,
				AdapterView.OnItemClickListener itemClickListener) {
			this.items = items;
			this.itemClickListener = itemClickListener;
			return this;
		}

		public Builder setListData(List<String> items,
				final OnListItemClickListener listener) {
			// Adapts the 0-based AdapterView position to the 1-based callback: the first row,
			// position 0, reports 1.
			return setListData(items, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listener.onItemClick(position + 1);
				}
			});
		}

		/**
		 * 设置message内容
		 */
		public Builder setMessage(int resId) {
			message = context.getText(resId);
			return this;
		}

		/**
		 * 设置message内容
		 */
		public Builder setMessage(CharSequence text) {
			message = text;
			return this;
		}

		public Builder setNegativeButton(int resId, OnClickListener listener) {
			// The resource text is resolved now through the builder's context, not when the dialog
			// is built.
			return setNegativeButton(context.getText(resId), listener);
		}

		public Builder setNegativeButton(CharSequence text,
				OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener listener) {
			return setPositiveButton(context.getText(resId), listener);
		}

		public Builder setPositiveButton(CharSequence text,
				OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setTitle(int resId) {
			title = context.getText(resId);
			return this;
		}

		public Builder setTitle(CharSequence text) {
			title = text;
			return this;
		}
		
		public Builder setTitleProgressBar() {
			titleProgress = true;
			return this;
		}
	}

	/**
	 * Wraps one freshly inflated health_alert_dialog view per builder; its methods only switch
	 * sections to VISIBLE, and its getters infer what was configured from those visibilities.
	 */
	static final class DialogLayout {
		Builder builder;
		View view;

		public DialogLayout(Builder builder) {
			this.builder = builder;
			this.view = LayoutInflater.from(builder.context).inflate(
					R.layout.health_alert_dialog, null);
		}

		/**
		 * 两个button的背景样式和是否显示divider
		 */
		private void styleButtons() {
			// Both button setters call this, so the second call corrects the first: with two
			// texts, the negative step sees ok still GONE if the layout inflates it that way and
			// gives cancel the full bottom arc, then the positive step sees both visible and
			// applies the left and right arcs with the divider. Only GONE counts as absent;
			// INVISIBLE does not.
			Button ok = (Button) view.findViewById(R.id.ok);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			View divider = view.findViewById(R.id.btn_divider);
			if (ok.getVisibility() == View.GONE
					|| cancel.getVisibility() == View.GONE) {
				divider.setVisibility(View.GONE);
				if (ok.getVisibility() == View.GONE) {
					cancel.setBackgroundResource(R.drawable.bottom_arc_btn_selector);
				} else {
					ok.setBackgroundResource(R.drawable.bottom_arc_btn_selector);
				}
			} else {
				divider.setVisibility(View.VISIBLE);
				ok.setBackgroundResource(R.drawable.bottom_left_arc_btn_selector);
				cancel.setBackgroundResource(R.drawable.bottom_right_arc_btn_selector);
			}
		}

		/**
		 * Title runs before the title progress bar and message before the content progress bar, so
		 * the progress steps only add to sections already shown; the list runs last and also
		 * reveals button_layout.
		 */
		public final View create() {
			setTitle();
			setMessage();
			setContentView();
			setNegativeButton();
			setPositiveButton();
			setTitleProgressBar();
			setContentProgressBar();
			setListData();
			return view;
		}

		public final View getContentView() {
			return builder.contentView;
		}

		/**
		 * The content TextView is returned only once default_content_layout is visible, which
		 * happens after a non-empty message or a content progress bar.
		 */
		public final TextView getMessageView() {
			return view.findViewById(R.id.default_content_layout)
					.getVisibility() == View.VISIBLE ? (TextView) view
					.findViewById(R.id.content) : null;
		}

		/**
		 * Null when either the button row or the cancel button is not visible, for example a
		 * dialog with a list but no negative text.
		 */
		public final Button getNegativeButton() {
			if (view.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE) {
				Button cancel = (Button) view.findViewById(R.id.cancel);
				if (cancel.getVisibility() == View.VISIBLE) {
					return cancel;
				}
			}
			return null;
		}

		public final Button getPositiveButton() {
			if (view.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE) {
				Button ok = (Button) view.findViewById(R.id.ok);
				if (ok.getVisibility() == View.VISIBLE) {
					return ok;
				}
			}
			return null;
		}

		public final ProgressBar getTitleProgressBar() {
			return view.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE ? (ProgressBar) view
					.findViewById(R.id.title_progress) : null;
		}

		public final TextView getTitleView() {
			return view.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE ? (TextView) view
					.findViewById(R.id.title) : null;
		}
		
		/**
		 * The spinner and the message share default_content_layout, and centring it vertically
		 * lines them up on one row; the message text is set again here even when setMessage
		 * already set it.
		 */
		public final void setContentProgressBar() {
			if (builder.contentProgress) {
				LinearLayout defaultContentLayout = (LinearLayout) view.findViewById(R.id.default_content_layout);
				defaultContentLayout.setVisibility(View.VISIBLE);
				defaultContentLayout.findViewById(R.id.content_progress).setVisibility(View.VISIBLE);
				defaultContentLayout.setGravity(Gravity.CENTER_VERTICAL);
				TextView messageView = (TextView) view.findViewById(R.id.content);
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(builder.message);
			}
		}

		/**
		 * The custom view's background is made transparent so the dialog's own background shows
		 * through it; it is appended to content_layout at full width.
		 */
		public final void setContentView() {
			if (builder.contentView != null) {
				builder.contentView.setBackgroundColor(Color.TRANSPARENT);
				LinearLayout contentLayout = (LinearLayout) view
						.findViewById(R.id.content_layout);
				contentLayout.addView(builder.contentView,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		/**
		 * A tap dismisses the dialog only when an item listener exists; without one the dialog
		 * stays open. Plain strings are shown through an ArrayAdapter using one_line_list_item.
		 */
		public final void setListData() {
			if (builder.adapter != null || builder.items != null) {
				view.findViewById(R.id.button_layout).setVisibility(
						View.VISIBLE);
				ListView list = (ListView) view.findViewById(R.id.content_list);
				list.setVisibility(View.VISIBLE);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (builder.itemClickListener != null) {
							builder.itemClickListener.onItemClick(parent, view, position, id);
							builder.dialog.dismiss();
						}
					}
				});
				if (builder.adapter != null) {
					list.setAdapter(builder.adapter);
				} else if (builder.items != null) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							builder.context, R.layout.one_line_list_item, builder.items);
					list.setAdapter(adapter);
				}
			}
		}

		public final void setMessage() {
			// TextUtils.isEmpty treats null and "" alike, so either leaves the message section
			// hidden.
			if (!TextUtils.isEmpty(builder.message)) {
				view.findViewById(R.id.default_content_layout).setVisibility(
						View.VISIBLE);
				TextView messageView = (TextView) view
						.findViewById(R.id.content);
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(builder.message);
			}
		}

		/**
		 * On a tap the listener, if any, gets the dialog and BUTTON_NEGATIVE, and the dialog is
		 * dismissed whether or not a listener was given.
		 */
		public final void setNegativeButton() {
			if (!TextUtils.isEmpty(builder.negativeText)) {
				view.findViewById(R.id.button_layout).setVisibility(
						View.VISIBLE);
				Button cancel = (Button) view.findViewById(R.id.cancel);
				cancel.setVisibility(View.VISIBLE);
				cancel.setText(builder.negativeText);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (builder.negativeListener != null) {
							builder.negativeListener.onClick(
									builder.dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						builder.dialog.dismiss();
					}
				});
				styleButtons();
			}
		}

		/**
		 * Same flow as the negative button with BUTTON_POSITIVE; a null listener still closes the
		 * dialog.
		 */
		public final void setPositiveButton() {
			if (!TextUtils.isEmpty(builder.positiveText)) {
				view.findViewById(R.id.button_layout).setVisibility(
						View.VISIBLE);
				Button ok = (Button) view.findViewById(R.id.ok);
				ok.setVisibility(View.VISIBLE);
				ok.setText(builder.positiveText);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (builder.positiveListener != null) {
							builder.positiveListener.onClick(builder.dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						builder.dialog.dismiss();
					}
				});
				styleButtons();
			}
		}

		/**
		 * A title also swaps the content_main_layout background for dialog_content_rectangle_bg.
		 */
		public final void setTitle() {
			if (!TextUtils.isEmpty(builder.title)) {
				view.findViewById(R.id.title_layout).setVisibility(
						View.VISIBLE);
				((TextView) view.findViewById(R.id.title))
						.setText(builder.title);
				view.findViewById(R.id.content_main_layout)
						.setBackgroundResource(
								R.drawable.dialog_content_rectangle_bg);
			}
		}
		
		/**
		 * Shows title_layout even when no title text was set, so getTitleView then returns the
		 * TextView with whatever text the layout holds.
		 */
		public final void setTitleProgressBar() {
			if (builder.titleProgress) {
				view.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
			}
		}
	}
}
