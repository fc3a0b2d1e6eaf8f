/*
 * Finds, checks and loads themes stored as folders under external storage. searchForThemes lists
 * candidate folder names, and verifyThemeValid checks a folder's NW_Theme.xml and its full icon
 * set. getTheme runs that check and then parses the same XML again to fill a Theme, probing the
 * folder for optional images. NWLog is a shared static that both entry points reassign on each
 * call. The remaining helpers read files into strings and turn color text into a color int.
 */
package com.zalvolia.utils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;

public class ThemeManager {

    private static final String TAG = "ThemeManager";
	/**
	 * Themes live in <external storage>/Notification Weather/Themes/<theme name>; Theme builds its
	 * folder from these same constants.
	 */
	static final String THEMES_DIRECTORY = "Themes";
	static final String APP_DIRECTORY = "Notification Weather";
	// Tags
	static final String XML_TAG_THEME_NAME = "ThemeName";
	/**
	 * ThemeName, ThemeVersion, PrimaryColor and SecondaryColor are read through item(0) with no
	 * check, so a missing element throws and the theme is rejected; the other tags are optional
	 * and have defaults.
	 */
	static final String XML_TAG_THEME_VERSION = "ThemeVersion";
	static final String XML_TAG_PRIMARY_COLOR = "PrimaryColor";
	static final String XML_TAG_SECONDARY_COLOR = "SecondaryColor";
	static final String XML_TAG_ALLOW_ICON_COLOR_FILTER = "AllowIconColorFilter";
	static final String XML_TAG_REFRESH_ICON = "RefreshIcon";
	static final String XML_TAG_ALLOW_REFRESH_ICON_COLOR_FILTER = "AllowRefreshIconColorFilter";
	static final String XML_TAG_PACAKGE = "Package";
	/**
	 * Each name plus ".png" must exist in the theme folder, or verifyThemeValid rejects the theme.
	 */
	static String fileNames[] = {
		"weather_sunny",
		"weather_mostly_sunny",
		"weather_partly_sunny",
		"weather_intermittent_clouds",
		"weather_haze",
		"weather_mostly_cloudy",
		"weather_cloudy",
		"weather_dreary",
		"weather_foggy",
		"weather_showers",
		"weather_mostly_cloudy_with_showers",
		"weather_partly_sunny_with_showers",
		"weather_thunderstorms",
		"weather_mostly_cloudy_with_thunder",
		"weather_partly_sunny_with_thunder",
		"weather_rain",
		"weather_flurries",
		"weather_mostly_cloudy_with_flurries",
		"weather_partly_sunny_with_flurries",
		"weather_snow",
		"weather_mostly_cloudy_with_snow",
		"weather_ice",
		"weather_sleet",
		"weather_freezing_rain",
		"weather_rain_and_snow_mix",
		"weather_hot",
		"weather_cold",
		"weather_windy",
		"weather_clear",
		"weather_mostly_clear_night",
		"weather_partly_cloudy_night",
		"weather_intermittent_clouds_night",
		"weather_haze_night",
		"weather_mostly_cloudey_night",
		"weather_partly_cloudy_with_showers_night",
		"weather_mostly_cloudy_with_showers_night", 
		"weather_partly_cloudy_with_thunder_showers_night",
		"weather_mostly_cloudy_with_thunder_showers_night", 
		"weather_partly_cloudy_with_flurries_night", 
		"weather_partly_cloudy_with_snow_night", 
		"weather_tornado", 
		"weather_na"
	};
	static NWLogger NWLog;
	
