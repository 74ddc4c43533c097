/*
 * Plain holder for a feature name and whether it is supported, filled by FeatureParser.
 */
package com.melviza.hsbcpersonalbanking.feature;

public class Feature {

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupported(boolean isSupported) {
        this.supported = isSupported;
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Example: name "nfc" with supported true gives {name:nfc; isSupported:true}.
     */
    @Override
    public String toString() {
        return new StringBuffer().append("{name:").append(this.name).append("; isSupported:")
                .append(this.supported).append("}").toString();
    }

    private String name;
    private boolean supported;
}
