/*
 * Handles uncaught exceptions: uncaughtException builds a text report with the time and the stack
 * trace, logs it, passes the exception to Utility.writeLogException and then kills the process.
 * The helpers gather locale, package, build and internal storage details into a caller's
 * StringBuilder. WriteToFile stores a given text in a file.
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;

public class UnCaughtException implements Thread.UncaughtExceptionHandler{

	private Context context;
	
	public UnCaughtException(Context context) {
		this.context = context;
	}
	
	private StatFs getStatFs() 
	{
		// Storage statistics are read for the data partition.
		File path = Environment.getDataDirectory();
		return new StatFs(path.getPath());
	}

	private long getAvailableInternalMemorySize(StatFs stat) 
	{
		// Bytes are blocks times block size; e.g. 1000 available blocks of 4096 bytes give
		// 4096000. The product is a long, so large partitions do not overflow it.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	private long getTotalInternalMemorySize(StatFs stat) 
	{
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Appends to the caller's builder and returns a fixed label, so the details must be read from
	 * the builder, not from the return value.
	 */
	private String addInformation(StringBuilder message) 
	{
		message.append("Locale: ").append(Locale.getDefault()).append('\n');
		
		String version = "";
		try 
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			version = pi.versionName;
			message.append("Version: ").append(version).append('\n');
			message.append("Package: ").append(pi.packageName).append('\n');
		} 
		catch (Exception e) 
		{
			// If the package info cannot be read, the fallback text is added and the build and
			// storage lines still follow.
			Log.e("CustomExceptionHandler", "Error", e);
			message.append("Could not get Version information for ").append(context.getPackageName());
		}
		
		message.append("Phone Model: ").append(android.os.Build.MODEL).append('\n');
		message.append("Android Version: ").append(android.os.Build.VERSION.RELEASE).append('\n');
		message.append("Board: ").append(android.os.Build.BOARD).append('\n');
		message.append("Brand: ").append(android.os.Build.BRAND).append('\n');
		message.append("Device: ").append(android.os.Build.DEVICE).append('\n');
		message.append("Host: ").append(android.os.Build.HOST).append('\n');
		message.append("ID: ").append(android.os.Build.ID).append('\n');
		message.append("Model: ").append(android.os.Build.MODEL).append('\n');
		message.append("Product: ").append(android.os.Build.PRODUCT).append('\n');
		message.append("Type: ").append(android.os.Build.TYPE).append('\n');
		
		StatFs stat = getStatFs();
		message.append("Total Internal memory: ").append(getTotalInternalMemorySize(stat)).append('\n');
		message.append("Available Internal memory: ").append(getAvailableInternalMemorySize(stat)).append('\n');
		
		return "SmartWatch";
	}
	
	

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		 try 
	        {
	            final StringBuilder scReports = new StringBuilder();
	            final Date curDate = new Date();
	            scReports.append("Error Report collected on : ").append(curDate.toString()).append('\n').append('\n');
	            scReports.append("Informations :").append('\n');
	            scReports.append('\n').append('\n');
	            scReports.append("Stack:\n");
	            final StringWriter result = new StringWriter();
	            final PrintWriter printWriter = new PrintWriter(result);
	            // printStackTrace writes the trace and its causes into the StringWriter, which
	            // becomes the report body.
	            e.printStackTrace(printWriter);
	            scReports.append(result.toString());
	            printWriter.close();
	            scReports.append('\n');
	            scReports.append("**** End of current Report ***");
	            Log.e(UnCaughtException.class.getName(), "Error while sendErrorMail" + scReports);
	            Utility.writeLogException("UncaughtException",e);
	    				
	            // The process ends right after logging. If building the report throws, the catch
	            // below only logs, and the process is not killed here.
	            android.os.Process.killProcess(android.os.Process.myPid());
	            System.exit(0);
	        } 
	        catch (Throwable ignore) 
	        {
	            Log.e(UnCaughtException.class.getName(), "Error while sending error e-mail", ignore);
	        }
		
	}//End:public void uncaughtException(Thread t, Throwable e)
	
	void WriteToFile(String stream) 
	{
	      try 
	      {
	             // createNewFile does nothing when the file exists, and FileOutputStream truncates
	             // it, so each call replaces the previous contents; errors are only printed.
	             File file = new File("/sdcard/CrashText.txt");
	             file.createNewFile();
	             FileOutputStream fo = new FileOutputStream(file);

	             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fo);

	                 outputStreamWriter.append(stream);

	             outputStreamWriter.close();
              fo.close();
	      } catch (IOException e) 
	        {
	       e.printStackTrace();
	      }
	}
	  
	void SendCrashReportToDeveloperThroughMail(String stream,StringBuilder report) 
	{
		  String[] recipients = new String[]{"dev1@mail.example", "dev2@mail.example",};
	      String subject = stream + ":->SmartWatch Crashed!!";
	      String body = report.toString();
	}
}//End:public class UnCaughtException implements Thread.UncaughtExceptionHandler
