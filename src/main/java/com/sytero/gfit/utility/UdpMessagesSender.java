package com.sytero.gfit.utility;

import android.content.Context;
import android.content.Intent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpMessagesSender 
{
  static int port = 7777;
	
  Context context;
  Intent intent;

  public static void SendUDPMessage(String message) 
  {
    try (DatagramSocket clientSocket=new DatagramSocket())
    {
      clientSocket.setBroadcast(true);
      InetAddress address = InetAddress.getByName("255.255.255.255");
      byte[] msg = message.getBytes();
      // The length is in bytes, so text whose characters take more than one byte goes out whole.
      // Send failures are swallowed, so callers never learn whether the message left.
      DatagramPacket p = new DatagramPacket(msg, msg.length,address,port);
      clientSocket.send(p);

    } catch (Exception e) {
    	
    }

  }
}
