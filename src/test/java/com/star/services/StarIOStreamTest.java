/*
 * Checks StarIOStream's two jobs: copying a stream into a file in external storage, with false
 * when the file can't be written, and reading a stream into a string.
 */
package com.star.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		// 300 bytes cover every byte value, because the cast wraps 256 to 299 back to 0 to 43.
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		assertTrue(new StarIOStream().saveStreamToFile(new ByteArrayInputStream(data), "saved.bin"));
		File saved = new File(Environment.getExternalStorageDirectory(), "saved.bin");
		// ISO-8859-1 maps each byte to one char, so the strings match only if every byte matches.
		assertEquals(new String(data, "ISO-8859-1"), new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
	}

	@Test
	public void readsEachStreamOnItsOwn() throws Exception {
		StarIOStream stream = new StarIOStream();
		assertEquals("first", stream.getStreamToString(new ByteArrayInputStream("first".getBytes("UTF-8"))));
		// The second read must hold only its own text, with nothing left over from the first.
		assertEquals("second", stream.getStreamToString(new ByteArrayInputStream("second".getBytes("UTF-8"))));
	}

	@Test
	public void saveReportsAFileThatCannotBeWritten() throws Exception {
		// The subdirectory does not exist, so the save returns false instead of throwing.
		assertFalse(new StarIOStream().saveStreamToFile(new ByteArrayInputStream(new byte[1]), "missing/saved.bin"));
	}
}
