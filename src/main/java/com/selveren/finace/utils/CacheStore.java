/*
 * Keeps Serializable values under string keys in a map and mirrors each value to its own file
 * using Java serialization. put writes to memory and then to the file; get reads memory first,
 * falls back to the file and caches what it loads. The single instance is built from the
 * application context on the first getInstance call, and every read and write synchronizes on it.
 */
package com.selveren.finace.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide cache of Serializable values: kept in memory and written to a file per key under the
 * app's cache directory, so entries survive a restart.
 */
public final class CacheStore {
    private static CacheStore instance;

    /**
     * Values stored or loaded in this process; a miss falls through to the file.
     */
    private final Map<String, Serializable> memory = new HashMap<String, Serializable>();
    private final File dir;

    private CacheStore(Context context) {
        // A cache_store folder under the application's cache directory, taken from the application
        // context.
        dir = new File(context.getApplicationContext().getCacheDir(), "cache_store");
        dir.mkdirs();
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    private File file(String key) {
        // Characters other than letters, digits, underscore, dot and hyphen become an underscore,
        // so the key user/1:a maps to the file user_1_a.
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public synchronized void put(String key, Serializable value) {
        // Storing null removes the entry from memory and from disk.
        if (value == null) {
            remove(key);
            return;
        }
        // Memory is updated before the write, so the value stays readable in this process even if
        // the file cannot be written.
        memory.put(key, value);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write deletes the file, so a later start does not read a partial object.
            file(key).delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized Object get(String key) {
        Serializable value = memory.get(key);
        // Only a memory miss touches the disk, and a value read from the file is cached for the
        // next call.
        if (value == null && file(key).exists()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file(key)));
                value = (Serializable) in.readObject();
                memory.put(key, value);
            } catch (Exception e) {
                // A file that cannot be read or deserialized is deleted, and null is returned.
                file(key).delete();
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return value;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        // A stored value that is not a String reads back as null here.
        return value instanceof String ? (String) value : null;
    }

    public void putObject(String key, Serializable value) {
        put(key, value);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public synchronized void remove(String key) {
        // Drops both copies; deleting a file that does not exist has no effect.
        memory.remove(key);
        file(key).delete();
    }
}
