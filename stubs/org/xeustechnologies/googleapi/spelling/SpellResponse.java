/* Stand-in for the google-api-spelling library: the corrections of one check. */
package org.xeustechnologies.googleapi.spelling;

public class SpellResponse {

    private final SpellCorrection[] corrections;

    SpellResponse(SpellCorrection[] corrections) {
        this.corrections = corrections;
    }

    public SpellCorrection[] getCorrections() {
        return corrections;
    }
}
