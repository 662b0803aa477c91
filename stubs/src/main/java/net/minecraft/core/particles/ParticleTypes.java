// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Only these nine types exist; Minecraft's ParticleTypes holds many more.
     */
    public static final SimpleParticleType CLOUD = s("cloud"), ELECTRIC_SPARK = s("electric_spark"), END_ROD = s("end_rod"),
            EXPLOSION = s("explosion"), EXPLOSION_EMITTER = s("explosion_emitter"), POOF = s("poof"),
            SNOWFLAKE = s("snowflake"), SWEEP_ATTACK = s("sweep_attack");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");

    private static SimpleParticleType s(String name) { return new SimpleParticleType(name); }

    private ParticleTypes() {}
}
