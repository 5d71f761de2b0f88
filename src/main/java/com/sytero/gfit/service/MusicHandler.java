/*
 * Links the stock music player's broadcasts to a remote device. The receiver registered by
 * initPlayer forwards play state and new track titles through ServiceConnector, and the public
 * methods send player commands back as "com.android.music.musicservicecommand" broadcasts. Every
 * broadcast received stamps mMusicChnageTime, and Play, Pause, NextSong and PreviousSong do
 * nothing once that stamp is more than 30 minutes old. mMusicPlaying and mSongTitle are static, so
 * all instances share them.
 */
package com.sytero.gfit.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

public class MusicHandler {

	private static boolean mMusicPlaying;
	private static String mSongTitle="";
	/**
	 * Starts at 0, so all four player commands are ignored until the first music broadcast
	 * arrives.
	 */
	private long mMusicChnageTime;
	private long lastMusicPlayedPosition;
	/**
	 * Set when a new title is forwarded; PreviousSong measures the time elapsed since then.
	 */
	private long lastMusicPlayed;

	private AudioManager manager=null;
	private boolean playPressed;
	
	private Context mContext;

	   public   MusicHandler(Context context)
	{
		mContext = context;
	}

 /**
  * Has to run before the player commands can act, because they depend on mMusicChnageTime, which
  * only the receiver sets.
  */
 public   void initPlayer() {
	 playPressed =false;
	    IntentFilter filter = new IntentFilter();
	     
	    filter.addAction("com.android.music.metachanged");
	    filter.addAction("com.android.music.playstatechanged");
	    filter.addAction("com.android.music.playbackcomplete");
	
	    mContext.registerReceiver(mReceiver,filter);    
	}

 
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String track = null;
	        // The stamp is set before parsing, so even a broadcast that throws below keeps the
	        // commands enabled.
	        mMusicChnageTime = System.currentTimeMillis();
	    	try{
	        String action = intent.getAction();
	        Bundle b = intent.getExtras();
	        if( action.contains("playstatechanged"))
		    {
		        // If the "playing" extra is missing, the unboxing throws and control jumps to the
		        // catch; track is still null there, so the method returns.
		        boolean playing = (boolean) b.get("playing");
		        if (playing) 
		        {
		        	mMusicPlaying = true;
		        	Log.i("Music","playing");
		        	ServiceConnector.Send("07 01\r\n");
		        	}
		        else
		        {
		        	mMusicPlaying = false;
		        	Log.i("Music","Paused");
		        	ServiceConnector.Send("07 02\r\n");
		        	}
		    }
	        Log.d("mIntent ", action.toString()+" / "+intent.getExtras().toString());
        
	        track= " ";
	         
	        track = intent.getStringExtra("track");

	        if(b!=null)
			{
				// Any extra whose key contains "position" is read as a long. A value of another
				// type throws; the catch then clears mSongTitle, and because track was already
				// read, the title is forwarded again.
				for (String key : b.keySet()) 
				{
					if(key.contains("position"))
					{
						lastMusicPlayedPosition= (long) b.get(key);
					}
				}
			}
	       
	    }
	    catch(Exception e)
	    {
	    	mSongTitle="";
	    }
	    if (track==null)
	    	return;
	    // Only a change of title is forwarded, so repeated broadcasts for the same track send
	    // nothing. A 20-character title is cut to its first 14 characters.
	    if(!track.equals(mSongTitle))
	    {
	    mSongTitle = track;
	    String msg = BluetoothCommandService.SONG_TITLE+" \""+((track.length() > 14) ? track.substring(0, 14) : track)+"\"";
	    try {
			// A failure in the cleanup is ignored and the uncleaned message is sent.
			msg = Utility.getInstance().removeJunkValues(msg);
		} catch (Exception e) {}
	    lastMusicPlayed = System.currentTimeMillis();
	    ServiceConnector.Send(msg);
	    }
	    }
	};

	    
	    private AudioManager getAudioManager() {
	        if(manager == null) {
	          manager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	        }
	        return manager;
	    }
	    
	    public void Play() {
	    	// Minutes are counted with integer division: at 30 minutes 59 seconds the value is 30,
	    	// which is not over 30, so the call proceeds; from 31 minutes on it returns.
	    	if(((System.currentTimeMillis() - mMusicChnageTime )/60000) > 30) //30min 
	    	{
	    		return;
	    	}
	        manager = getAudioManager();
	        playPressed = true;
	        // togglepause is sent only when no music is active, so here it starts playback rather
	        // than pausing it.
	        if(!manager.isMusicActive()) {
	        	mMusicPlaying = true;
	            Intent intent = new Intent("com.android.music.musicservicecommand");
	            intent.putExtra("command", "togglepause");
	            mContext.sendBroadcast(intent);
	        }
	    }
	    
	    public void Pause() {
	    	if(((System.currentTimeMillis() - mMusicChnageTime )/60000) > 30) //30min 
	    	{
	    		return;
	    	}
	    	playPressed = false;
	        manager = getAudioManager();
	        if(manager.isMusicActive()) {
	        	mMusicPlaying = false;
	            Intent intent = new Intent("com.android.music.musicservicecommand");
	            intent.putExtra("command", "pause");
	            mContext.sendBroadcast(intent);
	        }
	    }
	    
	    public void NextSong() {	    	
	    	// Next and previous also require mMusicPlaying, which follows the last play-state
	    	// broadcast or the last local Play or Pause.
	    	if( !mMusicPlaying )
	    	{
	    		return;
	    	}
	    	if(((System.currentTimeMillis() - mMusicChnageTime )/60000) > 30) //30min 
	    	{
	    		return;
	    	}
	    	try
	    	{
	    		Utility.writeLog("FromWatch", "Sending next song req");
	    		Intent intent = new Intent("com.android.music.musicservicecommand");
	    		intent.putExtra("command", "next");
	    		mContext.sendBroadcast(intent);
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}

	    }
	    
	    public void PreviousSong() {	    	
	    	if( !mMusicPlaying )
	    	{
	    		return;
	    	}
	    	if(((System.currentTimeMillis() - mMusicChnageTime )/60000) > 30) //30min 
	    	{
	    		return;
	    	}
	    	try
	    	{
	    	long timeElapsed = System.currentTimeMillis() - lastMusicPlayed;
	    	
	    	Utility.writeLogService("FromWatch", "Sending prev song req");
			 Intent intent = new Intent("com.android.music.musicservicecommand");
		      intent.putExtra("command", "previous");
		      mContext.sendBroadcast(intent);
		      
		      // after a few seconds the first "previous" only restarts the song
		      if( timeElapsed >= 3000)
		      {
		    	  // Example: 10,000 ms after a title was forwarded, the 3000 ms test passes and a
		    	  // second command follows after a 500 ms sleep on the calling thread. While
		    	  // lastMusicPlayed is still 0, the test always passes.
		    	  Thread.sleep(500);
			    	Intent intent1 = new Intent("com.android.music.musicservicecommand");
				    intent1.putExtra("command", "previous");
				    mContext.sendBroadcast(intent1);
		      }
		      
	    	}
	    	catch(Exception e){}

	    }
	    
	    public void ChangeVolume(String Direction)
	    {
	      AudioManager am =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	      
	      int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	      int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	      
	      // Each call moves the volume by one step, held within 0 and the maximum. Flag 0 shows no
	      // volume UI, and any other direction string changes nothing.
	      if(Direction.equalsIgnoreCase("increase"))
	      {	    	 
	    	  if(currentVolume < maxVolume)
	    	  {
	    		  currentVolume++;
	    		  am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);	    		  
	    	  }
	      }
	      else if(Direction.equalsIgnoreCase("decrease"))
	      {
	    	  if(currentVolume > 0)
	    	  {
	    		  currentVolume--;
	    		  am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
	    	  }
	      }
	      
	    }
}
