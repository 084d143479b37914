package com.baidu.android.bbalbs.common.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodesWithABreakEvery76CharactersAndDecodesBack() throws Exception {
		byte[] data = new byte[120];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7 - 60);
		}
		String encoded = Base64.encodeToString(data, "UTF-8");
		String[] lines = encoded.split("\n");
		assertEquals(3, lines.length);
		assertEquals(76, lines[0].length());
		assertEquals(76, lines[1].length());
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded.replace("\n", ""));
		assertArrayEquals(data, Base64.decode(encoded.getBytes(StandardCharsets.UTF_8)));
		assertEquals("YQ==", Base64.encodeToString("a".getBytes(StandardCharsets.UTF_8), "UTF-8"));
	}
}
