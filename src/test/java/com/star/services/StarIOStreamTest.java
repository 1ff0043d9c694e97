package com.star.services;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarIOStreamTest {

	@Test
	public void savesStreamToExternalStorage() throws Exception {
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		new StarIOStream().saveStreamToFile(new ByteArrayInputStream(data), "saved.bin");
		File saved = new File(Environment.getExternalStorageDirectory(), "saved.bin");
		assertEquals(new String(data, "ISO-8859-1"), new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
	}
}
