// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** The server's tracker of one entity, handed to getAddEntityPacket. */
public class ServerEntity {
    public ServerEntity(ServerLevel level, Entity entity) {}
}
