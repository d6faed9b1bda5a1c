/*
 * Runnable that fills the static AnalyticsUtils.mapping from the raw XML resource
 * pagename_properties; mapping is reset to an empty Properties first, and load errors are ignored.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;

import com.example.smarthome_doctor.R;

import java.io.InputStream;
import java.util.Properties;

final class PageMappingLoader implements Runnable {
	
	private final Context context;
	
	PageMappingLoader(Context c) {
		context = c;
	}

	@Override
	public final void run() {
		
		AnalyticsUtils.mapping = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.pagename_properties);
			AnalyticsUtils.mapping.loadFromXML(in);
			in.close();
		} catch (Exception e) {
		}
	}
}
