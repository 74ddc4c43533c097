package com.melviza.hsbcpersonalbanking.data;

import java.util.Map;

/**
 * Settings by language (or country) key.
 */
public class LanguageConfig {

    private Map<String, LanguageEntry> entries;

    public Map<String, LanguageEntry> getEntries() {
        return entries;
    }
}
