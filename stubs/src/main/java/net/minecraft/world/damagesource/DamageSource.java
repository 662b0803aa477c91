// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity directEntity;

    public DamageSource(@Nullable Entity directEntity) {
        this.directEntity = directEntity;
    }

    @Nullable public Entity getDirectEntity() { return directEntity; }
}
