/*
 * Tells tablets from phones by the configuration's screen size.
 */
package br.com.syromex.app.performance;

import android.content.Context;
import android.content.res.Configuration;

public class CompatibilityUtil {
	// large and xlarge screens count as tablets
	public static boolean isTablet(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Android numbers the sizes UNDEFINED 0, SMALL 1, NORMAL 2, LARGE 3 and XLARGE 4, so one
		// comparison takes both tablet sizes.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
