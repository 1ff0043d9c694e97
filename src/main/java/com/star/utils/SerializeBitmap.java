package com.star.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 
 * Class provide methods to store Image in memory and then retreve it from there.<br>
 * Image will be converted to byte array then being stored in memory and then on demand 
 * again generate image from memory
 *
 */
public class SerializeBitmap
{
	/**
	 * Set by readObject and writeObject. fileExist depends on it, so one of those must run first.
	 */
	private Context context;
	
	/**
	 * Write the image at run time in phone memory
	 * @param context acitivity context
	 * @param bitmapSrc image to be stored in memory
	 * @param name name of the image to be used to store image in memomry
	 */
	@SuppressWarnings("deprecation")
	public void writeObject(Context context,Bitmap bitmapSrc,String name) 
	{
		this.context=context;
		try 
		{
			if(bitmapSrc!=null)
			{
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmapSrc.compress(Bitmap.CompressFormat.PNG, 100, byteOutputStream);
				byte bitmapdata[] = byteOutputStream.toByteArray();
				// Opens a private app file and replaces any existing file of that name. The
				// deprecated mode flag is why the warning is suppressed.
				FileOutputStream outStream=context.openFileOutput(name, Context.MODE_MULTI_PROCESS );
				outStream.write(bitmapdata);
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read the Object
	 * @param context Context of the Activity
	 * @param fileName name of the file to be read from the memory
	 */
	public Bitmap readObject(Context context,String fileName)
	{
		this.context=context;
		// Names longer than 50 characters are treated as URLs and hashed. Shorter names, such as
		// those already made by getImageName, are used as given.
		if(fileName.length()>50)
		{
			fileName=getImageName(fileName);
		}
		if(fileExist(fileName))
		{
			try 
			{
				FileInputStream inStream = context.openFileInput(fileName);
				Bitmap b=BitmapFactory.decodeStream(inStream);
				inStream.close();
				return b;
			}
			catch(Exception e) {
				e.printStackTrace();
			}	
		}
		return null;
	}
	
	/**
	 * Creates hashed imagename from url
	 * @param url
	 * @return
	 */
	public String getImageName(String url)
	{
		String modifiedURL=url;
		if(url.contains("https"))
		{
			modifiedURL=url.replaceFirst("https", "http");
		}
		return new StarUtils().generateMd5(modifiedURL);
	}
	
	public boolean fileExist(String fileName)
	{
		boolean status=false;
		
		// Matching against the app's file list ignores case.
		String [] list=context.fileList();
		for(int i=0;i<list.length;i++)
		{
			if(list[i].equalsIgnoreCase(fileName))
			{
				status=true;
				break;
			}
		}
		return status;
	}
}
