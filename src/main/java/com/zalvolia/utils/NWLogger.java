/*
 * Writes messages to the Android log and, while the "DebugMode" preference is true, appends them
 * as comma-separated rows of time, level, tag and message to a CSV file under external storage.
 * Before each file write, createNewLog rebuilds the static logFile path and trims the file. A trim
 * happens once the file passes 1000 lines and keeps roughly its last 800. getFriendlyLog reads the
 * file back and keeps only Info rows with shortened times. Instances hold only the Context used to
 * read the preference, while the file path is static and shared.
 */
package com.zalvolia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NWLogger {
	
	public final static String ERROR = "Error";
	public final static String INFO = "Info";
	public final static String DEBUG = "Debug";
	
	public final static String APP_DIRECTORY = "Notification Weather";
	public final static String LOG_DIRECTORY = "Log";
	public final static String LOG_FILE  = "NW_Log.csv";
	public final static String TEMP_LOG_FILE  = "NW_Log_Temp.csv";
	public final static String DELIMITER = ",";
	/**
	 * Null until createNewLog first runs; each call replaces it with a fresh File for the same
	 * path.
	 */
	public static File logFile = null;
		
	Context mContext;
	
	/**
	 * Builds a new instance on every call rather than reusing one.
	 */
	static public NWLogger getInstance(Context context){
		NWLogger log=new NWLogger();
		log.setmContext(context);
		return log;
	}
	
	public static void createNewLog() {
		
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard.getAbsolutePath() + "/" + APP_DIRECTORY + "/" +LOG_DIRECTORY);
		dir.mkdirs();
		logFile = new File(dir, LOG_FILE);
		
		// Trimming runs on every createNewLog call, and so before every debug-mode write.
		trimLogFile(logFile);	
	}
	
	
	public void i(String tag, String msg) {
		Log.i(tag, msg);
		// Joining level and tag with the delimiter gives each row four columns, e.g.
		// i("Sync","done") appends "<time>,Info,Sync,done".
		String tagType = INFO + DELIMITER + tag;
		writeToFile(tagType,msg);
		
	}
	
	public void d(String tag, String msg) {
		Log.d(tag, msg);
		String tagType = DEBUG + DELIMITER + tag;
		writeToFile(tagType, msg);
	}
	
	public void e(String tag, String msg) {
		Log.e(tag, msg);
		String tagType = ERROR + DELIMITER + tag;
		writeToFile(tagType, msg);
	}

	public void writeToFile(String tag, String msg) {
		// With DebugMode off only the Android log receives the message.
		if(isDebugMode()){
			msg = msg + "\n";
			
			createNewLog();
			
			// if file doesnt exists, then create it
			try {
				if (! logFile.exists()){
					logFile.createNewFile();
				}
				
				//true = append
				FileWriter fileWritter = new FileWriter(logFile.getAbsolutePath(),true);
				BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
				try {
					bufferWritter.write(getDateTime() + DELIMITER + tag + DELIMITER + msg);
				} finally {
					bufferWritter.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static String getDateTime(){
	    // Same pattern that getFriedlyTime parses, so stored timestamps can be read back.
	    DateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	    Date date = new Date();
	    return dateFormat.format(date);
	}
	
	public static File getFilePath() {
		createNewLog();
		return logFile;
	}
	
	public boolean isDebugMode() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// Read on each call, so toggling the preference takes effect on the next write; mContext
		// must be set first, as getInstance does.
		return sharedPrefs.getBoolean("DebugMode", false);
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 
	 * @returns A friendly log that includes only INFO entries
	 */
	public String getFriendlyLog() {
		// When the file does not exist the FileNotFoundException is caught and an empty string is
		// returned.
		if (logFile == null)
			createNewLog();
		String friendlyLog = "";
		try {
		BufferedReader br = new BufferedReader(new FileReader(logFile));
		String line;
		   while ((line = br.readLine()) != null) {
		       String[] rows = line.split(DELIMITER);
		       // Rows with fewer than four fields are skipped; any text after a comma inside a
		       // message lands in rows[4] and beyond and is dropped.
		       if(rows.length >= 4){
		    	   if ((rows[1].equalsIgnoreCase(INFO)) ) {
		    		   // E.g. "<time>,Info,Sync,done" becomes "<MM/dd HH:mm>:Sync ,done".
		    		   friendlyLog += getFriedlyTime(rows[0]) + ":" + rows[2] + " " + DELIMITER + rows[3] + "\n";
		    	   }
		       }
		   }
		   br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return friendlyLog;
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String getFriedlyTime(String time) {
		DateFormat incommingFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		DateFormat outgoingFormat  = new SimpleDateFormat("MM/dd HH:mm");
		try {
			// On a parse failure the input string is returned unchanged.
			Date date = incommingFormat.parse(time);
			time = outgoingFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	private static void trimLogFile(File logFile) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard.getAbsolutePath() + "/" + APP_DIRECTORY + "/" +LOG_DIRECTORY);
		
		File tempLogFile = new File(dir, TEMP_LOG_FILE);
		
		try {
			tempLogFile.createNewFile();
			LineNumberReader  lnr = new LineNumberReader(new FileReader(logFile));
		    // Skipping to the end makes getLineNumber report the number of lines read.
		    lnr.skip(Long.MAX_VALUE);
		    lnr.close();
		    if (lnr.getLineNumber()> 1000) {
		    	// keep roughly the last 800 lines
		    	BufferedReader br = new BufferedReader(new FileReader(logFile));
				String line;
				int count = 0;
				int threshold = lnr.getLineNumber() - 800;
				while ((line = br.readLine()) != null) {
					if (count > threshold) {
						// The writer is opened in append mode and closed again for each copied
						// line.
						FileWriter fileWritter = new FileWriter(tempLogFile.getAbsolutePath(),true);
						BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
						bufferWritter.write(line + "\n");
						bufferWritter.close();
						fileWritter.close();
					}
					count ++;
				}
				   br.close();
				   // The trimmed copy replaces the log only when deleting the original succeeds.
				   if (logFile.delete()) {
					   tempLogFile.renameTo(logFile);
					   Log.i("deleteing temp file",Boolean.toString(tempLogFile.delete()));
				   }
		   
		    } 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
}
