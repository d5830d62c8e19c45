package com.oblario.data;

import java.io.InputStream;

import netscape.javascript.JSObject;

/**
 * A class used to read in cookie data through a JavaScript host object.
 * Any cookie can be read if you know the name.
 */
public class CookieInputStream extends InputStream {
    /**
     * Closes the InputStream and frees resources.
     */
    public void close() {
        // After close, read returns -1 because the size is zero.
        m_iPos = 0;
        m_iSize = 0;
        m_rgbBuf = null;
        m_pHost = null;
    }

    /**
     * Reads one byte of cookie data.
     *
     * @return int the next byte, or -1 at the end of the data
     */
    public int read() {
        int iRet;

        if (m_iPos < m_iSize) {
            // Masking with 0xFF keeps bytes above 127 from returning negative values, which
            // callers would read as end of stream.
            iRet = (int)m_rgbBuf[m_iPos++] & 0xFF;
        }
        else {
            iRet = -1;
        }

        return iRet;
    }

    /**
     * Constructs a stream over the named cookie.
     *
     * @param   pHost the JSObject host cookies belong to
     * @param   szName The name of the cookie to read in.
     */
    public CookieInputStream(JSObject pHost, String szName) {
        Object[] args;
        String szCookieVal;

        m_pHost = pHost;

        try {
            // Get the cookie based on the name
            args = new Object[1];
            args[0] = szName;
            // Throws on a failed host call, which the catch turns into an empty stream.
            szCookieVal = (String)m_pHost.call("getCookie", args);

            // Decode the cookie value using JavaScript's unescape
            args[0] = szCookieVal;
            // The raw cookie is still escaped, so it is unescaped before the bytes are taken; a
            // missing one stays null.
            if (szCookieVal != null)
                szCookieVal = (String)m_pHost.call("unescape", args);

            // A missing cookie comes back as null or the string "undefined"; both give an empty
            // stream.
            if (szCookieVal == null || szCookieVal.equalsIgnoreCase("undefined")) {
                // No cookie, so bail
                m_rgbBuf = null;
                m_iSize = 0;
                m_iPos = 0;
                return;
            }

            // Conversion to byte array
            m_rgbBuf = charArrToByteArr(szCookieVal.toCharArray());
            m_iSize = m_rgbBuf.length;
            m_iPos = 0;
        }
        catch (Exception e) {
            // The JavaScript call failed, so leave the stream empty
            e.printStackTrace();
            m_rgbBuf = null;
            m_iSize = 0;
            m_iPos = 0;
        }
    }

    /**
    * Converts a character array to a byte array, keeping the low
    * 8 bits of each char.
    */
    private static final byte[] charArrToByteArr(char[] vals) {
        int len = vals.length;
        byte[] retVal = new byte[len];

        for (int i = 0; i < len; i++) {
            // Chars above 255 lose their high bits; for example 200 becomes byte -56, and read
            // returns it as 200.
            retVal[i] = (vals[i] > 127) ? (byte)(vals[i]-256) : (byte)vals[i];
        }

        return retVal;
   }

   // Member variables
   private byte[]  m_rgbBuf;                    // The array of bytes of cookie data
   private int     m_iPos;                      // Read cursor
   private int     m_iSize;                     // Size of valid cookie data
   private JSObject m_pHost;                    // The JavaScript host object cookies are read from
}
