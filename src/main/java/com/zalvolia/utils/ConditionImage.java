package com.zalvolia.utils;

/**
 * <code>ConditionImage</code> provides the image resource for the
 * current condition.
 *
 */
public interface ConditionImage {
	public void setNight(boolean night);
	/**
	 * Returns the image resource for a condition string. The night state comes from setNight.
	 */
	public int GetImageResource(String currentCondition);
}
