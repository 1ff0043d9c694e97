package com.star.utils;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StarUtils
{
	/**
	 * Hex MD5 of a text, used to name cached images
	 * @param text text to be hashed
	 * @return 32 hex digits
	 */
	public String generateMd5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static void println(String text)
	{
		Log.d("StarUtils", text);
	}
}
