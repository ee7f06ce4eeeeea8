// Stand-in for the Paper API.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
    public JavaPlugin executor;
    public JavaPlugin tabCompleter;

    public PluginCommand(String name) { super(name); }

    /**
     * Bukkit accepts any CommandExecutor here and any TabCompleter below; this stub accepts only a
     * JavaPlugin.
     */
    public void setExecutor(JavaPlugin executor) { this.executor = executor; }

    public void setTabCompleter(JavaPlugin tabCompleter) { this.tabCompleter = tabCompleter; }
}
