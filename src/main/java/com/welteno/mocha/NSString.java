/*
 * Wraps a Java String as an NSObject and gathers static text helpers that take plain Strings:
 * hashing, placeholder formatting, lenient parsing, URL encoding, encoding conversion, and reading
 * text from assets, streams or JSON into strings, dictionaries or arrays. Only equals and
 * getString read the wrapped contents. Most failures become null, a default value, an empty
 * dictionary or an IllegalStateException, while the stream reader passes IOException on.
 */
package com.welteno.mocha;

import android.util.Log;

import com.welteno.mocha.support.HexUtility;
import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.StringUtil;
import com.welteno.mocha.support.Support;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NSString extends NSObject {

	public String contents;

	public NSString(String contents) {
		this.contents = contents;
	}

	/**
	 * Throws NullPointerException when contents is null.
	 */
	public boolean equals(String string) {
		return contents.equals(string);
	}

	public boolean equals(NSString string) {
		return contents.equals(string.contents);
	}

	/**
	 * Goes through MD5HashBytes, so the input's UTF-8 bytes are what gets digested.
	 */
	static public String MD5Hash(String input) {
		byte[] hash = MD5HashBytes(input);
		return HexUtility.toHexString(hash);
	}

	static public byte[] MD5HashBytes(String input) {
		// Stays null if MD5 or UTF-8 is unavailable; both failures are only logged.
		byte[] ret = null;
		try {
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			ret = digest.digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			Log.w("NSString", "MD5 is not available", e);
		} catch (UnsupportedEncodingException e) {
			Log.w("NSString", "Unsupported encoding UTF-8", e);
		}
		return ret;
	}

	/**
	 * Each argument replaces the next %@ in order, and quoteReplacement keeps any $ or backslash
	 * in the value literal; for example "%@ of %@" with 3 and 5 gives "3 of 5". Arguments left
	 * over after the last %@ are ignored, and unused %@ markers remain.
	 */
	static public String stringWithFormat(String fmt, Object... obj) {
		String returnString = fmt;
		for (Object curr_obj : obj) {
			returnString = returnString.replaceFirst("%@", Matcher.quoteReplacement(curr_obj.toString()));
		}

		return returnString;
	}

	/**
	 * Returns 0 for null, empty or unparsable input: "12" gives 12, while "12a" gives 0.
	 */
	static public int intValue(String s) {
		int i = 0;
		if (s != null && s.length() > 0) {
			try {
				i = Integer.parseInt(s);
			} catch (Exception e) {
			}
		}
		return i;
	}

	/**
	 * Only the first character counts: Y, y, T, t or a digit from 1 to 9 means true, so "yes" and
	 * "10" are true while "0", "no" and an empty string are false.
	 */
	static public boolean boolValue(String s) {
		boolean b = false;
		if (s != null && s.length() > 0) {
			char c = s.charAt(0);
			if ((c == 'Y') || (c == 'y') || (c == 'T') || (c == 't')
					|| ((c >= '1') && (c <= '9'))) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * URLEncoder.encode without a charset uses the platform default encoding, and spaces become +.
	 */
	static public String encodedURLString(String input) {
		return URLEncoder.encode(input);
	}

	public String getString() {
		return contents;
	}

	static public String encodedURLParameterString(String input) {
		return URLEncoder.encode(input);
	}

	/**
	 * Replaces every literal occurrence; the target is not treated as a regular expression.
	 */
	static public String stringByReplacingOccurrencesOfStringWithString(
			String original, String target, String replacement) {
		return original.replace(target, replacement);
	}

	static public NSData dataUsingEncoding(String input,
			NSStringEncoding stringEncoding) {
		try {
			// Only UTF8 is handled; any other encoding throws IllegalStateException.
			switch (stringEncoding) {
			case UTF8:
				return NSData.dataWithBytesNoCopy(input
						.getBytes("UTF-8"));

			default:
				throw new IllegalStateException(stringEncoding.toString()
						+ " is not supported.");
			}
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(stringEncoding.toString()
					+ " was not convertible to.");
		}
	}

	static public String stringWithContentsOfFileEncodingAndError(
			String fileName, NSStringEncoding stringEncoding,
			Out<NSError> error) {
		// The encoding argument is not used; bytes are decoded with the platform default charset.
		String ret = null;
		InputStream in = null;
		try {
			in = Support.getContext().getAssets().open(fileName);
			byte[] readBuffer = new byte[1024 * 16];
			int len;
			ByteArrayOutputStream out = new ByteArrayOutputStream(
					readBuffer.length);
			while ((len = in.read(readBuffer)) != -1) {
				out.write(readBuffer, 0, len);
			}
			ret = new String(out.toByteArray());
		} catch (IOException ex) {
			// On a read failure the error goes to the out parameter and null is returned, since
			// ret is set only after the whole file is read.
			error.setValue(NSError.errorWithException(ex));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					// Ignore
				}
			}
		}
		return ret;
	}

	/**
	 * Invalid JSON yields an empty dictionary rather than null, so callers cannot tell it apart
	 * from an empty object.
	 */
	static public NSDictionary JSONValue(String content) {
		NSDictionary ret = null;
		try {
			JSONObject json = new JSONObject(content);
			ret = NSDictionary.dictionaryFromJSON(json);
		} catch (JSONException ex) {
			ret = NSDictionary.dictionary();
		}
		return ret;
	}

	static public NSArray componentsSeparatedByString(String source, String delimiter) {
		// The delimiter is matched as given, and trailing empty pieces are dropped.
		String [] original = source.split(Pattern.quote(delimiter));
		return NSArray.arrayWithArray(original);
	}

	static public NSArray pathComponents(String path) {
		// Runs of slashes count as a single separator, and the empty first piece left by a leading
		// slash becomes "/"; for example "/a//b" gives "/", "a", "b".
		String[] components = path.split("/+");
		if ((components.length >= 1) && (components[0].length() == 0)) {
			components[0] = "/";
		}
		return NSArray.arrayWithArray(components);
	}

	/**
	 * Reads the whole stream into a string, always decoding it as UTF-8.
	 * Returns an empty string for a null stream.
	 */
	static public String convertStreamToStringWithStringEncoding(InputStream stream,
			NSStringEncoding stringEncoding) throws IOException {
		String string = "";

		if (stream != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			final String stringEncodingValue = StringUtil
					.stringEncodingToString(NSStringEncoding.UTF8);
			Reader reader = new BufferedReader(new InputStreamReader(
					stream, stringEncodingValue));
			int n;
			// Copies in 1024-character chunks until the end of the stream; the stream is not
			// closed here, so the caller must close it.
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			string = writer.toString();
		}
		return string;
	}
}
