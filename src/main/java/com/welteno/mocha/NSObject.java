/*
 * Empty common base type shared by the NS-prefixed wrapper classes.
 */
package com.welteno.mocha;

public class NSObject {
}
