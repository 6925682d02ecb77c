// Stand-in for the Bukkit API type org.bukkit.attribute.AttributeInstance (not Bukkit itself).
package org.bukkit.attribute;

public class AttributeInstance {
    private final double value;

    public AttributeInstance(double value) { this.value = value; }

    public double getValue() { return value; }
}
