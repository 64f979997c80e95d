/*
 * Stand-in for the JSSE provider class of Java 1.4-8, which Java 17 no longer has. It is a
 * java.security.Provider named like the JDK's own JSSE provider, so Security.addProvider leaves
 * the built-in TLS in place.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        // No services are registered here, unlike the JDK's JSSE provider, which supplies TLS.
        super("SunJSSE", "17", "Stand-in for the JDK's built-in JSSE provider");
    }
}
