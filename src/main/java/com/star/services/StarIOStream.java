/*
 * Reads an InputStream to its end, either into a String or into a file under external storage,
 * copying in fixed-size chunks until read reports no more bytes.
 */
package com.star.services;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarIOStream
{
	String streamText="";

	public String getStreamToString(InputStream inputStream)
    {
		int len;
		char buff=512;
		streamText="";
		try {
			byte[] data=new byte[buff];
			do
			{ 
				// A read of -1 at the end of the stream ends the loop. Any exception, including
				// one from a null stream, returns the text gathered so far.
				len = inputStream.read(data); 
				if(len>0)
				{
					streamText+=new String(data, 0, len);
				}
			}
			while (len > 0); 
		}
		catch (Exception e) { }
		return streamText;
	}
	
	public boolean saveStreamToFile(InputStream iStream,String name)
	{
		try 
		{
			FileOutputStream out=new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/"+name));
			byte[]bytedata=new byte[128];
			int len;
			do
			{ 
				len = iStream.read(bytedata); 
				if(len>0)
				{
					out.write(bytedata, 0, len);
				}
			}
			while (len > 0);
			out.close();
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