	/**
	 * Returns null when the name is "default", when validation fails, or when any read throws.
	 */
	public static Theme getTheme(Context context, String themeName) {

		NWLog = NWLogger.getInstance(context);
		Theme mTheme = null;
		// Validation parses the XML and checks every icon before any Theme is built.
		if (verifyThemeValid(context, themeName)) {
			File sdCard = Environment.getExternalStorageDirectory();
			File themeDirectory = new File(sdCard.getAbsolutePath() + "/" + APP_DIRECTORY + "/" + THEMES_DIRECTORY + "/" + themeName);
			
			String themeFile = themeDirectory.getAbsolutePath()+"/"+"NW_Theme.xml";
			try {
					Document themeDoc = Utilities.convertStringToXMLDocument(context, getStringFromFile(themeFile));
					String tName = themeDoc.getElementsByTagName(XML_TAG_THEME_NAME).item(0).getTextContent();
					String tVersion = themeDoc.getElementsByTagName(XML_TAG_THEME_VERSION).item(0).getTextContent();
					String primaryColor = themeDoc.getElementsByTagName(XML_TAG_PRIMARY_COLOR).item(0).getTextContent();
					String secondaryColor = themeDoc.getElementsByTagName(XML_TAG_SECONDARY_COLOR).item(0).getTextContent();
					boolean allowIconColorFilter = false;
					// Boolean.valueOf yields true only for "true" in any case, so "yes" or "1"
					// count as false; the default is false when the tag is absent.
					if (themeDoc.getElementsByTagName(XML_TAG_ALLOW_ICON_COLOR_FILTER)!= null && themeDoc.getElementsByTagName(XML_TAG_ALLOW_ICON_COLOR_FILTER).item(0)!=null && themeDoc.getElementsByTagName(XML_TAG_ALLOW_ICON_COLOR_FILTER).item(0).getTextContent()!=null) {
						allowIconColorFilter = Boolean.valueOf(themeDoc.getElementsByTagName(XML_TAG_ALLOW_ICON_COLOR_FILTER).item(0).getTextContent());
					}
					boolean refreshIcon = false;
					if (themeDoc.getElementsByTagName(XML_TAG_REFRESH_ICON)!= null && themeDoc.getElementsByTagName(XML_TAG_REFRESH_ICON).item(0)!=null && themeDoc.getElementsByTagName(XML_TAG_REFRESH_ICON).item(0).getTextContent()!=null) {
						refreshIcon = Boolean.valueOf(themeDoc.getElementsByTagName(XML_TAG_REFRESH_ICON).item(0).getTextContent());
					}
					// Unlike the other two flags, this one defaults to true when the tag is
					// missing.
					boolean allowRefreshIconColorFilter = true;
					if (themeDoc.getElementsByTagName(XML_TAG_ALLOW_REFRESH_ICON_COLOR_FILTER)!= null && themeDoc.getElementsByTagName(XML_TAG_ALLOW_REFRESH_ICON_COLOR_FILTER).item(0)!=null && themeDoc.getElementsByTagName(XML_TAG_ALLOW_REFRESH_ICON_COLOR_FILTER).item(0).getTextContent()!=null) {
						allowRefreshIconColorFilter = Boolean.valueOf(themeDoc.getElementsByTagName(XML_TAG_ALLOW_REFRESH_ICON_COLOR_FILTER).item(0).getTextContent());
					}
					// Stays null when the theme declares no Package tag.
					String packageName = null;
					if (themeDoc.getElementsByTagName(XML_TAG_PACAKGE)!= null && themeDoc.getElementsByTagName(XML_TAG_PACAKGE).item(0)!=null && themeDoc.getElementsByTagName(XML_TAG_PACAKGE).item(0).getTextContent()!=null) {
						packageName = (themeDoc.getElementsByTagName(XML_TAG_PACAKGE).item(0).getTextContent());
					}
					mTheme = new Theme(context);
					// Must come before setPreview, which reads from the folder that setThemeName
					// derives.
					mTheme.setThemeName(tName);
					mTheme.setThemeVersion(tVersion);
					mTheme.setPrimaryColor(primaryColor);
					mTheme.setSecondaryColor(secondaryColor);
					mTheme.setAllowIconColorFilter(allowIconColorFilter);
					mTheme.setAllowRefreshIconColorFilter(allowRefreshIconColorFilter);
					mTheme.setPackageName(packageName);
					
					File f = new File(themeDirectory+"/"+"preview"+".png");
					if (f.exists()) {
						mTheme.setPreview(true);
					} else {
						mTheme.setPreview(false);
					}
					
					
					File f1 = new File(themeDirectory+"/"+"refresh"+".png");
					// A theme refresh icon is used only when the XML asks for it and refresh.png
					// exists; otherwise Theme falls back to the platform icon.
					if (refreshIcon) {
						if (f1.exists()) {
							mTheme.setHasRefreshIcon(true);
						} else {
							mTheme.setHasRefreshIcon(false);
						}
					} else {
						mTheme.setHasRefreshIcon(false);
					}
					
					
					// The backgrounds have no XML flag and depend only on whether their files
					// exist.
					File f2 = new File(themeDirectory+"/"+"background"+".png");
					if (f2.exists()) {
						mTheme.setHasBackground(true);
					} else {
						mTheme.setHasBackground(false);
					}
					
					File f3 = new File(themeDirectory+"/"+"background_extended"+".png");
					if (f3.exists()) {
						mTheme.setHasBackgroundExtended(true);
					} else {
						mTheme.setHasBackgroundExtended(false);
					}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure here, such as a missing required element, discards the partly built
				// theme.
				mTheme = null;
			}
		}
		return mTheme;
	}
	
	/**
	 * mTheme must be non-null and iconFileName must include the extension, for example
	 * "weather_sunny.png"; decodeFile returns null when the file cannot be decoded.
	 */
	public static Bitmap getBitmap(Theme mTheme, String iconFileName) {
		Bitmap bm = BitmapFactory.decodeFile(mTheme.getThemeDirectory().getAbsolutePath() + "/" + iconFileName);
		return bm;
	}
	
