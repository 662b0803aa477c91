// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Flies or walks straight toward the wanted position at speedModifier x movement speed. */
public class MoveControl {
    public enum Operation { WAIT, MOVE_TO }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void tick() {
        if (operation != Operation.MOVE_TO) return;
        operation = Operation.WAIT;
        Vec3 d = new Vec3(wantedX, wantedY, wantedZ).subtract(mob.position());
        if (d.lengthSqr() < 1.0E-7) return;
        mob.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0F);
        double speed = speedModifier * (mob.getAttribute(Attributes.MOVEMENT_SPEED) == null ? 0.1 : mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setDeltaMovement(d.normalize().scale(Math.min(speed, d.length())));
    }
}
