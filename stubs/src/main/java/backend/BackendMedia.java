// Stands in for the app's backend (which can't be had): the media files it serves (goods pictures, guide pages,
// promotion icons, the update package), made here in memory: plain PNG images and a small zip.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BackendMedia {

	private BackendMedia() {
	}

	/** An RGB PNG of w x h in colour rgb, with mark diagonal stripes so that images differ. */
	static byte[] png(int w, int h, int rgb, int mark) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				boolean stripe = mark > 0 && ((x + y) / 8) % (mark + 1) == 0;
				int c = stripe ? ~rgb : rgb;
				raw.write((c >> 16) & 0xFF);
				raw.write((c >> 8) & 0xFF);
				raw.write(c & 0xFF);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			int n = deflater.deflate(buf);
			z.write(buf, 0, n);
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, w);
		writeInt(ihdr, h);
		ihdr.write(8); // bit depth
		ihdr.write(2); // colour type RGB
		ihdr.write(0);
		ihdr.write(0);
		ihdr.write(0);
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** A zip holding one file. */
	static byte[] zip(String name, byte[] content) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content);
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
