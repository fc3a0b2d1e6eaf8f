/*
 * Holds one theme's settings and picks the bitmaps for its preview, refresh icon and backgrounds.
 * setThemeName also derives the theme's folder under external storage, and every image is read
 * from that folder, so setThemeName must run before setPreview or any getter that decodes a file.
 * The caller sets the has-flags. The preview is decoded once when it is set, while the refresh
 * icon and background getters decode again on every call.
 */
package com.zalvolia.utils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zalvolia.NotificationWeatherLib.R;

import java.io.File;

public class Theme {
	
	private String themeName;
	/**
	 * Null until setThemeName builds it from the theme name.
	 */
	private File themeDirectory;
	private String themeVersion;
	/**
	 * Kept as text; ThemeManager accepts only six hex digits here, and convertToColorInt adds the
	 * leading # before parsing.
	 */
	private String primaryColor;
	private String SecondaryColor;
	private boolean allowIconColorFilter;
	private boolean allowRefreshIconColorFilter;
	/**
	 * The only bitmap held in memory; the other images are decoded on demand.
	 */
	private Bitmap preview;
	private boolean hasBackground;
	private boolean hasBackgroundExtended;
	private boolean hasRefreshIcon;
	private Context mContext;
	private String packageName;
	
	public Theme(Context context) {
		this.mContext = context;
	}
	
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
		File sdCard = Environment.getExternalStorageDirectory();
		// For example, the theme name "Ocean" gives the folder <external storage>/Notification
		// Weather/Themes/Ocean.
		themeDirectory = new File(sdCard.getAbsolutePath() + "/" + ThemeManager.APP_DIRECTORY + "/" + ThemeManager.THEMES_DIRECTORY + "/" + themeName);
	}
	public String getThemeVersion() {
		return themeVersion;
	}
	public void setThemeVersion(String themeVersion) {
		this.themeVersion = themeVersion;
	}
	public String getPrimaryColor() {
		return primaryColor;
	}
	public void setPrimaryColor(String primaryColor) {
		this.primaryColor = primaryColor;
	}
	public String getSecondaryColor() {
		return SecondaryColor;
	}
	public void setSecondaryColor(String secondaryColor) {
		SecondaryColor = secondaryColor;
	}
	
	public boolean isAllowIconColorFilter() {
		return allowIconColorFilter;
	}

	public void setAllowIconColorFilter(boolean allowIconColorFilter) {
		this.allowIconColorFilter = allowIconColorFilter;
	}
	
	public boolean isAllowRefreshIconColorFilter() {
		return allowRefreshIconColorFilter;
	}

	public void setAllowRefreshIconColorFilter(boolean allowRefreshIconColorFilter) {
		this.allowRefreshIconColorFilter = allowRefreshIconColorFilter;
	}

	public Bitmap getPreview() {
		return preview;
	}

	/**
	 * True reads preview.png from the theme folder, and false uses the bundled placeholder image;
	 * either way, themeDirectory must already be set.
	 */
	public void setPreview(boolean hasPreview) {
		if (hasPreview) {
			this.preview = BitmapFactory.decodeFile(getThemeDirectory().getAbsolutePath() + "/" + "preview" + ".png");
		} else {
			this.preview = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.preview_not_available);
		}
	}
	
	public File getThemeDirectory() {
		return themeDirectory;
	}
	
	public boolean hasRefreshIcon() {
		return hasRefreshIcon;
	}

	public void setHasRefreshIcon(boolean hasRefreshIcon) {
		this.hasRefreshIcon = hasRefreshIcon;
	}

	/**
	 * Decoded fresh on each call; without a theme icon it falls back to the platform's
	 * stat_notify_sync drawable, so it never depends on the theme folder in that case.
	 */
	public Bitmap getRefreshIcon() {
		
		Bitmap temp = null;
		
		if (hasRefreshIcon()) {
			temp = BitmapFactory.decodeFile(getThemeDirectory().getAbsolutePath() + "/" + "refresh" + ".png");
		} else {
			temp = BitmapFactory.decodeResource(mContext.getResources(), android.R.drawable.stat_notify_sync);
		}
		return temp;
	}
	
	public boolean hasBackground() {
		return hasBackground;
	}

	public void setHasBackground(boolean hasBackground) {
		this.hasBackground = hasBackground;
	}
	
	/**
	 * Returns null when the flag is false, because there is no built-in background to fall back
	 * to.
	 */
	public Bitmap getBackgroundImage() {
		
		Bitmap temp = null;
		
		if (hasBackground()) {
			temp = BitmapFactory.decodeFile(getThemeDirectory().getAbsolutePath() + "/" + "background" + ".png");
		}
		return temp;
	}

	public boolean hasBackgroundExtended() {
		return hasBackgroundExtended;
	}

	public void setHasBackgroundExtended(boolean hasBackgroundExtended) {
		this.hasBackgroundExtended = hasBackgroundExtended;
	}
	
	/**
	 * Same rule as getBackgroundImage, but for background_extended.png.
	 */
	public Bitmap getBackgroundExtendedImage() {
		
		Bitmap temp = null;
		
		if (hasBackgroundExtended()) {
			temp = BitmapFactory.decodeFile(getThemeDirectory().getAbsolutePath() + "/" + "background_extended" + ".png");
		}
		return temp;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
