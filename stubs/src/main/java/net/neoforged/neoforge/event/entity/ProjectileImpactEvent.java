// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ProjectileImpactEvent extends Event implements ICancellableEvent {
    public ProjectileImpactEvent(Projectile projectile, HitResult hit) {}
}
