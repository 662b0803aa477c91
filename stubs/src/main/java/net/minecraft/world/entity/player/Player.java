// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** A player standing still: gravity, knockback, a game mode and a shield it may hold up. */
public class Player extends LivingEntity {
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;
    private boolean blocking;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes();
    }

    public ItemCooldowns getCooldowns() { return cooldowns; }
    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType mode) { gameMode = mode; noPhysics = mode == GameType.SPECTATOR; setNoGravity(noPhysics); }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isPickable() { return !isSpectator() && super.isPickable(); }
    @Override public float getEyeHeight() { return 1.62F; }

    /** Holds the shield up (it blocks only while the shield is not on cooldown). */
    public void setBlocking(boolean blocking) { this.blocking = blocking; }
    @Override public boolean isBlocking() { return blocking && !cooldowns.isOnCooldown(Items.SHIELD); }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return isCreative() || isSpectator(); }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** A dead player stays in the level (no respawn here). */
    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setGameMode(GameType.values()[tag.getInt("playerGameType")]);
    }
}
