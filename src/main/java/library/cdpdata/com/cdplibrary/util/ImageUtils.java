/*
 * Writes a Bitmap to a new temporary JPEG file at quality 90.
 */
package library.cdpdata.com.cdplibrary.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 识别用图片：把 Bitmap 压成 jpg 临时文件
 */
public class ImageUtils {

    public static File getOcrFile(Bitmap bitmap) {
        try {
            // The file is created in the system temp folder with a name like ocr<digits>.jpg, and
            // nothing here deletes it.
            File file = File.createTempFile("ocr", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers need no catch.
            throw new IllegalStateException("图片保存失败", e);
        }
    }
}
