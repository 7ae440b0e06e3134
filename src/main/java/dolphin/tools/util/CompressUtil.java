/*
 * Compresses and expands byte arrays in memory with GZIP. gZip reads the output buffer only after
 * try-with-resources has closed the stream, because closing writes the GZIP trailer; reading it
 * inside the block would give an incomplete body.
 */
package dolphin.tools.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of the account server's bodies. Both return null when the data cannot be processed.
 */
public class CompressUtil {

    public static byte[] gZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] unGZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Input that is empty, truncated or not GZIP makes the stream throw an IOException such as
        // ZipException or EOFException, and that path returns null.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
