// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the world: flat ground like the server's, entities made from add-entity packets. */
public class ClientLevel extends Level {
    public ClientLevel(long seed, int groundTop) {
        super(OVERWORLD, true, seed);
        this.groundTop = groundTop;
    }

    /** Adds a client copy (posts EntityJoinLevelEvent, as on a real client). */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    /** Stand-in: the client level's clock follows the server's. */
    public void tickTime(long serverTime) {
        gameTime = serverTime;
    }
}
