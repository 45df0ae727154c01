/*
 * Part of the server stand-in (see StubServer): the bytes it serves for thumbnails, icons and
 * files. Thumbnails are small plain PNGs, one colour each taken from the path; files are the
 * type's signature followed by filler up to the size the data names.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Images {

    private static final int SIZE = 32;

    private Images() {
    }

    static byte[] png(String path) throws IOException {
        int color = path.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
        for (int y = 0, i = 0; y < SIZE; y++) {
            raw[i++] = 0;
            for (int x = 0; x < SIZE; x++) {
                raw[i++] = (byte) (color >> 16);
                raw[i++] = (byte) (color >> 8);
                raw[i++] = (byte) color;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(SIZE);
        h.writeInt(SIZE);
        h.write(new byte[] { 8, 2, 0, 0, 0 });
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    static byte[] content(String path, String type, int size) {
        byte[] body = new byte[size];
        String signature = type.contains("pdf") ? "%PDF-1.4\n" : type.contains("mpeg") ? "ID3" : "";
        byte[] head = signature.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < size; i++) {
            body[i] = i < head.length ? head[i] : (byte) ('a' + (i + path.length()) % 26);
        }
        return body;
    }
}
