/*
 * Reads a text asset line by line, drops whole-line // comments and concatenates the remaining
 * lines into one string. It returns null if opening or reading fails.
 */
package com.selveren.finace.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetReader {

    public static String readAssetText(Context context, String fileName) {
        StringBuilder sbContent = null;
        String result = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            BufferedReader bufReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = "";
            sbContent = new StringBuilder("");
            // Matches lines whose first non-blank characters are //; a // after other text on the
            // same line is kept.
            String regex = "^\\s*\\/\\/.*";
            do {
                line = bufReader.readLine();
                if (line != null && !line.matches(regex)) {
                    // Lines are appended with no separator, so two lines a and b become ab.
                    sbContent.append(line);
                }
            } while (line != null);
            bufReader.close();
            inputStream.close();
            inputStream = null;
            result = sbContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only reached non-null when an exception skipped the normal close above.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }
}
