/*
 * Holds an icon and three text views for one list row.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DetailHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
	TextView extra;
}
