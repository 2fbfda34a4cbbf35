/*
 * Converts a PCM file to an AMR file on its own thread: it passes a stream of the PCM file and the
 * output path to AmrEncoder.pcm2Amr, then posts message 0x101 to the given handler once that call
 * returns.
 */
package com.belsavio.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MyAmrPcmThread extends Thread
{
	public static String TAG = "GameAdventure";
	
	public String pcmPath;
	public String amrPath;
	
	final int EVENT_AMR_OVER = 0X101;
    private Handler mHandler;
	
	public MyAmrPcmThread(String pcmPath, String amrPath, Handler handler)
	{
		mHandler = handler;
		this.pcmPath = pcmPath;
		this.amrPath = amrPath;
	}
	
	@Override
	public void run()
	{
		transfer();
	}
	
	private void transfer()
	{
		File file = new File(pcmPath);
		if(file.exists())
		{		
			try 
			{
				InputStream pcmStream = new FileInputStream(file);
				AmrEncoder.pcm2Amr(pcmStream, amrPath);	
				Log.d(TAG, "check result "+amrPath);
				// No message is sent when the PCM file is missing or can't be opened, so a handler
				// waiting for 0x101 gets nothing in those cases.
				Message msg = Message.obtain(mHandler, EVENT_AMR_OVER);
				mHandler.sendMessage(msg);
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}	
		}
		else
		{
			Log.d(TAG, "not find "+pcmPath);
		}		
	}	
}
