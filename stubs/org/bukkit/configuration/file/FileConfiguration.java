// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Flat YAML keys. getX(key, fallback) gives the fallback when the key holds no such value. */
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults;
    private final Options options = new Options();

    public FileConfiguration(Map<String, Object> defaults) {
        this.defaults = defaults;
    }

    public void load(File file) {
        // A missing file is skipped silently here, while Bukkit's load(File) throws
        // FileNotFoundException.
        if (!file.exists()) {
            return;
        }
        try (Reader in = new FileReader(file)) {
            Map<String, Object> loaded = new Yaml().load(in);
            if (loaded != null) {
                values.putAll(loaded);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file) {
        file.getParentFile().mkdirs();
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(style).dump(values, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Options options() {
        return options;
    }

    public boolean getBoolean(String path, boolean fallback) {
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    public int getInt(String path, int fallback) {
        Object value = values.get(path);
        // Only an Integer counts here; Bukkit's getInt also converts other numbers such as a Long
        // or Double, where this returns the fallback.
        return value instanceof Integer ? (Integer) value : fallback;
    }

    public class Options {
        /** With true, copies the default keys that the config lacks into it. */
        public Options copyDefaults(boolean copy) {
            if (copy) {
                defaults.forEach(values::putIfAbsent);
            }
            return this;
        }
    }
}
