/*
 * Keeps a shared list of positional camera shakes and combines them into one shake strength for a
 * camera position. add() queues a shake, tick() advances the shared clock and drops shakes whose
 * age reaches their duration, and strength() sums the live shakes in range, weighted by remaining
 * life and distance. time() gives the clock plus the partial tick.
 */
package com.selvivel.client.fx;

import com.selvivel.config.EotsClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class CameraShake {
    private static final List<Shake> SHAKES = new ArrayList<>();
    private static int clock;

    private CameraShake() {}

    public static void add(Vec3 pos, float intensity, float radius, int duration) {
        // Duration is floored at 1, so the division in strength() never divides by zero.
        SHAKES.add(new Shake(pos, intensity, radius, Math.max(1, duration)));
    }

    public static void tick() {
        clock++;
        Iterator<Shake> it = SHAKES.iterator();
        while (it.hasNext()) {
            Shake s = it.next();
            s.age++;
            if (s.age >= s.duration) it.remove();
        }
    }

    public static void clear() {
        SHAKES.clear();
    }

    public static float strength(Vec3 cam, float partial) {
        double mult = EotsClientConfig.CAMERA_SHAKE.get();
        if (mult <= 0.0 || SHAKES.isEmpty()) return 0.0F;

        float total = 0.0F;
        for (Shake s : SHAKES) {
            double d = s.pos.distanceTo(cam);
            if (d >= s.radius) continue;
            // Partial interpolates between ticks: age 5, partial 0.5 and duration 10 give life
            // 0.45.
            float life = 1.0F - (s.age + partial) / (float) s.duration;
            if (life <= 0.0F) continue;
            // Falloff is linear with distance: d 2 within radius 8 scales intensity by 0.75.
            total += (float) (s.intensity * life * (1.0 - d / s.radius));
        }
        return (float) (Math.min(total, 2.5F) * mult);
    }

    public static float time(float partial) {
        return clock + partial;
    }

    private static final class Shake {
        final Vec3 pos;
        final float intensity;
        final float radius;
        final int duration;
        int age;

        Shake(Vec3 pos, float intensity, float radius, int duration) {
            this.pos = pos;
            this.intensity = intensity;
            this.radius = radius;
            this.duration = duration;
        }
    }
}
