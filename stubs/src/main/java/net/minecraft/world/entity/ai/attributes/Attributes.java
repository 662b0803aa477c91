// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = a("max_health", 20, 1, 1024),
            ATTACK_DAMAGE = a("attack_damage", 2, 0, 2048),
            KNOCKBACK_RESISTANCE = a("knockback_resistance", 0, 0, 1);

    private static Holder<Attribute> a(String id, double def, double min, double max) {
        return Holder.direct(new Attribute(id, def, min, max));
    }

    private Attributes() {}
}
