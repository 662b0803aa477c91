// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return new DamageSource("mob_projectile", projectile, owner); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource("indirect_magic", direct, causing); }
}
