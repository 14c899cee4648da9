/*
 * Static string helpers: JM reads an asset file into a UTF-8 string, getEncryption XORs each
 * character with an integer derived from the clock, and StringToMap splits a delimited string into
 * key-value pairs.
 */
package com.welvotec.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FilesMap {

    public static String JM(Context context, String filePath) {
        String result = "";
        InputStream isr = null;
        ArrayList<Byte> data = new ArrayList<Byte>();
        try {
            isr = context.getAssets().open(filePath);
        } catch (Exception e) {
            Log.e("kk", "");
            return result;
        }
        try {
            int len = 0;
            // Bytes are read one at a time into a boxed list and then copied into an array; a read
            // failure is logged and the empty result is returned.
            while ((len = isr.read()) > -1) {
                data.add((byte) len);
            }
            isr.close();
            byte[] array = new byte[data.size()];
            int index = 0;
            for (byte b : data) {
                array[index++] = b;
            }
            return new String(array, "utf8");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("kk", "");
        }
        return result;
    }

    /**
     * 获取加密字符串
     */
    public static String getEncryption(String str) {
        char[] s1 = str.toCharArray();

        SimpleDateFormat format = new SimpleDateFormat("");
        for (int i = 0; i < s1.length; i++) {
            // The key is derived again from the current time for every character, so characters in
            // one call can get different keys if the formatted time changes during the loop.
            int key = Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
            s1[i] = (char) (s1[i] ^ key);
        }
        return String.valueOf(s1);
    }

    public static HashMap<String, String> StringToMap(String s, String entrySeparator, String keySeparator) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Both separators are regular expressions for String.split, and only entries that split
        // into exactly two parts are kept: with & and =, a=1&b&c=2=3 yields only a=1, and a
        // repeated key keeps its last value.
        String[] entries = s.split(entrySeparator);
        for (int i = 0; i < entries.length; i++) {
            String[] pair = entries[i].split(keySeparator);
            if (pair.length == 2) {
                map.put(pair[0], pair[1]);
            }
        }
        Log.e("kk", "" + map.toString());
        return map;
    }
}
