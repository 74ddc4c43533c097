package com.melviza.hsbcpersonalbanking.ui.theme;

/**
 * The HSBCnet home's logo: its drawable and whether it is the full (large) logo.
 */
public class LogoHolder {

    private String drawableName;

    private boolean fullLogo;

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public boolean isFullLogo() {
        return fullLogo;
    }

    public void setFullLogo(boolean fullLogo) {
        this.fullLogo = fullLogo;
    }
}
