// Stand-in for the Paper API.
package org.bukkit.attribute;

public enum Attribute {
    ATTACK_SPEED
}
