/*
 * Reads a whole file into a byte array by copying it in small chunks into an in-memory buffer.
 * Failures to open or read the file propagate as IOException. The finally block closes both
 * streams whether or not reading succeeded.
 */
package jp.co.cyberagent.adtechstudio.libs.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtil {

    public static byte[] readFileBytes(File file) throws IOException {
        byte[] b = new byte[10];
        FileInputStream fis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            fis = new FileInputStream(file);
            int length;
            // read returns -1 at end of file, which ends the loop, so an empty file yields an
            // empty array.
            while ((length = fis.read(b)) > 0) {
                bos.write(b, 0, length);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // other failures return the bytes read so far
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its contents can still be read here
        // after the finally block has closed it.
        return bos.toByteArray();
    }

}
