/*
 * Pins HashUtil.hash to fixed lowercase hex digests; a null argument yields a digest instead of
 * throwing.
 */
package com.dradania.inspectorframework.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stored and sent login credentials are MD5 hex digests, as the server keeps them. */
public class HashUtilTest {

    @Test
    public void passwordDigestIsLowerCaseMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtil.hash("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtil.hash(null));
    }
}
