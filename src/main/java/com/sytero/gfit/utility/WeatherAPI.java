/*
 * Turns a device location into a weather message for the connected service, using blocking network
 * calls inside run. The constructor records the position and the distance moved in CommonDataArea.
 * run then resolves a city name, looks up its place id, fetches the forecast XML and encodes it
 * into a fixed-format string. The city is looked up again only when none is stored or more than 50
 * km was covered since the previous fix, first with the platform Geocoder and then with the Google
 * geocoding JSON service. Coordinates live in static fields, so the most recently built instance
 * sets the position that every instance reads.
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WeatherAPI implements Runnable{
	private Context mContext;
	private static final String TAG ="WeatherUpdate";
	private boolean DEBUG = true;
	/**
	 * Static and shared by all instances: each constructor call overwrites them, and they hold -1
	 * until the first construction.
	 */
	private static double mLat = -1;
	private static double mLon = -1;
	/**
	 * Last city found by either lookup in this instance; a lookup that finds nothing leaves the
	 * earlier value in place.
	 */
	String City = "";
	private static long fetchTime;
	boolean updateUI = false;
	
	public WeatherAPI(Context ctx, Location Loc) {
		try {
			if(CommonDataArea.prevLocation != null){
				// distanceTo gives metres, which is why run compares the distance against 50000
				// for 50 km.
				CommonDataArea.mDistTravelled = Loc.distanceTo(CommonDataArea.prevLocation);
				if(DEBUG)Log.d(TAG, "Dist Travelled:"+CommonDataArea.mDistTravelled);
			}else{
				// With no previous fix the distance is 10000 m, which is under run's 50000
				// threshold, so on its own it does not force a new city lookup.
				CommonDataArea.mDistTravelled = 10000;
				if(DEBUG)Log.d(TAG, "First time weather distance");
			}
			
			mContext = ctx;
			mLat = Loc.getLatitude();
			mLon = Loc.getLongitude();
			// Stored after the distance is measured so the next instance measures from this fix.
			CommonDataArea.prevLocation = Loc;
		} catch (Exception e) {
		}
	}
	public void run() {
		try {
			// A new city is resolved only when none is stored or the device moved more than 50 km;
			// otherwise the stored name is reused and no geocoding request is made.
			if(CommonDataArea.prevCityName==null || CommonDataArea.mDistTravelled > 50000){
				CommonDataArea.prevCityName =getCityFromGeo();	
				if(CommonDataArea.prevCityName.length()==0){
					CommonDataArea.prevCityName = getCityFromGoogle();
				}
				Utility.writeLogMonitors(TAG,"New City Detected:"+CommonDataArea.prevCityName);
			}
			
			// An empty name means both lookups failed, and nothing is fetched or sent for this
			// run.
			if(CommonDataArea.prevCityName.length()>0){
				Utility.writeLogMonitors(TAG,"Getting weather for:"+CommonDataArea.prevCityName);
				
				String woeid_Value = getwoeid(CommonDataArea.prevCityName);
				if(DEBUG)Log.d(TAG, "WOEID:"+woeid_Value);
				if(woeid_Value.length()>0){
				// The place id is URL-encoded into a YQL query asking for XML; the
				// gfit.weather.forecastUrl system property can replace the base URL.
				String url=System.getProperty("gfit.weather.forecastUrl", "https://query.yahooapis.com/v1/public/yql") + "?q=select%20*%20from%20weather.forecast%20where%20woeid=" + URLEncoder.encode(woeid_Value, "utf-8") + "&format=xml&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
				if(DEBUG)Log.d(TAG, "Weather Querry:"+url);
				String result = new WebService().getResponseFromServer(url);
				if(DEBUG)Log.d(TAG, "Weather Result:"+result);
				
				String weatherMessage = ParseWeatherValue(result);
				// An unparsable response gives an empty string, which is not sent, so the next
				// timer tick tries again.
				if(weatherMessage.length()>0){
				ServiceConnector.getInstance().SendToService(weatherMessage);
				Utility.writeLogMonitors(TAG,"Sending Weather String:"+weatherMessage);
				// Set only after a message has actually been handed to the service.
				CommonDataArea.weatherSentOnce = true;
				}
				}else{
					Utility.writeLogMonitors(TAG,"Error in getting weather ID for city");
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void readCityName(){
		
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 1000);
		
		
	}
	
	
	/**
	 * Takes the current temperature from the first yweather:condition element and low, high and
	 * code from the first yweather:forecast element. A missing condition node or a null document
	 * throws into the catch and leaves "". With no forecast element the three fields stay "", and
	 * they later become "0000", "0000" and "99".
	 */
	private String ParseWeatherValue(String weather_Text) {
		String weatherMessage = "";
		try {
			String temp = "";
			String high = "";
			String low = "";
			String code = "";
			
			Document doc = convertStringToDocument(weather_Text);
	        
			 temp = doc.getElementsByTagName("yweather:condition").item(0).getAttributes().getNamedItem("temp").getNodeValue();
			 if(DEBUG)Log.d(TAG, "temp:"+temp);
			 if(doc.getElementsByTagName("yweather:forecast").getLength()>0){
				Node forecastNode = doc.getElementsByTagName("yweather:forecast").item(0);
				
				low = forecastNode.getAttributes().getNamedItem("low").getNodeValue();
				high = forecastNode.getAttributes().getNamedItem("high").getNodeValue();
				code = forecastNode.getAttributes().getNamedItem("code").getNodeValue();
			 }
			 if(DEBUG)Log.d(TAG, "temp2:"+low +". "+high);
			 
			 {
				 // Copies the city found by this instance's lookups, which is "" when run reused a
				 // stored name.
				 CommonDataArea.city_Value = City;
				// Each temperature is padded to four characters, so a reading of "72" with high
				// "80" and low "-3" becomes "0072 0080 -03".
				temp = format4Digits(temp);
				low = format4Digits(low);
				high = format4Digits(high);
				
			 // Message: current, high and low temperature plus condition code, followed by two empty fields
			 weatherMessage = "22 " + ("\""+temp.trim() + " " + high.trim() + " " + low.trim() +" "+ getWeatherCode(code.trim())+ "\"").trim() + " \"0000 0000 00\" \"0000 0000 00\"";
			}
		} catch(Exception e){
			
		}
		
		return weatherMessage;
	}
	/**
	 * Caches a weather image under the app cache directory and points CommonDataArea.weatherImage
	 * at it. A file that is already cached is reused without any network access.
	 */
	private void downloadWeatherImage(String urlString)   
    {  
	    
        try {  
        	
        	// Only the ninth slash-separated segment of the URL is used, as the cache file name.
        	String []stringArray  = urlString.split("/");
           
           // Cached under the image file name taken from the URL path
           File locWImg = new File(mContext.getCacheDir()+"/HotWatch/weatherImages/"+stringArray [8]);
           File parentFile = new File(locWImg.getParent());
           if(!parentFile.exists()){
        	   parentFile.mkdirs();
           }
           
           

           if(locWImg.exists())
           {
        	   CommonDataArea.weatherImage = locWImg.getAbsolutePath();
        	   return;
           }
           
           URL url = new URL(urlString);  
           HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();  
           httpCon.setRequestMethod("GET");              
           httpCon.setDoOutput(Boolean.FALSE);  
           httpCon.connect();  
             
           FileOutputStream fileOutStream = new FileOutputStream(locWImg);  
           InputStream inStream = httpCon.getInputStream();  
           
           int totalSize = httpCon.getContentLength();  
           int downloadedSize = 0;  
           byte[] buffer = new byte[1024];  
           int bufferLength = 0;  

           while ((bufferLength = inStream.read(buffer)) > 0)  
           {  
               fileOutStream.write(buffer, 0, bufferLength);  
               downloadedSize += bufferLength;  
           }  
             
           if(inStream != null)
           {
	           fileOutStream.close(); 
	           inStream.close();
           }
           
           // The path is published only when the byte count matches the Content-Length header;
           // otherwise the file stays on disk, and the next call finds it and uses it.
           if(totalSize == downloadedSize){
        	   CommonDataArea.weatherImage = locWImg.getAbsolutePath();
           	}
        } catch (MalformedURLException e) {    
           System.err.println ("downloadWeatherImage MalformedURLException " + e);  
       } catch (IOException e) {    
           System.err.println ("downloadWeatherImage IOException "+ e); 
       }    
    }  
	/**
	 * Left-pads a value without a minus sign with zeros to four characters, so "72" gives "0072"
	 * and "" gives "0000". A value of four or more characters comes back unchanged. Any value
	 * containing "-" becomes "-0" plus the rest with the minus signs removed, so "-5" gives "-05".
	 * A null input throws inside the try and gives "".
	 */
	private String format4Digits(String input){
		String Output = "";
		try {
			if(input.contains("-")){
				Output = "-0"+input.replace("-", "");
				
			}else{
				String substitute = "";
				for(int i=0;i<4-input.length();i++){
					substitute = substitute + "0";
				}
				Output = substitute+input;
			}
		} catch (Exception e) {
		}
		return Output;
	}
	/**
	 * Collapses the numeric condition code into a two-digit category string. Codes not listed, and
	 * text that is not a number, give "99"; this includes the empty code left when no forecast
	 * element was found.
	 */
	private String getWeatherCode(String code){
		String sCode="99";
		try {
			int iCode = Integer.parseInt(code);
			switch (iCode) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 37:
			case 38:
			case 39:
			case 45:
			case 47:
				sCode = "03";
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 19:
			case 35:
			case 40:
				sCode = "02";
				break;
			
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 41:
			case 42:
			case 43:
			case 46:
			case 5:	
				sCode = "04";
				break;
				
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 44:
				sCode = "01";
				break;
			case 350:
			case 374:
			case 377:
				sCode = "05";
				break;
			case 248:
				sCode = "00";
				break;
			case 36:
			case 20:
			case 32:
			case 33:
			case 34:
			case 21:
			case 22:
			case 23:
			case 6:
			case 7:
			case 18:
				sCode = "00";
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sCode;
	}
	/**
	 * Reads the city from the Google geocoding JSON service; the gfit.weather.geocodeUrl system
	 * property can replace the base URL.
	 */
	private String getCityFromGoogle(){
		
		WebService ws = new WebService();
			
		// Zero coordinates skip the request and return whatever City already holds.
		if (mLat != 0 && mLon != 0) {
			try {
				String Latlon = mLat+","+mLon;
				String url = System.getProperty("gfit.weather.geocodeUrl", "http://maps.googleapis.com/maps/api/geocode/json") + "?latlng="+URLEncoder.encode(Latlon, "utf-8")+"&sensor=true";
						
				if(DEBUG)Log.d(TAG, "Google city API Querry String:"+url);
				
				String resultStr = ws.getResponseFromServer(url);
				JSONObject jsonObj = new JSONObject(resultStr);

				
				String status = jsonObj.getString("status");
				
				if(DEBUG)Log.d(TAG, "Google city API Result Str:"+resultStr);
				if (status.equalsIgnoreCase("OK")) {

					// Only the first result is examined; among its address components, the last
					// one whose first type is locality sets City.
					JSONArray jsonarray = jsonObj.getJSONArray("results")
							.getJSONObject(0).getJSONArray("address_components");

					for (int i = 0; i < jsonarray.length(); i++) {
						
						JSONObject jo = jsonarray.getJSONObject(i);
						String componentName = jo.getString("long_name");
						String componentType = jo.getJSONArray("types").getString(
								0);
						if (!TextUtils.isEmpty(componentName)
								|| !componentName.equals(null)
								|| componentName.length() > 0 || componentName != "") {
							if (componentType.equalsIgnoreCase("locality")) {
								City = componentName;
								Utility.writeLogMonitors(TAG,"New city from GoogleAPI:"+City);
								
							}
						}
					}
				}else{
					// A non-OK status leaves City unchanged, so run sees "" and sends nothing when
					// the Geocoder also found nothing.
					Utility.writeLogMonitors(TAG,"Google API error in getting city");
				}

			} catch (Exception e) {
				System.err.println("exception inside getCity google api " + e);
			}
		}
		return City;
	}
	
	/**
	 * Asks the platform Geocoder for at most one address at the stored coordinates. When it
	 * returns no address or throws, City keeps its earlier value, which run treats as not found
	 * when it is empty.
	 */
	private String getCityFromGeo(){	
		try {
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			Utility.writeLogMonitors(TAG,"Getting Geo City for LatLng:"+mLat+", "+mLon);
			List<Address> addresses = gcd.getFromLocation(mLat, mLon, 1);
			Utility.writeLogMonitors(TAG,"Found Address from location");
			if (addresses.size() > 0){
				
				City = addresses.get(0).getLocality();
				Utility.writeLogMonitors(TAG,"New City from Geocoder:"+City);
			}else{
				Utility.writeLogMonitors(TAG,"Geo API getting 0 address return for city");
			}
			
		} catch (Exception e) {
			Utility.writeLogMonitors(TAG,"Geo API error in getting city");
			e.printStackTrace();
		}
		return City;
	}
	
	/**
	 * Returns null when the builder cannot be made or the text is not well-formed XML. Callers
	 * then throw on their first element lookup and fall into their own catch blocks, returning "".
	 */
	private Document convertStringToDocument(String xmlStr) {
        Document doc = null;
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DTDs so the response cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser does not know the feature; parsing goes on without it
        }
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse( new ByteArrayInputStream( xmlStr.getBytes() ) );
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return doc;
    }
	
	
/**
 * Queries the geo.places table with the city as a quoted text filter; the gfit.weather.placesUrl
 * property can replace the base URL. A null city, a failed request or an unparsable reply gives
 * "", which run logs as an error.
 */
private String getwoeid(String city){
	String woeid = "";
	try{
		
		WebService ws = new WebService();
		if(city!=null){
			String urlStr = System.getProperty("gfit.weather.placesUrl", "http://query.yahooapis.com/v1/public/yql") + "?q=select%20*%20from%20geo.places%20where%20text%3D%22"
			+URLEncoder.encode(city, "UTF-8")+"%22&format=xml";
			String result = ws.getResponseFromServer(urlStr);
			if(DEBUG)Log.d(TAG, "woeid response complete");
			Document doc = convertStringToDocument(result);
			if(DEBUG)Log.d(TAG, "woeid converted to string");
			woeid = parseWOEID(doc);
			if(DEBUG)Log.d(TAG, "woeid parse complete");
		}
		
	}catch(Exception e){
		
		System.err.println("exception in getwoeid " + e);
		
	}
	return woeid;
}




/**
 * Collects the text of every woeid element and returns the first in document order, or "" when
 * there is none or the document is null.
 */
private String parseWOEID(Document doc){
	
	ArrayList<String> woeid = new ArrayList<String>();
	String ID = "";
	try {
		NodeList nList = doc.getElementsByTagName("woeid");
				
		if(nList.getLength() >= 0){
		for (int i = 0; i < nList.getLength(); i++) 
	    {
			woeid.add(nList.item(i).getTextContent());
	    }	    	
	    }
	    else{
	    	woeid.clear();
	    }
		
		if(woeid.size()>0){
			ID = woeid.get(0); 
		}
	} catch (Exception e) {
	}
	return ID;
}



}
