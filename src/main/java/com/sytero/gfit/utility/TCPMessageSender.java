/*
 * Sends text commands over one TCP connection to CommonDataArea.mouseServerIP on port 7676. Static
 * helpers keep a single shared client in CommonDataArea.tcpClient and replace it with a new
 * instance whenever it is missing or reports not connected, so an old instance is never
 * reconnected. sendCommand writes a line through an autoflushing PrintWriter, while
 * sendCommandDirect writes the raw bytes with no line ending. Both need connect to have succeeded
 * first.
 */
package com.sytero.gfit.utility;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPMessageSender 
{
	  private int SERVERPORT = 7676;
	  private Socket socket;
	  private PrintWriter out;
	  
	  public TCPMessageSender()
	  {
		  
	  }//End:public TCPMessageSender()
	  
	  public boolean connect()
	  {
		    try 
		    {  
		        InetAddress serverAddr = InetAddress.getByName(CommonDataArea.mouseServerIP);
			    InetSocketAddress soc_add = new InetSocketAddress(serverAddr,SERVERPORT);
			    socket = new Socket();
			    // No timeout is given, so the connect blocks as long as the platform allows;
			    // TCP_NODELAY sends each short command without waiting to batch it.
			    socket.connect(soc_add);
			    socket.setTcpNoDelay(true);
			    // The autoflush flag makes println flush. The writer wraps the socket's stream, so
			    // closing it also closes the socket.
			    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
		        return true;	
		    } 
		    catch (Exception e) 
		    {
		    	Log.w("ConnectionException... ", e.toString());
		    	Log.w("Connection Exception ", "sfdfdsfsd");
		    	Utility.writeWatchLog("Socket Connection String", "" + e);
		        return false;
		    } 
	  }//End:public boolean connect()
	  
	  public boolean disconnect()
	  {
		  try
		  {
			  if(out != null)
			  {
				  out.close();
			  }
			  if(socket != null)
			  {
				  socket.close();	  
			  }
			  
		      return true;
		  }
		  catch(Exception e)
		  {
			  return false;
		  }
		  
	  }//End:public boolean disconnect()
	  
	  public boolean isConnected()
	  {
		  if(socket != null)
		  {
			  // Socket.isConnected stays true after close, so a closed socket counts as not
			  // connected.
			  return socket.isConnected() && !socket.isClosed();
		  }
		  else
		  {
			  return false;
		  }
	  }//End:public boolean isConnected()
	  
	  
	  public boolean sendCommand(String cmd)
	  {
		  try
		  {	
			  // checkError flushes and reports whether any earlier write failed. On failure the
			  // writer and socket are dropped, so isConnected returns false and the static helpers
			  // build a new client.
			  if(out != null && !out.checkError()) 
			  {
		        out.println(cmd);
		        out.flush();	
		        return true;
			  }
			  else
			  {
				  out = null;
				  socket.close();
				  socket = null;
				  return false;
			  }  
		  }
		  catch(Exception e)
		  {
			  try
			  {
				  socket.close();
			  }
			  catch(Exception e1)
			  {
				  Utility.writeLogException("TCPError", e);
			  }
			  
			  return false;
		  }		  
	  }//End:public boolean sendCommand(String cmd)
	  
	  public boolean sendCommandDirect(String cmd)
	  {
		  try
		  {	
			  // String.getBytes uses the platform default charset.
			  byte[] buffer = cmd.getBytes();
			  OutputStream outputStream = socket.getOutputStream();
			  outputStream.write(buffer);
			  outputStream.flush();			
		  }
		  catch(Exception e)
		  {
			  // Nulling the socket makes isConnected return false, so the next sendCommandInsta or
			  // Connect replaces this client.
			  socket = null;
			  return false;
		  }
		  
		   return true;			  
	  }//End:public boolean sendCommandDirect(String cmd)
	  

	  public void closeSocket()
	  {
		  try
		  {
			  socket.close();	
		  }
		  catch(Exception e)
		  {
	
		  }
	  }
	  
		public static boolean sendCommandInsta(String cmd) 
		{
			// Nothing is sent unless presActivityRunning is set.
			if(CommonDataArea.presActivityRunning == false)
			{
				return false;
			}
			// Stamped before any connect, so a failed connect still updates the time.
			CommonDataArea.lastTCPSendTime = System.currentTimeMillis();
			
			if(CommonDataArea.tcpClient == null)
			{
				CommonDataArea.tcpClient = new TCPMessageSender();
				if(CommonDataArea.tcpClient.connect() == true)
				{
					return CommonDataArea.tcpClient.sendCommandDirect(cmd);
				}
			}
			else
			{
				if(CommonDataArea.tcpClient.isConnected() == true)
				{
					return CommonDataArea.tcpClient.sendCommandDirect(cmd);
				}
				else
				{
					CommonDataArea.tcpClient = new TCPMessageSender();
					if(CommonDataArea.tcpClient.connect() == true)
					{
						return CommonDataArea.tcpClient.sendCommandDirect(cmd);
					}	
				}		
			}
			return false;
					
		}//End:public static boolean sendCommandInsta(String cmd)
	  
		public static boolean Connect()
		{
			if(CommonDataArea.tcpClient == null)
			{
				CommonDataArea.tcpClient = new TCPMessageSender();
				return CommonDataArea.tcpClient.connect();
			}
			else
			{
				if(CommonDataArea.tcpClient.isConnected() == true)
				{
					return true;
				}
				else
				{
					CommonDataArea.tcpClient = new TCPMessageSender();
					return CommonDataArea.tcpClient.connect();	
				}			
			}			
		}//End:public static boolean Connect()
		
		public static boolean IsConnected()
		{
			if(CommonDataArea.tcpClient != null)
			{
				return CommonDataArea.tcpClient.isConnected();
			}
			else
			{
				return false;
			}			
		}//End:public static boolean IsConnected()
		
		public static boolean Disconnect()
		{
			if(CommonDataArea.tcpClient != null)
			{
				// The "83 0" command goes out through ServiceConnector before the socket closes;
				// tcpClient keeps the closed instance, which then reports not connected.
				ServiceConnector.Send("83 0\r\n");
				return CommonDataArea.tcpClient.disconnect();
			}
			else
			{
				return false;
			}
		}//End:public static boolean Disconnect()
}//End:public class TCPMessageSender
