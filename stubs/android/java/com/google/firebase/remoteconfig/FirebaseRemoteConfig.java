// Stand-in for the Firebase Remote Config library (com.google.firebase:firebase-config), which no
// registry serves here. It holds only the members the app calls: the values come from a settings
// file, stubs/data/remote-config.properties, read from the classpath or from the path in the system
// property unifiedsupport.remoteconfig.file.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    /** The value getString returns for a key that has no value, as in the library. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final Properties fetched = new Properties();
    private final Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the settings file and makes its values active. The task is already complete: true when
     * values were read and activated, failed when the file is missing or unreadable.
     */
    public Task<Boolean> fetchAndActivate() {
        try (InputStream in = open()) {
            if (in == null) {
                return Tasks.forException(new IOException("remote-config.properties not found"));
            }
            fetched.clear();
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (active) {
            active.clear();
            active.putAll(fetched);
        }
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        synchronized (active) {
            return active.getProperty(key, DEFAULT_VALUE_FOR_STRING);
        }
    }

    private static InputStream open() throws IOException {
        String path = System.getProperty("unifiedsupport.remoteconfig.file");
        if (path != null && !path.isEmpty()) {
            return new FileInputStream(path);
        }
        return FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream("remote-config.properties");
    }
}
