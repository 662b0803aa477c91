/*
 * Builds the per-segment pose that a renderer applies to a segment of the serpent boss, from the
 * animation id, elapsed animation ticks, chain index and stage read through EotsSegmentDuck.
 * compute resets every value to neutral and applies a stage overlay. It then runs one formula per
 * animation id: most ease in with a clamped smoothstep over the ticks and add sines offset by
 * chain index so a wave passes along the body. The single shared INSTANCE is overwritten on every
 * call, so a caller must read its fields before computing the next segment.
 */
package com.selvivel.client.anim;

import com.selvivel.anim.EotsAnim;
import com.selvivel.duck.EotsSegmentDuck;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import net.minecraft.util.Mth;

/** EOTS segment pose; a single shared instance is recomputed on each call. */
public final class EotsPose {
    /**
     * The only instance; compute mutates and returns it, so any held reference shows only the
     * latest call's values.
     */
    public static final EotsPose INSTANCE = new EotsPose();

    public boolean active;
    public boolean head;

    public float headPitch;
    public float headYaw;
    public float headPull;

    public float jaw;
    public float frill;
    public float fin;
    public float headScale;
    public float finFlare;

    public float bodyPitch;
    public float bodyRoll;
    public float bodyScale;

    public float shake;
    public float overlay;

    private EotsPose() {}

    /**
     * Angles and amounts go to 0 and scales to 1; head is left alone because compute sets it right
     * after.
     */
    private void reset() {
        active = false;
        headPitch = headYaw = headPull = jaw = frill = fin = finFlare = bodyPitch = bodyRoll = shake = overlay = 0.0F;
        headScale = bodyScale = 1.0F;
    }

    /**
     * Clamped smoothstep 3c^2 - 2c^3: 0 at or below 0, 1 at or above 1, easing at both ends; x =
     * 0.25 gives 0.15625 and x = 0.5 gives 0.5.
     */
    private static float smooth(float x) {
        float c = Mth.clamp(x, 0.0F, 1.0F);
        return c * c * (3.0F - 2.0F * c);
    }

