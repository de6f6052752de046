/*
 * Reads a whole asset into memory and returns it as one UTF-8 string; any failure is logged and
 * turned into null.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetHelper {

    private static final String tag = AssetHelper.class.getSimpleName();

    /**
     * Reads a file of the app's assets as UTF-8 text. Returns null when it cannot be read.
     */
    public static String readAssetsFileContent(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies up to 4096 bytes per read until read returns -1, which marks the end of the
            // stream.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded once, all together, so a multibyte character split across two
            // reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(tag, "# >>> [F] fail to read asset " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
