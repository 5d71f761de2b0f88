package com.sytero.gfit.utility;

import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class WebService {

	InputStream inputStream;
	
	/**
	 * Returns the whole body as a String, or whatever was read before an error; it is "" on
	 * failure and never null.
	 */
	public String getResponseFromServer(String urlstring )
	{

		try {
			// If Build version is less than 9 then ignore following code
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.enableDefaults();
				// Allows network calls on the calling thread by permitting all operations under
				// the thread policy for that thread.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			}
		} catch (Exception ex) {
		}
		String Output = "";
		
		try{
		    URL uri = new URL(urlstring);
		    inputStream = uri.openConnection().getInputStream();
		    InputStreamReader reader = new InputStreamReader(inputStream);
		    char[] buf = new char[8192];
		    int c;
		    	
		    	while((c = reader.read(buf))!= -1){
		    		// The reader decodes across reads, so a multi-byte character split between two
		    		// reads stays whole.
		    		Output = Output + new String(buf, 0, c);
		    	}
		    
		}catch(Exception e)
		{
			
		}finally{
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return Output;

	}
	
}
