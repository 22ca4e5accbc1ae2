/*
 * Catches uncaught throwables, renders the stack trace to a string, logs it, and then branches on
 * the failing thread's id. For a thread whose id is not 1 it opens ActErrorReport in a new task
 * with the trace and the "uehandler" source. For thread id 1 it appends the trace to the error log
 * file and then ends the process.
 */
package com.elvezo.util.errlog;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.elvezo.byme.util.TimeOperator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.wordpress.android.WordPress;

public class UEHandler implements Thread.UncaughtExceptionHandler {
	private WordPress softApp;
	private File fileErrorLog;
	
	public UEHandler(WordPress softApp) {
		this.softApp = softApp;
		// The path is fixed once per handler; write2ErrorLog creates missing parent folders and
		// the file itself on demand.
		fileErrorLog = new File(WordPress.PATH_ERROR_LOG);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String info = null;
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			// Printing into an in-memory stream captures the full trace as a string; if this step
			// fails, info stays null.
			ex.printStackTrace(printStream);
			byte[] data = baos.toByteArray();
			info = new String(data);
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(printStream != null) {
					printStream.close();
				}
				
				if(baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		long threadId = thread.getId();
		Log.d("ByMeError", "Thread.getName()=" + thread.getName() + " id=" + threadId + " state=" + thread.getState());
		Log.d("ByMeError", "Error[" + info + "]");
		if(threadId != 1) {
			Intent intent = new Intent(softApp, ActErrorReport.class);
			// NEW_TASK is set because the intent is started from the application context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("error", info);
			intent.putExtra("by", "uehandler");
			softApp.startActivity(intent);
		} else {
			//save the info into the error log file
			write2ErrorLog(fileErrorLog, info);
			
			Log.d("ByMeError", "SDK version:" + Build.VERSION.SDK_INT);
			 
			// Below SDK 8 the package is restarted through ActivityManager; otherwise the current
			// process is killed.
			if (Build.VERSION.SDK_INT < 8) {
				ActivityManager activityMgr = (ActivityManager) softApp.getSystemService("activity");
				activityMgr.restartPackage(softApp.getPackageName());
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	private void write2ErrorLog(File file, String data) {
		FileOutputStream fos = null;
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			// Append mode keeps earlier crashes; each entry starts with a time line ending in
			// CRLF, followed by the trace.
			fos = new FileOutputStream(file, true);
			String startTime = "start time : " + TimeOperator.getCurrentTime();
			fos.write((startTime + "\r\n").getBytes());
			fos.write(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
