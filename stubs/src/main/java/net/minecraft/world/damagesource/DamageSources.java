// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(mob); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return new DamageSource(projectile); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource(direct); }
}
