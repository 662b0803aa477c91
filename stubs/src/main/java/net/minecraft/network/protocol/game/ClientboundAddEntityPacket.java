// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final UUID uuid;
    public final EntityType<?> type;
    public final double x, y, z;
    public final float xRot, yRot;
    public final Vec3 velocity;

    public ClientboundAddEntityPacket(Entity e, ServerEntity serverEntity) {
        id = e.getId();
        uuid = e.getUUID();
        type = e.getType();
        x = e.getX();
        y = e.getY();
        z = e.getZ();
        // Rotations and velocity are kept exact, where Minecraft packs rotations into bytes and
        // clamps velocity.
        xRot = e.getXRot();
        yRot = e.getYRot();
        velocity = e.getDeltaMovement();
    }
}
