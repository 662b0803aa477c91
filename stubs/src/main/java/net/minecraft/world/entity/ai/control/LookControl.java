// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Turns the mob's head; the segment's own control does the turning here. */
public class LookControl {
    public LookControl(Mob mob) {}

    public void tick() {}
}
