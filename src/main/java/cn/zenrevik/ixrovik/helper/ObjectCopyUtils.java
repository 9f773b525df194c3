/*
 * Copies objects either through Java serialization into an in-memory byte array or through an
 * Android Parcel, reading each copy back from the data just written.
 */
package cn.zenrevik.ixrovik.helper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCopyUtils {

    public static <T extends Serializable> T deepCopy(T src) throws Exception {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(byteOut);
        // Every object reachable from src must be Serializable, or writeObject throws to the
        // caller.
        oos.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(byteIn);
        return (T) ois.readObject();
    }

    public static <T extends Parcelable> T parcelCopy(Parcelable src) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(src, 0);
            // Rewinds so the read starts at the data just written.
            p.setDataPosition(0);
            // The source's class loader is used so its concrete Parcelable type can be rebuilt.
            return p.<T>readParcelable(src.getClass().getClassLoader());
        } finally {
            p.recycle();
        }
    }
}
