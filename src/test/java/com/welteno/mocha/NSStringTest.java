/*
 * Robolectric tests of the NSString helpers: MD5 hashing, %@ formatting, number and boolean
 * parsing, URL encoding, splitting, JSON reading into NSDictionary and NSArray, byte encoding, and
 * reading assets and streams into text. Reading an asset goes through Support's Context, so that
 * test sets it first.
 */
package com.welteno.mocha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.Support;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NSStringTest {

    /**
     * Copies an NSArray of strings into a String[] so that assertArrayEquals can compare it; a
     * non-string item would throw ClassCastException.
     */
    private static String[] items(NSArray array) {
        String[] ret = new String[array.count()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (String) array.objectAtIndex(i);
        }
        return ret;
    }

    @Test
    public void hashesAsMd5() {
        // Each expected value is 32 lowercase hex digits, two for each byte of the 16-byte digest.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NSString.MD5Hash(""));
        assertEquals(16, NSString.MD5HashBytes("abc").length);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NSString.MD5Hash("abc"));
    }

    @Test
    public void formatsAndReadsValues() {
        // Each %@ takes the next argument in order; the extra 7 is ignored instead of causing a
        // failure.
        assertEquals("3 of 5", NSString.stringWithFormat("%@ of %@", 3, 5, 7));
        // The argument is inserted literally: the dollar sign and backslash are not read as
        // replacement syntax.
        assertEquals("cost $5 \\n", NSString.stringWithFormat("cost %@", "$5 \\n"));
        assertEquals(42, NSString.intValue("42"));
        // Text that is not wholly a number, such as 12a, and null both give 0 instead of throwing.
        assertEquals(0, NSString.intValue("12a"));
        assertEquals(0, NSString.intValue(null));
        // A yes word and a non-zero number both count as true; 0, no and null count as false.
        assertTrue(NSString.boolValue("Yes"));
        assertTrue(NSString.boolValue("7"));
        assertFalse(NSString.boolValue("0"));
        assertFalse(NSString.boolValue("no"));
        assertFalse(NSString.boolValue(null));
    }

    @Test
    public void encodesUrlsAndReplaces() {
        // Form encoding: a space becomes + and the characters &, = and / are percent-escaped.
        assertEquals("a+b%26c%3D%2F", NSString.encodedURLString("a b&c=/"));
        assertEquals("x%3Fy", NSString.encodedURLParameterString("x?y"));
        // The target is literal text, not a pattern, so '.' replaces only dots.
        assertEquals("a-b-c", NSString.stringByReplacingOccurrencesOfStringWithString("a.b.c", ".", "-"));
    }

    @Test
    public void splitsOnTheDelimiterAsGiven() {
        assertArrayEquals(new String[] {"1", "2", "3"},
                items(NSString.componentsSeparatedByString("1.2.3", ".")));
        // A doubled delimiter leaves an empty item, but a trailing one adds none: a||||b|| gives
        // a, empty, b.
        assertArrayEquals(new String[] {"a", "", "b"},
                items(NSString.componentsSeparatedByString("a||||b||", "||")));
        // A leading slash becomes its own first item, while repeated and trailing slashes add
        // nothing.
        assertArrayEquals(new String[] {"/", "a", "b"}, items(NSString.pathComponents("/a//b/")));
        assertArrayEquals(new String[] {"a", "b"}, items(NSString.pathComponents("a/b")));
    }

    @Test
    public void readsJsonIntoDictionaries() {
        // Numbers come back as Integer and booleans as Boolean, nested objects as NSDictionary and
        // arrays as NSArray.
        NSDictionary dict = NSString.JSONValue("{\"n\":1,\"s\":\"x\",\"o\":{\"k\":true},\"a\":[2,{\"z\":\"y\"}]}");
        assertEquals(1, dict.objectForKey("n"));
        assertEquals("x", dict.objectForKey("s"));
        assertEquals(true, ((NSDictionary) dict.objectForKey("o")).objectForKey("k"));
        NSArray array = (NSArray) dict.objectForKey("a");
        assertEquals(2, array.count());
        assertEquals(2, array.objectAtIndex(0));
        assertEquals("y", ((NSDictionary) array.objectAtIndex(1)).objectForKey("z"));

        // Malformed JSON still yields a dictionary, not null or an exception.
        NSDictionary bad = NSString.JSONValue("{not json");
        assertNotNull(bad);
        assertNull(bad.objectForKey("not"));
    }

    @Test
    public void encodesDataAsUtf8Only() {
        // UTF-8 is the only encoding dataUsingEncoding accepts; asking for ASCII throws
        // IllegalStateException.
        assertArrayEquals("é!".getBytes(StandardCharsets.UTF_8),
                NSString.dataUsingEncoding("é!", NSStringEncoding.UTF8).bytes());
        assertThrows(IllegalStateException.class,
                () -> NSString.dataUsingEncoding("a", NSStringEncoding.ASCII));
    }

    @Test
    public void readsAssetsAndStreams() throws Exception {
        // Assets are read through Support's Context, so it must be set before this read.
        Support.setContext(RuntimeEnvironment.getApplication());
        Out<NSError> error = new Out<NSError>();
        // On success the error holder stays null.
        assertEquals("Shield up.\n",
                NSString.stringWithContentsOfFileEncodingAndError("greeting.txt", NSStringEncoding.UTF8, error));
        assertNull(error.getValue());

        // A missing file gives null and puts an NSError with a message into the holder.
        assertNull(NSString.stringWithContentsOfFileEncodingAndError("missing.txt", NSStringEncoding.UTF8, error));
        assertNotNull(error.getValue().localizedDescription());

        // UTF-8 input comes back intact even when ASCII is passed.
        assertEquals("naïve", NSString.convertStreamToStringWithStringEncoding(
                new ByteArrayInputStream("naïve".getBytes(StandardCharsets.UTF_8)), NSStringEncoding.ASCII));
        // A null stream gives an empty string, not an exception.
        assertEquals("", NSString.convertStreamToStringWithStringEncoding(null, NSStringEncoding.UTF8));
        // A stream that fails partway throws rather than giving what was read before the failure.
        InputStream failing = new SequenceInputStream(new ByteArrayInputStream(new byte[2000]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertThrows(IOException.class,
                () -> NSString.convertStreamToStringWithStringEncoding(failing, NSStringEncoding.UTF8));
    }
}
