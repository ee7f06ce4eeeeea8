// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) { this.values = values; }

    /**
     * Reads only a top-level key, while Bukkit also follows dotted paths into nested sections.
     */
    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> items ? items.stream().map(String::valueOf).toList() : List.of();
    }
}
