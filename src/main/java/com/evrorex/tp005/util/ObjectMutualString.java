/*
 * Converts any serializable object to a Base64 string and back, with the same encoding as
 * AddToShopcar's list helpers, so strings written by either side decode on the other.
 */
package com.evrorex.tp005.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectMutualString {
    public static String list2String(Object oneList) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(oneList);
        String listString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close(); // 关闭ObjectOutputStream
        return listString;
    }

    public static Object string2object(String objString) throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        byte[] mByte = Base64.decode(objString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mByte);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Returns a plain Object. The caller casts it, and a wrong type fails only at that cast.
        return ois.readObject();
    }
}
