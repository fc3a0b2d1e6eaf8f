/*
 * Shows the chosen entry's label as the summary.
 */
package com.zalvolia.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose summary shows the entry that is chosen.
 */
public class SummaryListPreference extends ListPreference {

	public SummaryListPreference(Context context) {
		super(context);
	}

	public SummaryListPreference(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public CharSequence getSummary() {
		// getEntry gives null when no value is set or the value matches no entry; the summary set
		// elsewhere is then shown instead.
		CharSequence entry = getEntry();
		return entry != null ? entry : super.getSummary();
	}
}