	public static boolean verifyThemeValid(Context context, String themeName) {
		NWLog = NWLogger.getInstance(context);
		boolean valid = false;
		// The name "default", in any letter case, is rejected without touching storage.
		if (!themeName.equalsIgnoreCase("default")) {
			File sdCard = Environment.getExternalStorageDirectory();
			File themeDirectory = new File(sdCard.getAbsolutePath() + "/" + APP_DIRECTORY + "/" + THEMES_DIRECTORY + "/" + themeName);
			String themeFile = themeDirectory.getAbsolutePath()+"/"+"NW_Theme.xml";
			try {
					// verify xml file
					Document themeDoc = Utilities.convertStringToXMLDocument(context, getStringFromFile(themeFile));
					String tName = themeDoc.getElementsByTagName(XML_TAG_THEME_NAME).item(0).getTextContent();
					String tVersion = themeDoc.getElementsByTagName(XML_TAG_THEME_VERSION).item(0).getTextContent();
					String primaryColor = themeDoc.getElementsByTagName(XML_TAG_PRIMARY_COLOR).item(0).getTextContent();
					String secondaryColor = themeDoc.getElementsByTagName(XML_TAG_SECONDARY_COLOR).item(0).getTextContent();
					
					// Six hex digits with no leading #, so "1A2B3C" passes while "#1A2B3C" and
					// "FFF" fail.
					String validColorPattern = "^[a-fA-F0-9]{6}$";
					// The comparison ignores case, so a folder named "ocean" with ThemeName
					// "Ocean" passes.
					if (!tName.equalsIgnoreCase(themeName)) {
						NWLog.d(TAG, themeName + " Doesn't match name in NW_Theme.xml");
						return false;
					} else if (!primaryColor.matches(validColorPattern)) {
						NWLog.d(TAG, "primaryColor is in the wrong format: must be 6 hexadecimal characters");
						return false;
					} else if (!secondaryColor.matches(validColorPattern)) {
						NWLog.d(TAG, "secondaryColor is in the wrong format: must be 6 hexadecimal characters");
						return false;
					} else if (tVersion == null || tVersion.equalsIgnoreCase("")) {
						NWLog.d(TAG, "Theme version is missing");
						return false;
					}
					
					// verify icon files exist
					
					for (int i = 0; i < fileNames.length; i++) {
					// Returns at the first missing icon, so one absent file invalidates the whole
					// theme.
					File f = new File(themeDirectory+"/"+fileNames[i]+".png");
					if (!f.exists()) {
						return false;
					}
					
					}
					
					valid = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A missing NW_Theme.xml, unparsable XML or a missing required tag all end here as
				// invalid.
				valid = false;
			}
		}
		
		return valid;
	}
	
	/**
	 * Creates the themes folder if it is missing and returns only subfolder names, in the order
	 * File.list gives, without validating them.
	 */
	public static ArrayList<String> searchForThemes() {
		File sdCard = Environment.getExternalStorageDirectory();
		File themesDirectory = new File(sdCard.getAbsolutePath() + "/" + APP_DIRECTORY + "/" + THEMES_DIRECTORY);
		themesDirectory.mkdirs();
		
		final String[] directories = themesDirectory.list(new FilenameFilter() {
		  @Override
		  public boolean accept(File dir, String name) {
		    return new File(dir, name).isDirectory();
		  }
		});

		// list() returns null if the directory cannot be read, which means no themes.
		return directories == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(directories));
	}
	
	/**
	 * Convert file to string
	 * @param filePath
	 * @return string value of the file
	 * @throws Exception
	 */
	   public static String getStringFromFile (String filePath) throws Exception {
		    // Reads the whole file into memory; a missing file throws FileNotFoundException to the
		    // caller.
		    File fl = new File(filePath);
		    FileInputStream fin = new FileInputStream(fl);
		    String ret = convertStreamToString(fin);
		    //Make sure you close all streams.
		    fin.close();        
		    return ret;
		}
	   
	   	/**
	   	 * Each line gets a "\n", so "\r\n" endings become "\n" and the result ends with a newline;
	   	 * bytes are decoded with the platform default charset.
	   	 */
	   	public static String convertStreamToString(InputStream is)  throws Exception {
	   	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	   	    StringBuilder sb = new StringBuilder();
	   	    String line = null;
	   	    while ((line = reader.readLine()) != null) {
	   	      sb.append(line).append("\n");
	   	    }
	   	    return sb.toString();
	   	}
	   	
	   	/**
	   	 * "1A2B3C" becomes "#1A2B3C" before Color.parseColor, which accepts #RRGGBB or #AARRGGBB
	   	 * and throws IllegalArgumentException on anything else.
	   	 */
	   	public static int convertToColorInt(String argbString) throws IllegalArgumentException {

			if (!argbString.startsWith("#")) {
				argbString = "#" + argbString;
			}

			return Color.parseColor(argbString);
		}

}
