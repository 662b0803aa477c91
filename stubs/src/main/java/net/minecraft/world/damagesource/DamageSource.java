// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId; this.directEntity = directEntity;
    }

    @Nullable public Entity getDirectEntity() { return directEntity; }
    @Override public String toString() { return "DamageSource(" + msgId + ")"; }
}
