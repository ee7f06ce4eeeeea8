// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private Path configPath;
    private FileConfiguration config;

    public void init(Server server, Map<String, Object> description, Path plugins) {
        this.server = server;
        name = (String) description.get("name");
        configPath = plugins.resolve(name + "/config.yml");
        ((Map<String, ?>) description.get("commands")).keySet().forEach(c -> commands.put(c, new PluginCommand(c)));
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public abstract List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);

    public Server getServer() { return server; }

    public Logger getLogger() { return Logger.getLogger(name); }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void saveDefaultConfig() {
        try {
            if (Files.notExists(configPath)) {
                Files.createDirectories(configPath.getParent());
                Files.copy(getClass().getResourceAsStream("/config.yml"), configPath);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Bukkit logs a missing or unreadable file instead of throwing, and adds the jar's config.yml
     * as defaults; this stub throws and sets no defaults.
     */
    public void reloadConfig() {
        try {
            config = new FileConfiguration(new Yaml().load(Files.readString(configPath)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }
}
