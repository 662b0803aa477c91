// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;

import net.minecraft.core.Holder;

/** Base value only (the mod and the host use no modifiers). */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onChange;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue, Consumer<AttributeInstance> onChange) {
        this.attribute = attribute;
        this.baseValue = baseValue;
        this.onChange = onChange;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getValue() { return attribute.value().sanitizeValue(baseValue); }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            onChange.accept(this);
        }
    }
}
