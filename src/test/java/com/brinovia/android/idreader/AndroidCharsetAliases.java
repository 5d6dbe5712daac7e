package com.brinovia.android.idreader;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Android (ICU) finds charsets by name ignoring '-', '_' and case, so the card decoder's
 * "UTF16-LE" is UTF-16LE there; the JVM under the tests knows no such alias. This provider gives
 * the JVM the same lookup for that name.
 */
public class AndroidCharsetAliases extends CharsetProvider {

    @Override
    public Iterator<Charset> charsets() {
        return Collections.<Charset>emptyList().iterator();
    }

    @Override
    public Charset charsetForName(String name) {
        String key = name.replace("-", "").replace("_", "").toUpperCase();
        return "UTF16LE".equals(key) ? Charset.forName("UTF-16LE") : null;
    }
}
