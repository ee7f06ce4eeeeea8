// Stand-in for the Paper server: hosts one plugin and plays console lines, one tick after each.
package org.bukkit;

import java.net.*;
import java.nio.file.Path;
import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final StringBuilder out = new StringBuilder();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}, Server.class.getClassLoader()), Path.of("plugins"));
        Scanner in = new Scanner(System.in);
        String line = "";
        while (!line.equals("stop")) {
            line = in.hasNextLine() ? in.nextLine() : "stop";
            System.out.print(server.run(line));
        }
    }

    public void load(ClassLoader loader, Path plugins) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, description, plugins);
        plugin.onEnable();
    }

    public String run(String line) throws Exception {
        out.setLength(0);
        String[] words = line.split(" ", -1);
        Player player = players.computeIfAbsent(words[0], name -> new Player(name, out));
        switch (words.length > 1 ? words[1] : line) {
            case "stop" -> plugin.onDisable();
            case "join" -> {
                player.world = new World(words[2]);
                online.add(player);
                call(new PlayerJoinEvent(player));
            }
            case "world" -> {
                player.world = new World(words[2]);
                call(new PlayerChangedWorldEvent(player));
            }
            case "respawn" -> {
                call(new PlayerRespawnEvent(player));
                player.attackSpeed.setBaseValue(4.0D);
            }
            case "quit" -> {
                call(new PlayerQuitEvent(player));
                online.remove(player);
            }
            case "op" -> player.op = true;
            default -> {
                int at = words[1].equals("tab") ? 2 : 1;
                String label = words[at].substring(1);
                var command = plugin.getCommand(label);
                String[] args = Arrays.copyOfRange(words, at + 1, words.length);
                if (at == 2) {
                    out.append(command.tabCompleter.onTabComplete(player, command, label, args) + "\n");
                } else {
                    command.executor.onCommand(player, command, label, args);
                }
            }
        }
        tasks.forEach(Runnable::run);
        tasks.clear();
        online.forEach(p -> out.append(p.name + " " + p.world.getName() + " " + p.attackSpeed.getBaseValue() + "\n"));
        return out.toString();
    }

    private void call(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (var method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public List<Player> getOnlinePlayers() { return online; }

    /**
     * Returns the server itself, while Bukkit returns a separate PluginManager here and a
     * BukkitScheduler from getScheduler.
     */
    public Server getPluginManager() { return this; }

    public Server getScheduler() { return this; }

    /**
     * The plugin argument is ignored here, while Bukkit ties each registered listener to its
     * plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    /**
     * Bukkit runs the task on the next server tick and returns a BukkitTask; this stub returns
     * nothing and runs the task once the current line has been handled.
     */
    public void runTask(JavaPlugin plugin, Runnable task) { tasks.add(task); }
}
