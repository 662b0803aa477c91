// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /**
     * There is no targetSelector here, unlike Minecraft's Mob, which runs target goals in a second
     * selector.
     */
    public final GoalSelector goalSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    @Nullable private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        lookControl = new LookControl(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes();
    }

    protected void registerGoals() {}

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    /** Goals are evaluated every other tick; between, only goals that need every tick run. */
    @Override
    protected void serverAiStep() {
        if ((tickCount + getId()) % 2 == 0 || tickCount <= 1) {
            goalSelector.tick();
        } else {
            goalSelector.tickRunningGoals(false);
        }
        moveControl.tick();
        lookControl.tick();
    }
}
