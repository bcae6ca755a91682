package com.braromex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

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
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
