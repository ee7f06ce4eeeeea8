/*
 * Raises a player's base attack speed to a very high value while they are in a world listed under
 * the "worlds" config key. It puts back the base value saved for them when they leave such a
 * world, quit, or the plugin disables. Join, world change and respawn all go through
 * applyWorldAttackSpeed, which saves the existing base once per player in originalAttackSpeed;
 * restoreAttackSpeed takes that value out again. World names are compared trimmed and lower-cased.
 * The /stylepvp reload command rereads the config and reapplies the rule to every online player.
 */
package com.galnolio.stylepvp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class StylePvpPlugin extends JavaPlugin implements Listener {

    // High enough that the attack cooldown is effectively gone, as in 1.8 combat
    private static final double STYLE_18_ATTACK_SPEED = 1024.0D;
    private static final double VANILLA_ATTACK_SPEED = 4.0D;
    /**
     * Tolerance for recognising a base value that already equals the boosted 1024.0.
     */
    private static final double ATTACK_SPEED_EPSILON = 0.0001D;

    /**
     * Keyed by player UUID. An entry exists only while the boost is applied, and putIfAbsent keeps
     * the first saved base when the boost is applied again.
     */
    private final Map<UUID, Double> originalAttackSpeed = new HashMap<>();
    /**
     * Swapped for a new immutable set on each load and never changed in place.
     */
    private Set<String> enabledWorlds = Set.of();

    @Override
    public void onEnable() {
        // The config must exist before loadEnabledWorlds reads it.
        saveDefaultConfig();
        loadEnabledWorlds();
        getServer().getPluginManager().registerEvents(this, this);
        registerCommands();
        // Covers players who are already online when the plugin enables, since no join event fires
        // for them.
        getServer().getOnlinePlayers().forEach(this::applyWorldAttackSpeed);
        getLogger().info("1.8-StylePvP enabled for worlds: " + enabledWorlds);
    }

    @Override
    public void onDisable() {
        // Puts every online player's base back before the map is cleared, so nobody keeps the
        // boosted value.
        getServer().getOnlinePlayers().forEach(this::restoreAttackSpeed);
        originalAttackSpeed.clear();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        applyWorldAttackSpeed(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        restoreAttackSpeed(event.getPlayer());
    }

    @EventHandler
    public void onChangedWorld(PlayerChangedWorldEvent event) {
        applyWorldAttackSpeed(event.getPlayer());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Runs on the next scheduler tick instead of inside the respawn event itself.
        getServer().getScheduler().runTask(this, () -> applyWorldAttackSpeed(event.getPlayer()));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("stylepvp")) {
            return false;
        }

        // Only the single argument "reload" does anything; any other argument count or word falls
        // through to the usage message.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("stylepvp.reload")) {
                sender.sendMessage(Component.text("Non hai il permesso per usare questo comando.", NamedTextColor.RED));
                return true;
            }

            reloadPluginConfig();
            sender.sendMessage(Component.text("Configurazione di StylePvP ricaricata.", NamedTextColor.GREEN));
            return true;
        }

        sender.sendMessage(Component.text("Uso: /" + label + " reload", NamedTextColor.YELLOW));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("stylepvp") && args.length == 1) {
            if (!sender.hasPermission("stylepvp.reload")) {
                return List.of();
            }

            String partial = args[0].toLowerCase(Locale.ROOT);
            // An empty prefix or "re" suggests "reload"; "x" or "reloadx" gives an empty list.
            return "reload".startsWith(partial) ? List.of("reload") : List.of();
        }

        return List.of();
    }

    private void registerCommands() {
        PluginCommand stylePvpCommand = getCommand("stylepvp");
        // getCommand returns null when plugin.yml lacks the command, and the event handlers still
        // work without it.
        if (stylePvpCommand == null) {
            getLogger().warning("Command /stylepvp is missing from plugin.yml.");
            return;
        }

        stylePvpCommand.setExecutor(this);
        stylePvpCommand.setTabCompleter(this);
    }

    private void reloadPluginConfig() {
        reloadConfig();
        loadEnabledWorlds();
        getServer().getOnlinePlayers().forEach(this::applyWorldAttackSpeed);
        getLogger().info("1.8-StylePvP config reloaded for worlds: " + enabledWorlds);
    }

    private void loadEnabledWorlds() {
        Set<String> configuredWorlds = new HashSet<>();

        for (String world : getConfig().getStringList("worlds")) {
            String normalized = normalizeWorldName(world);
            if (!normalized.isBlank()) {
                configuredWorlds.add(normalized);
            }
        }

        // Blank entries are dropped, and names such as "World" and " world " collapse into one
        // entry.
        enabledWorlds = Set.copyOf(configuredWorlds);
    }

    private void applyWorldAttackSpeed(Player player) {
        AttributeInstance attackSpeed = player.getAttribute(Attribute.ATTACK_SPEED);
        if (attackSpeed == null) {
            return;
        }

        if (isEnabledWorld(player.getWorld())) {
            // If the base is already boosted, for example left over from an earlier run,
            // cleanOriginalAttackSpeed saves 4.0 instead of 1024.
            originalAttackSpeed.putIfAbsent(player.getUniqueId(), cleanOriginalAttackSpeed(attackSpeed.getBaseValue()));
            attackSpeed.setBaseValue(STYLE_18_ATTACK_SPEED);
            return;
        }

        // Outside an enabled world, any boost is undone.
        restoreAttackSpeed(player);
    }

    private void restoreAttackSpeed(Player player) {
        AttributeInstance attackSpeed = player.getAttribute(Attribute.ATTACK_SPEED);
        if (attackSpeed == null) {
            // Drops the saved entry even without the attribute, so the map does not keep that
            // player.
            originalAttackSpeed.remove(player.getUniqueId());
            return;
        }

        Double storedOriginal = originalAttackSpeed.remove(player.getUniqueId());
        if (storedOriginal != null) {
            attackSpeed.setBaseValue(cleanOriginalAttackSpeed(storedOriginal));
            return;
        }

        // With no saved value, only a base that still looks boosted is reset to 4.0; any other
        // base is left as it is.
        if (isStyle18AttackSpeed(attackSpeed.getBaseValue())) {
            attackSpeed.setBaseValue(VANILLA_ATTACK_SPEED);
        }
    }

    private double cleanOriginalAttackSpeed(double attackSpeed) {
        return isStyle18AttackSpeed(attackSpeed) ? VANILLA_ATTACK_SPEED : attackSpeed;
    }

    private boolean isStyle18AttackSpeed(double attackSpeed) {
        // For example, 1024.00005 counts as boosted and 1023.9 does not.
        return Math.abs(attackSpeed - STYLE_18_ATTACK_SPEED) < ATTACK_SPEED_EPSILON;
    }

    private boolean isEnabledWorld(World world) {
        return enabledWorlds.contains(normalizeWorldName(world.getName()));
    }

    private String normalizeWorldName(String worldName) {
        // Null becomes "", which loadEnabledWorlds drops as blank; " Nether " becomes "nether".
        return worldName == null ? "" : worldName.trim().toLowerCase(Locale.ROOT);
    }
}
