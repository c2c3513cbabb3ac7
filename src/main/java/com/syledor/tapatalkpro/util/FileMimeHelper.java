/*
 * Opens the file at a path, identifies its image type from the leading bytes via MimeTypeDetector,
 * and reports image/jpeg whenever the type cannot be determined.
 */
package com.syledor.tapatalkpro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;

public final class FileMimeHelper {
    public static HashMap<String, Object> hash = null;
    public static JSONArray jsonArray = new JSONArray();


    public static String getMimeType(String fileurl) {
        File file = new File(fileurl);
        String mimeType = null;
        try {
            if (file.exists()) {
                try (InputStream fiStream = new FileInputStream(file)) {
                    mimeType = MimeTypeDetector.detectMimeType(fiStream);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // A missing file, a read error or an unrecognized header all end here with the JPEG
        // default.
        if (mimeType == null) {
            mimeType = MimeTypeDetector.jpegMimeType;
        }

        return mimeType;
    }
}
