/*
 * Copies the app's private database file byte for byte into a folder on external storage,
 * overwriting any earlier copy of the same name. Every failure is logged and none is thrown to the
 * caller.
 */
package com.ralbelor.nepflights.misc;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ralbelor.nepflights.sqlite.FlightDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies flightBuzz.db to external storage, under FlightStatsNepal, replacing the copy made before.
 */
public class SdcardHelper {

    public void saveDbInSdcard(Context context) {
        // When external storage is not mounted for writing, nothing is copied and the method just
        // returns.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e("SdcardHelper -> saveDbInSdcard()", "external storage not available");
            return;
        }
        File db = context.getDatabasePath(FlightDBHelper.DATABASE_NAME);
        File dir = new File(Environment.getExternalStorageDirectory(), "FlightStatsNepal");
        // mkdirs' result is ignored. If the folder cannot be made, opening the output stream fails
        // and the IOException is logged.
        dir.mkdirs();
        try {
            InputStream in = new FileInputStream(db);
            OutputStream out = new FileOutputStream(new File(dir, FlightDBHelper.DATABASE_NAME));
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file. Only the bytes read in each round are written, so
            // the last, partly filled buffer adds no extra bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.e("SdcardHelper -> saveDbInSdcard()", "" + e.getMessage());
        }
    }
}
