/*
 * Turns a picked image Uri into a 200 by 200 JPEG file for the user's head picture. saveHead reads
 * the Uri into a Bitmap, scales it with compressBitmap, and writes it through saveBitmap to a new
 * timestamped path from PathUtil.
 */
package com.evrevex.lichdialect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class BitmapUtil {

    public static Bitmap getBitmapFromUri(BaseActivity ctx, Uri uri) {
        try {
            // Opens the Uri read-only through the content resolver and decodes the whole image at
            // full size before any scaling.
            ParcelFileDescriptor parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            // Fall back to the launcher icon when the image cannot be read
            return BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        }
    }

    public static Bitmap compressBitmap(Bitmap bitmap){
        // Scales to exactly 200 by 200 pixels with filtering and ignores the aspect ratio, so a
        // 400 by 300 image is stretched to a square.
        return Bitmap.createScaledBitmap(bitmap, 200, 200, true);
    }

    public static File saveBitmap(Bitmap bitmap) {
        try {
            File file = new File(PathUtil.getHeadPath());
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Writes JPEG at quality 90; try-with-resources closes the stream, and any failure
                // returns null instead of a file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static File saveHead(BaseActivity ctx, Uri uri){
        Bitmap bitmap = getBitmapFromUri(ctx, uri);
        bitmap = compressBitmap(bitmap);
        File file = saveBitmap(bitmap);
        return file;
    }
}
