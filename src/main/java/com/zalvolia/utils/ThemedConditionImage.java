/*
 * Resolves a weather condition to a theme image file name, with night switch.
 */
package com.zalvolia.utils;

import android.content.Context;

public interface ThemedConditionImage {
	String getImageFileName(Context myPackageContext, String Condition);

	void setNight(boolean isNight);
}
