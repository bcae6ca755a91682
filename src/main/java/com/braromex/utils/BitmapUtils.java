/*
 * Converts pictures to and from Base64 text of PNG bytes, so that a Bitmap can be kept as a string
 * and decoded back later.
 */
package com.braromex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures stored as Base64 text.
 */
public class BitmapUtils {

    /** Decodes Base64 text to a Bitmap; null for empty text. */
    public static Bitmap stringToBitmap(String text) {
        if (text.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        // decodeByteArray gives null when the bytes do not form an image it can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Encodes a Bitmap as Base64 text of a PNG, the inverse of stringToBitmap. */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 100, so decoding this text gives back the
        // same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