    public EotsPose compute(EOTSSegment seg, float partial) {
        reset();

        EotsSegmentDuck duck = EotsSegmentDuck.of(seg);
        head = seg.isControllingSegment();

        // From stage 3 on every segment gets a 0.35 overlay, even in IDLE; ULT_SPIRAL, ROAR and
        // CONSTRICT take the max with it so it never drops, and ULT_DIVE sets 1.
        if (duck.selvivel$getStage() >= 3) {
            overlay = 0.35F;
        }

        int id = duck.selvivel$getAnimId();
        // IDLE returns with active false and neutral values, apart from any stage overlay.
        if (id == EotsAnim.IDLE) {
            return this;
        }
        active = true;

        // Ticks elapsed in the current animation, interpolated by the partial tick.
        float t = Math.max(0.0F, duck.selvivel$getAnimTicks(partial));
        // Chain index is a phase offset: subtracting it inside a sine makes the wave reach higher
        // indices later, so it travels toward them; adding it sends the wave the other way.
        float idx = duck.selvivel$getChainIndex();

        switch (id) {
            case EotsAnim.REAR -> {
                // Rearing up: head and body arch back, jaw and frill open.
                float k = smooth(t / 10.0F);
                // k reaches 1 at t = 10; at t = 5, k = 0.5, so headPitch is about -0.275 plus a
                // small wobble.
                headPitch = -0.55F * k + 0.03F * Mth.sin(t * 2.5F) * k;
                jaw = 0.45F * k;
                frill = 0.55F * k + 0.05F * Mth.sin(t * 3.0F) * k;
                fin = -0.45F * k;
                bodyPitch = -16.0F * k;
                float wave = Mth.sin(t * 0.6F - idx * 0.5F);
                finFlare = 0.25F * k * (0.5F + 0.5F * wave);
            }
            case EotsAnim.DASH -> {
                // Mouth open, frill swept back, body rolling along the chain.
                jaw = 0.75F;
                frill = -0.35F;
                fin = 0.35F;
                // No ease-in, so the pose snaps in on the first tick; only the roll moves, up to 8
                // either way.
                bodyRoll = 8.0F * Mth.sin(t * 0.8F - idx * 0.4F);
            }
            case EotsAnim.BITE_WINDUP -> {
                // Winding up for the lunge: head drawn back, jaw loading, frill quivering.
                float k = smooth(t / 6.0F);
                headPitch = -0.35F * k;
                headPull = 2.5F * k;
                jaw = 0.95F * k;
                frill = 0.6F * k + 0.06F * Mth.sin(t * 3.0F);
                bodyPitch = -10.0F * k;
            }
            case EotsAnim.BITE_SNAP -> {
                // Jaw slams shut, then the head settles.
                float close = 1.0F - smooth(t / 2.5F);
                // close drops to 0 by t = 2.5 while settle fades over 10 ticks, so the jaw is shut
                // while the head is still settling; at t = 2.5 headPitch is 0.28 * 0.84375, about
                // 0.236.
                float settle = 1.0F - smooth(t / 10.0F);
                jaw = 0.95F * close;
                headPitch = 0.28F * settle;
                headPull = -2.0F * settle; // slight backward yank
                frill = 0.3F * settle;
                shake = 0.04F * settle;
            }
            case EotsAnim.CHARGE -> {
                // Builds over 25 ticks: the jaw goes from 0.25 to 0.7 and head scale to 1.12, and
                // the yaw wobble and tremor grow with k.
                float k = smooth(t / 25.0F);
                jaw = 0.25F + 0.45F * k;
                headYaw = 0.08F * k * Mth.sin(t * 1.7F);
                frill = 0.6F * k + 0.08F * k * Mth.sin(t * 4.0F);
                headScale = 1.0F + 0.12F * k;
                fin = -0.3F * k;

                // Subtle tremor.
                shake = 0.015F * k;
            }
            case EotsAnim.FIRE -> {
                // Projectile recoil and jaw release
                float r = 1.0F - smooth(t / 10.0F);
                headPitch = -0.45F * r;
                jaw = 0.1F + 0.85F * r;
                // Clamping keeps the sine argument within 0 to pi, so the term is one dip over the
                // first 6 ticks and then 0; at t = 3, r = 0.784, so scale is 1 + 0.094 - 0.08,
                // about 1.014.
                headScale = 1.0F + 0.12F * r - 0.08F * Mth.sin(Mth.clamp(t / 6.0F, 0.0F, 1.0F) * (float)Math.PI);
                frill = 0.7F * r;
                bodyPitch = -8.0F * r;
            }
            case EotsAnim.SCALE_RAISE -> {
                // Scales raise: a fin-flare wave ripples along the body chain.
                float k = smooth(t / 12.0F);
                float wave = Mth.sin(t * 0.35F - idx * 0.55F);
                headPitch = -0.4F * k;
                jaw = 0.3F + 0.05F * Mth.sin(t * 0.5F);
                frill = 0.8F * k + 0.1F * Mth.sin(t * 0.6F);
                fin = -0.5F * k;
                finFlare = k * (0.5F + 0.5F * wave);
                // finFlare lies between 0 and k, so each segment swells by up to 6% as the wave
                // passes it.
                bodyScale = 1.0F + 0.06F * finFlare;
            }
            case EotsAnim.INHALE -> {
                // Drawing breath: head swells while the body pulses along the chain.
                float k = smooth(t / 30.0F);
                // The plus sign on idx sends this pulse toward lower indices, unlike most waves
                // here.
                float wave = Mth.sin(t * 0.5F + idx * 0.6F);
                jaw = 0.5F + 0.55F * k;
                headScale = 1.0F + 0.25F * k + 0.02F * Mth.sin(t * 1.5F);
                frill = -0.3F * k;
                headPitch = -0.15F * k;
                bodyScale = 1.0F + 0.08F * wave * k;
                // Only the positive half of the wave flares the fins; the negative half gives 0.
                finFlare = 0.2F * Math.max(0.0F, wave) * k;
            }
            case EotsAnim.EXHALE -> {
                // Breath-blast recoil.
                float r = 1.0F - smooth(t / 18.0F);
                // snap is linear, not eased: it falls from 1 to 0 over 3 ticks and max keeps it
                // from going negative, giving a brief swell of up to 0.25 on release.
                float snap = Math.max(0.0F, 1.0F - t / 3.0F);
                jaw = 0.1F + 1.0F * r;
                headPitch = 0.2F * r;
                headScale = 1.0F + 0.25F * snap - 0.06F * Mth.sin(Mth.clamp(t / 10.0F, 0.0F, 1.0F) * (float)Math.PI);
                frill = 0.9F * r;
                headPull = -1.5F * r;
                shake = 0.06F * r;
            }
            case EotsAnim.SHED -> {
                // Molt: a rolling tremor runs down the body while fins flare, fading out.
                float decay = 1.0F - smooth((t - 20.0F) / 12.0F);
                float sh = Mth.sin(t * 2.2F + idx * 0.9F) * decay;
                bodyRoll = 14.0F * sh;
                finFlare = 0.3F * Math.abs(sh);
                shake = 0.03F * decay;
                jaw = 0.4F;
                headPitch = -0.25F + 0.06F * Mth.sin(t * 2.6F);
                frill = 0.5F;
            }
            case EotsAnim.ULT_SPIRAL -> {
                // No envelope: every value depends only on sines of t, so the pose loops for as
                // long as this id is set.
                jaw = 0.6F + 0.08F * Mth.sin(t * 0.9F);
                frill = 0.9F + 0.06F * Mth.sin(t * 3.0F);
                fin = -0.6F;
                // Serpent coil: the chain rolls continuously.
                bodyRoll = 22.0F * Mth.sin(t * 0.3F + idx * 0.4F);
                finFlare = 0.3F * (0.5F + 0.5F * Mth.sin(t * 0.4F - idx * 0.5F));
                overlay = Math.max(overlay, 0.9F);
            }
            case EotsAnim.ULT_DIVE -> {
                jaw = 1.15F;
                frill = -0.5F;
                fin = 0.5F;
                shake = 0.03F;
                overlay = 1.0F;
            }
            case EotsAnim.ROAR -> {
                // Roar: head thrown back, jaw wide, fading out after the peak.
                float k = smooth(t / 8.0F) * (1.0F - smooth((t - 30.0F) / 10.0F));
                // k is an 8-tick rise times a fade from t = 30 to 40, so it is 1 from t = 8 to 30;
                // at t = 35 it is 0.5, giving headPitch about -0.35 plus a wobble.
                headPitch = -0.7F * k + 0.04F * k * Mth.sin(t * 3.1F);
                jaw = 1.2F * k;
                frill = (1.0F * k + 0.12F * k * Mth.sin(t * 5.0F));
                fin = -0.6F * k;
                headScale = 1.0F + 0.1F * k;
                bodyPitch = -20.0F * k;
                shake = 0.05F * k;
                // A fin-flare wave ripples down the body.
                finFlare = 0.4F * k * (0.5F + 0.5F * Mth.sin(t * 0.8F - idx * 0.6F));
                overlay = Math.max(overlay, k);
            }
            case EotsAnim.COIL -> {
                // Coiling: the body rolls over with a wave along the chain.
                float k = smooth(t / 10.0F);
                float wave = Mth.sin(t * 0.5F - idx * 0.6F);
                jaw = 0.35F * k + 0.05F * Mth.sin(t * 0.7F);
                frill = (0.5F * k) + (0.06F * Mth.sin(t * 2.4F) * k);
                fin = -0.3F * k;
                headYaw = 0.22F * k;
                // A steady lean of 14 with a ripple of 4 either way, so the body stays rolled to
                // one side instead of swaying through zero.
                bodyRoll = 14.0F * k + 4.0F * wave * k;
                finFlare = 0.2F * k * (0.5F + 0.5F * wave);
            }
            case EotsAnim.CONSTRICT -> {
                // Constricting: jaw clamps, body squeezes and rolls.
                float k = smooth(t / 6.0F);
                jaw = 0.85F * k;
                headPitch = 0.25F * k;
                headYaw = (0.3F * k);
                frill = (0.9F * k) + (0.1F * Mth.sin(t * 4.0F) * k);
                fin = -0.5F * k;
                // The body shrinks to 0.9 by t = 6; no other case here has a steady shrink rather
                // than one from a sine.
                bodyScale = 1.0F - 0.1F * k;
                bodyRoll = 20.0F * k;
                finFlare = 0.6F * k;
                shake = 0.03F * k;
                overlay = Math.max(overlay, 0.5F * k);
            }
            case EotsAnim.BLADE_WINDUP -> {
                float k = smooth(t / 12.0F);
                float wave = Mth.sin(t * 0.6F - idx * 0.5F);
                // The windup turns yaw negative and rolls the body to -10, the opposite sign to
                // BLADE_THROW's follow-through.
                headYaw = -0.45F * k;
                headPitch = -0.15F * k;
                jaw = 0.3F * k;
                frill = 0.6F * k + 0.05F * Mth.sin(t * 3.0F) * k;
                fin = -0.4F * k;
                bodyRoll = -10.0F * k;
                finFlare = 0.3F * k * (0.5F + 0.5F * wave);
            }
            case EotsAnim.BLADE_THROW -> {
                // Throw: yaw whips from wound-up (negative) through to follow-through (positive), fading out.
                float r = 1.0F - smooth(t / 10.0F);
                float snap = smooth(t / 3.0F); // fast-in motion
                // At t = 0 yaw is -0.45, matching the windup's end; by t = 3 snap is 1 and r is
                // 0.784, so yaw is 0.4 * 0.784, about 0.31, then it fades to 0 by t = 10.
                float yaw = (-0.45F + 0.85F * snap) * r;
                headYaw = yaw;
                jaw = 0.7F * r;
                frill = 0.7F * r;
                fin = 0.3F * r;
                bodyRoll = 12.0F * snap * r;
                shake = 0.02F * r;
            }
            case EotsAnim.SERPENT -> {
                // Like ULT_SPIRAL there is no envelope; the roll wave cycles toward higher indices
                // for as long as the id holds.
                float wave = Mth.sin(t * 0.45F - idx * 0.7F);
                jaw = 0.55F + 0.05F * Mth.sin(t * 1.3F);
                frill = -0.2F;
                fin = 0.3F;
                headYaw = 0.25F * Mth.sin(t * 0.45F);
                bodyRoll = 16.0F * wave;
                finFlare = 0.25F * (0.5F + 0.5F * wave);
            }
            case EotsAnim.STUCK -> {
                // The struggle: head wrenches, jaw chomps and the chain shudders.
                float k = smooth(t / 3.0F); // quick jerk into the wrench position
                // struggle drives both the pitch jitter and the frill, and abs keeps the frill
                // between 0.4 and 0.6 on both halves of the sine.
                float struggle = Mth.sin(t * 1.9F);
                headPitch = 0.55F * k + 0.06F * struggle;
                headYaw = 0.12F * Mth.sin(t * 1.3F);
                jaw = 0.55F + 0.15F * Mth.sin(t * 2.4F);
                frill = 0.4F + 0.2F * Math.abs(struggle);
                fin = 0.35F;
                bodyRoll = 10.0F * Mth.sin(t * 0.9F - idx * 0.5F);
                shake = 0.05F * k;
            }
            case EotsAnim.SWEEP -> {
                // Sweep: the head whips wide while the body rolls across, then settles.
                float swing = smooth(t / 10.0F);
                // settle stays 1 until t = 10, when swing has just reached 1, and falls to 0 at t
                // = 18; yaw sweeps from -0.7 to 0.7 and roll from -18 to 18, then both fade back
                // to 0.
                float settle = 1.0F - smooth((t - 10.0F) / 8.0F);
                float yaw = (-0.7F + 1.4F * swing) * settle;
                headYaw = yaw;
                jaw = 0.7F * settle;
                frill = 0.8F * settle;
                fin = -0.3F * settle;
                bodyRoll = (-18.0F + 36.0F * swing) * settle;
                finFlare = 0.4F * settle * (0.5F + 0.5F * Mth.sin(t * 0.8F - idx * 0.5F));
                shake = 0.02F * settle;
            }
            case EotsAnim.DOWNED -> {
                // Dazed slump: head drooped, jaw hanging open, body breathing slowly.
                float k = smooth(t / 6.0F);
                // Breathing has a period of about 25 ticks (2 pi / 0.25) and continues after the
                // 6-tick slump.
                float breathe = Mth.sin(t * 0.25F);
                headPitch = 0.4F * k;
                jaw = 0.25F + 0.1F * breathe;
                frill = -0.45F * k;
                fin = 0.4F * k;
                headScale = 1.0F + 0.03F * breathe;
                bodyScale = 1.0F + 0.04F * Mth.sin(t * 0.25F - idx * 0.4F);
                bodyRoll = 6.0F * Mth.sin(t * 0.18F + idx * 0.3F);
            }
            case EotsAnim.PROWL -> {
                float k = smooth(t / 8.0F);
                float wave = Mth.sin(t * 0.3F - idx * 0.6F);
                headPitch = 0.12F * k;
                // Only the positive half of the sine opens the jaw further, so the mouth twitches
                // and rests at 0.25 * k between twitches.
                jaw = 0.25F * k + 0.08F * Math.max(0.0F, Mth.sin(t * 0.7F));
                frill = 0.45F * k + 0.08F * Mth.sin(t * 2.8F) * k;
                fin = -0.2F * k;
                // headYaw is not scaled by k, so the slow sway is there from the first tick.
                headYaw = 0.1F * Mth.sin(t * 0.2F);
                bodyRoll = 8.0F * wave * k;
            }
            // Ids with no case become inactive with the neutral values from reset; any stage
            // overlay still stands.
            default -> active = false;
        }

        // Only the controlling segment keeps body pitch, so the arch in REAR, BITE_WINDUP, FIRE
        // and ROAR tilts that segment alone, while every other value applies to all segments.
        if (!head) {
            bodyPitch = 0.0F;
        }
        return this;
    }
}
