// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.entity.living.boss.eots;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The dungeon's boss anchor: starts the fight when a survival player comes near; its health is the chain's. */
public class EOTSController extends LivingEntity {
    public int segmentCount = 22;
    private boolean bossFight;

    public EOTSController(EntityType<? extends EOTSController> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.MAX_HEALTH, 220.0);
    }

    /** Health the fight adds for its segments. */
    public static float getBonusHealth(int segments) {
        return segments * 10.0F;
    }

    public boolean isBossFight() {
        return bossFight;
    }

    /** Spawns the chain above the controller; max health follows the segment count, keeping the health fraction. */
    public void startBossFight() {
        float fraction = getHealth() / getMaxHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(getBonusHealth(segmentCount));
        setHealth(getMaxHealth() * fraction);
        bossFight = true;
        EOTSSegment.spawnChain(level(), getX(), getY() + 12.0, getZ(), segmentCount, this);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (!bossFight && getHealth() > 0.0F && !level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(32.0),
                p -> p.isAlive() && !p.isCreative() && !p.isSpectator()).isEmpty()) {
            startBossFight();
        } else if (bossFight && (getHealth() <= 0.0F || level().getEntitiesOfClass(EOTSSegment.class,
                getBoundingBox().inflate(256.0), s -> s.isAlive() && s.getController() == this).isEmpty())) {
            bossFight = false;
        }
    }
}
