// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    /** Stand-in: places the camera (the game puts it at the first player's eyes). */
    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
    }

    public Vec3 getPosition() { return position; }
}
