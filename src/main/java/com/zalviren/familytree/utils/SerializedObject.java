/*
 * Converts objects to and from Base64 text through Java serialization, and reads and writes whole
 * text files in the app's private storage. objectToString and stringToObject are inverses: one
 * serializes and then Base64-encodes, the other decodes and then deserializes. Errors are printed
 * or logged and become a null or empty result instead of being thrown.
 */
package com.zalviren.familytree.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

public class SerializedObject {
	private final static String TAG = "SerializeObject";
	// read object from base64 string
	public static Object stringToObject(String base64String) {
		try {
			// The bytes come from the platform default charset; a null argument, malformed Base64
			// or a class that cannot be loaded is caught below and yields null.
			ObjectInputStream oin = new ObjectInputStream(new Base64InputStream(new ByteArrayInputStream(base64String.getBytes()),Base64.DEFAULT));
			return (oin.readObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Chosen when the argument's static type is Serializable; the Object overload below does the
	 * same work for every other argument.
	 */
	public static String objectToString(Serializable object) {
		String objectString = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(object);
			byte[] byteArray = os.toByteArray();
			os.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// DEFAULT inserts line breaks into the encoded text; stringToObject decodes with the
			// same flag, so it accepts them.
			Base64OutputStream output = new Base64OutputStream(baos,Base64.DEFAULT);
			output.write(byteArray);
			// The Base64 stream must be closed before baos is read, because closing writes out the
			// final encoded bytes and padding.
			output.close();
			baos.close();
			objectString = new String(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objectString;
	}
	/**
	 * An argument that is not Serializable makes writeObject throw NotSerializableException, which
	 * is an IOException, so the result is null.
	 */
	public static String objectToString(Object object) {
		String objectString = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(object);
			byte[] byteArray = os.toByteArray();
			os.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Base64OutputStream output = new Base64OutputStream(baos,Base64.DEFAULT);
			output.write(byteArray);
			output.close();
			baos.close();
			objectString = new String(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objectString;
	}

	/**
	 * Lines are concatenated with their line breaks dropped, so a file holding "a" and "b" on two
	 * lines comes back as "ab". A missing file is created empty and an empty string is returned.
	 */
	public static String readSettings(Context context, String fileName) {
		StringBuilder builder = new StringBuilder();
		try
		{
			InputStream inputStream = context.openFileInput(fileName);
			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				while ( (receiveString = reader.readLine()) != null ) {
					builder.append(receiveString);
				}
				inputStream.close();
			}

		}
		catch (FileNotFoundException fne)
		{
			Log.e(TAG, "FileNot Found in readSettings filename = " + fileName);
			try {
				// creates the missing file
				context.openFileOutput(fileName, Context.MODE_PRIVATE).close();
			} catch (IOException fnf) {
				fnf.printStackTrace();
			}
		} catch (IOException e) {
			Log.e(TAG, "IO Error in readSettings filename = " + fileName);
		}
		return builder.toString();
	}

	/**
	 * MODE_PRIVATE replaces any earlier contents of the file; failures are only printed, so the
	 * caller gets no signal that the write failed.
	 */
	public static void writeSettings(Context context, String settings, String fileName) {
		OutputStreamWriter outputStreamWriter=null;
		FileOutputStream outputStream=null; 
		try {
			outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStreamWriter = new OutputStreamWriter(outputStream);
			outputStreamWriter.write(settings);
			outputStreamWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// The writer is closed before the stream it wraps, and closing that stream again
			// afterwards has no further effect.
			try {
				if(outputStreamWriter!=null) outputStreamWriter.close();
				if (outputStream!=null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
