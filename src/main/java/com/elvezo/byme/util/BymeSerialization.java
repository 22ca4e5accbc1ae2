package com.elvezo.byme.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Turns objects into the blobs that the local database keeps and back: Java serialization,
 * gzip-compressed, the form OperateDataThrift reads from activity_list.
 */
public class BymeSerialization {

	public static byte[] serialize(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(bos));
			oos.writeObject(object);
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot serialize " + object, e);
		}
	}

	/**
	 * Throws when the blob is not one that serialize wrote, or names a class that is gone.
	 */
	public static Object deserialize(byte[] blob) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(
					new ByteArrayInputStream(blob)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot deserialize blob", e);
		}
	}

	/**
	 * A new, empty entity of the given class, for setParameter to fill.
	 */
	public static <T> T getBymeObject(Class<T> classOfT) {
		try {
			return classOfT.getConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + classOfT, e);
		}
	}
}
