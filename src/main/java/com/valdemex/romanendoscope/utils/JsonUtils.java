/*
 * Reads a text file from the app's assets as UTF-8 and returns its whole content as one string.
 */
package com.valdemex.romanendoscope.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonUtils {

    /**
     * 读取assets中的json文件内容
     */
    public String getAddressJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            // readLine strips line terminators and nothing is appended between lines, so a
            // multi-line file comes back joined into a single line; on IOException whatever was
            // read so far, possibly nothing, is returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
