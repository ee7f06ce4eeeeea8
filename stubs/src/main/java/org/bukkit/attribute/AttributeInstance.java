// Stand-in for the Paper API.
package org.bukkit.attribute;

public class AttributeInstance {
    private double baseValue = 4.0D;

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
}
