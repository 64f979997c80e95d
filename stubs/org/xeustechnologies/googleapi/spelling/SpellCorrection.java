/* Stand-in for the google-api-spelling library: one correction, its suggestions separated by tabs. */
package org.xeustechnologies.googleapi.spelling;

public class SpellCorrection {

    private final String value;

    SpellCorrection(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
