// Stand-in for the Paper API: a player, or the console when so named.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.*;

import org.bukkit.World;
import org.bukkit.attribute.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final String name;
    public World world;
    public boolean op;
    public final AttributeInstance attackSpeed = new AttributeInstance();
    private final StringBuilder out;

    public Player(String name, StringBuilder out) {
        this.name = name;
        this.out = out;
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

    public World getWorld() { return world; }

    /**
     * Ignores the argument and returns one shared instance, while Bukkit gives each attribute its
     * own.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return attackSpeed; }

    @Override
    public void sendMessage(Component message) {
        out.append(name + ": [" + message.color() + "] " + ((TextComponent) message).content() + "\n");
    }

    @Override
    public boolean hasPermission(String permission) { return op || name.equals("console"); }
}
