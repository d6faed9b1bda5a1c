/*
 * Holds an icon and two text views for one list row.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
}
