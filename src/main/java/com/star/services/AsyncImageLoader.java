package com.star.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.star.utils.SerializeBitmap;
import com.star.utils.StarUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Keeps decoded images in memory under soft references keyed by URL, so the system can reclaim
 * them under memory pressure; on a miss it reads the file cache, then the network.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader me;
	private Context context;

	// SoftReference is a substitute reference class for garbage collectors, SoftReferences are much like WeakReferences but with a different garbage collection policy. 
	// Softly Reference gets a second chance to become alive:
	// if an object ceases to be strongly reachable but still softly reachable, 
	// the object is not removed from the memory, it stays around! System decides. 
	private HashMap<String, SoftReference<Drawable>> imageCache;
	
	private boolean isThumbnail=true;

	public AsyncImageLoader()
	{
		imageCache=new HashMap<String, SoftReference<Drawable>>();
	}
	
	/**
	 * Returns the drawable at once on a memory hit; otherwise returns null and later delivers the
	 * result through the callback. The Handler is created here, so the caller's thread must have a
	 * Looper, and the callback runs on that thread.
	 */
	public Drawable loadDrawable(Context context,final String imageUrl, final ImageCallback imageCallback) 
	{
		this.context=context;
		if (imageCache.containsKey(imageUrl))
		{
			
			// Returns the cached drawable if it has not been collected yet
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) 
			{
				return drawable;
			}
		}
		
		// The cache entry is stored before the callback runs. If the load failed, message.obj is
		// null, so the entry yields null and the next call loads again.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message message) {
				imageCache.put(imageUrl, new SoftReference<Drawable>((Drawable) message.obj));
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		
		return null;
	}
	
	public String getImageName(String url)
	{
		return new StarUtils().generateMd5(url);
	}

	/**
	 * This method is used load image from url
	 * @param url from which image has to be fetched
	 * @return Drwable
	 */
	@SuppressWarnings("deprecation")
	public Drawable loadImageFromUrl(String url) 
	{
		Drawable d = null;
		try
		{
			String cacheKey=url;
			if(url.contains("https"))
			{
				cacheKey=url.replaceFirst("https", "http");
			}
			String name=getImageName(cacheKey);
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			if(isThumbnail)
			{
				// A sample size of 2 halves each side, so an 800x600 image decodes as 400x300. It
				// applies only to network decodes; file-cache hits are decoded at full size.
				options.inSampleSize=2;
			}
			
			SerializeBitmap sb=new SerializeBitmap();
			Bitmap bitToReturn=sb.readObject(context,name);
			if(bitToReturn==null)
			{
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
				HttpResponse response=client.execute(get);
				if(response!=null)
				{
					HttpEntity httpEntity=response.getEntity();
					if(httpEntity!=null)
					{
						InputStream inputStream = httpEntity.getContent();
						Bitmap preview_bitmap=null;
						try 
						{
							preview_bitmap = BitmapFactory.decodeStream(inputStream, null, options);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						d=new BitmapDrawable(context.getResources(),preview_bitmap);
						sb.writeObject(context, preview_bitmap, name);
						httpEntity.consumeContent();
					}
				}
			}
			else
			{
				d=new BitmapDrawable(context.getResources(),bitToReturn);
			}
			
		}catch (Exception e) {
		}
		// Null when any exception occurs or when the response or entity is missing.
		return d;
	}

	
	/**
	 * This method is used load image from url on a background thread
	 * @param url from which image has to be fetched
	 * @param imageCallback notified with the loaded drawable
	 */
	public void loadImageFromUrl(final String url,final ImageCallback imageCallback) 
	{
		// The callback runs on this background thread, not the caller's.
		new Thread()
		{
			@Override
			public void run() 
			{
				imageCallback.imageLoaded(loadImageFromUrl(url),url);
			}
		}.start();
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
	public boolean isThumbNail() {
		return isThumbnail;
	}

	public void setThumbNail(boolean isThumbnail) {
		this.isThumbnail = isThumbnail;
	}
	
	public static AsyncImageLoader getInstance()
	{
		if(me==null)
			me=new AsyncImageLoader();
		
		return me;
	}
}
