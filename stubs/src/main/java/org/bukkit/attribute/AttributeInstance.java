// Stand-in for the Bukkit API type org.bukkit.attribute.AttributeInstance (not Bukkit itself).
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double base;

    public AttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
        this.base = defaultValue;
    }

    public Attribute getAttribute() { return attribute; }

    public double getBaseValue() { return base; }

    public void setBaseValue(double value) { base = value; }

    public double getDefaultValue() { return defaultValue; }

    public double getValue() { return base; }
}
