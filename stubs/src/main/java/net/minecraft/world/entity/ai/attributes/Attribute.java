// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.attributes;

/**
 * Clamps like Minecraft's RangedAttribute; the base Attribute there returns values unchanged.
 */
public class Attribute {
    private final String id;
    private final double defaultValue, min, max;

    public Attribute(String id, double defaultValue, double min, double max) {
        this.id = id; this.defaultValue = defaultValue; this.min = min; this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
    @Override public String toString() { return id; }
}
