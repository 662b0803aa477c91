// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Steers the mob; the segment's own control does the steering here. */
public class MoveControl {
    public MoveControl(Mob mob) {}

    public void tick() {}
}
