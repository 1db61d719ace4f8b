// Stand-in for Firebase Remote Config's ConfigContainer (com.google.firebase:firebase-config, which no
// registry serves): the set of values a fetch returns, here the settings the stand-in reads.
package com.google.firebase.remoteconfig.internal;

import java.util.Map;

public class ConfigContainer {
    private final Map<String, String> configs;

    public ConfigContainer(Map<String, String> configs) { this.configs = configs; }

    public Map<String, String> getConfigs() { return configs; }
}
