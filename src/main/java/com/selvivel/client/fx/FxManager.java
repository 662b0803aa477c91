package com.selvivel.client.fx;

import com.selvivel.config.EotsClientConfig;
import com.selvivel.fx.FxType;
import com.selvivel.network.FxPacket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Effects stay in ACTIVE from accept() until their tick age reaches the packet duration. Beams
 * (FxType.BEAM) share this list with the other kinds.
 */
public final class FxManager {
    private static final List<Fx> ACTIVE = new ArrayList<>();

    private FxManager() {}

    public static void accept(FxPacket p) {
        // SHAKE is not rendered visually — it drives the camera rattle only.
        if (p.kind() == FxType.SHAKE) {
            CameraShake.add(new Vec3(p.x(), p.y(), p.z()), p.a(), p.radius(), p.duration());
            return;
        }
        // This check comes after the SHAKE branch, so turning FX off never suppresses camera
        // shake. Shake has its own CAMERA_SHAKE multiplier.
        if (!EotsClientConfig.ENABLE_FX.get()) return;
        Fx fx = new Fx(p);
        ACTIVE.add(fx);
    }

    public static void tick() {
        Iterator<Fx> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Fx fx = it.next();
            fx.age++;
            // An effect whose duration is 0 or less is removed on its first tick.
            if (fx.age >= fx.p.duration()) it.remove();
        }
        CameraShake.tick();
    }

    public static void clear() {
        ACTIVE.clear();
        CameraShake.clear();
    }

    public static void render(PoseStack ps, Vec3 cam, float partial) {
        // Beams are kept in ACTIVE too, so an empty list means neither pass has anything to draw.
        if (ACTIVE.isEmpty()) return;

        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer vc = buffers.getBuffer(FxRenderTypes.FX);

        ps.pushPose();
        // World coordinates from packets become camera-relative here, as FxDraw expects.
        ps.translate(-cam.x, -cam.y, -cam.z);
        Matrix4f m = ps.last().pose();

        for (Fx fx : ACTIVE) {
            float age = fx.age + partial;
            // Progress is 0..1 over the lifetime. The max(1, ...) guards against a zero duration.
            float p = Mth.clamp(age / Math.max(1, fx.p.duration()), 0.0F, 1.0F);
            // Fade ramps in over 4 ticks and out over the last 5. With duration 20, age 2 gives
            // 0.5, age 18 gives 0.4, and anything between gives 1.
            float fadeIn = Math.min(1.0F, age / 4.0F);
            float fadeOut = Math.min(1.0F, (fx.p.duration() - age) / 5.0F);
            float fade = Mth.clamp(fadeIn * fadeOut, 0.0F, 1.0F);
            switch (fx.p.kind()) {
                case FxType.CIRCLE -> drawCircle(vc, m, fx.p, age, p, fade);
                case FxType.LINE -> drawLine(vc, m, fx.p, age, p, fade);
                case FxType.FAN -> drawFan(vc, m, fx.p, age, p, fade);
                case FxType.SHOCKWAVE -> drawShockwave(vc, m, fx.p, p);
                case FxType.COLUMN -> drawColumn(vc, m, fx.p, age, fade);
                // SHAKE never reaches ACTIVE, and BEAM is drawn in the glow pass below, so both
                // land here along with any unknown kind.
                default -> { }
            }
        }

        // The FX quads are flushed before the GLOW buffer is requested, so the two passes draw in
        // this order.
        buffers.endBatch(FxRenderTypes.FX);

        // Beams (FxType.BEAM) render in a separate GLOW pass.
        VertexConsumer glow = buffers.getBuffer(FxRenderTypes.GLOW);
        for (Fx fx : ACTIVE) {
            if (fx.p.kind() != FxType.BEAM) continue;
            float age = fx.age + partial;
            // Beams fade in and out over 2 ticks each, faster than the other kinds.
            float fade = Math.min(1.0F, age / 2.0F) * Math.min(1.0F, (fx.p.duration() - age) / 2.0F);
            drawBeam(glow, m, fx.p, age, Mth.clamp(fade, 0.0F, 1.0F));
        }

        // Vertices were already transformed by m when added, so popping before the glow flush
        // leaves them unchanged.
        ps.popPose();
        buffers.endBatch(FxRenderTypes.GLOW);
    }

    private static void drawCircle(VertexConsumer vc, Matrix4f m, FxPacket f, float age, float p, float fade) {
        double r = f.radius();
        // The segment count scales with radius, with a minimum of 24. For example, r = 5 gives 50.
        int seg = Math.max(24, (int) (r * 10.0));
        // Pulse: oscillate base brightness with age once the field has formed
        float pulse = p > 0.75F ? (float)(0.5 + 0.5 * Math.sin(age * 1.6)) : 0.0F;

        // Hard rim
        FxDraw.ring(vc, m, f.x(), f.y(), f.z(), r - 0.16, r, seg, f.color(), 0.9F * fade, 0.9F * fade);
        // Growing fill: outer edge brighter
        FxDraw.ring(vc, m, f.x(), f.y(), f.z(), 0.0, r * p, seg, f.color(), 0.08F * fade, (0.28F + 0.30F * pulse) * fade);
        // Bright leading edge of the growing fill
        FxDraw.ring(vc, m, f.x(), f.y() + 0.01, f.z(), Math.max(0.0, r * p - 0.12), r * p, seg, f.color(), 0.70F * fade, 0.70F * fade);
        // Faint rim wall
        FxDraw.wall(vc, m, f.x(), f.y(), f.z(), r, 0.45 + 0.40 * pulse, seg, f.color(), 0.35F * fade, 0.0F);
    }

    private static void drawLine(VertexConsumer vc, Matrix4f m, FxPacket f, float age, float p, float fade) {
        double sx = f.x(), sy = f.y(), sz = f.z();
        double dx = f.a() - sx, dz = f.c() - sz;
        double len = Math.sqrt(dx * dx + dz * dz);
        // A degenerate line is skipped so the normalisation below never divides by zero.
        if (len < 0.001) return;
        double fx = dx / len, fz = dz / len;
        double half = f.radius() * 0.5;
        // This is the unit XZ direction rotated 90° and scaled to half of radius, so radius is the
        // full strip width. Height is interpolated from y to b.
        double px = -fz * half, pz = fx * half;
        double ey = f.b();
        int color = f.color();

        // Translucent fill, then bright borders along both edges
        FxDraw.quad(vc, m, new double[]{sx+px, sy, sz+pz}, new double[]{f.a()+px, ey, f.c()+pz},
                new double[]{f.a()-px, ey, f.c()-pz}, new double[]{sx-px, sy, sz-pz}, color, 0.16F * fade);
        // Each border strip takes 12% of the half-width, measured inward from its edge.
        double ex = px * 0.12, ez = pz * 0.12;
        FxDraw.quad(vc, m, new double[]{sx+px, sy, sz+pz}, new double[]{f.a()+px, ey, f.c()+pz},
                new double[]{f.a()+px-ex, ey, f.c()+pz-ez}, new double[]{sx+px-ex, sy, sz+pz-ez}, color, 0.85F * fade);
        FxDraw.quad(vc, m, new double[]{sx-px, sy, sz-pz}, new double[]{f.a()-px, ey, f.c()-pz},
                new double[]{f.a()-px+ex, ey, f.c()-pz+ez}, new double[]{sx-px+ex, sy, sz-pz+ez}, color, 0.85F * fade);

        // Marching arrowheads. Spacing ~2.2 blocks, advance ~0.45 blocks/tick.
        double spacing = 2.2;
        // Arrowheads advance 0.45 blocks per tick and wrap every 2.2 blocks. For example, age 10
        // gives 4.5 % 2.2 = 0.1.
        double shift = (age * 0.45) % spacing;
        for (double d = shift; d < len; d += spacing) {
            double t = d / len;
            double cx = sx + dx * t, cy = sy + (ey - sy) * t + 0.01, cz = sz + dz * t;
            // Each arrowhead is two strips running from either side of the line to a tip 0.9
            // blocks ahead, so it may reach past the end point.
            double tipX = cx + fx * 0.9, tipZ = cz + fz * 0.9;
            double w = 0.18;
            // The sin(π·t) factor fades arrowheads near both ends of the line.
            float a = 0.6F * fade * (float) Math.sin(Math.PI * t);
            FxDraw.quad(vc, m, new double[]{cx + px*0.7, cy, cz + pz*0.7}, new double[]{tipX, cy, tipZ},
                    new double[]{tipX - fx*w, cy, tipZ - fz*w}, new double[]{cx + px*0.7 - fx*w, cy, cz + pz*0.7 - fz*w}, color, a);
            FxDraw.quad(vc, m, new double[]{cx - px*0.7, cy, cz - pz*0.7}, new double[]{tipX, cy, tipZ},
                    new double[]{tipX - fx*w, cy, tipZ - fz*w}, new double[]{cx - px*0.7 - fx*w, cy, cz - pz*0.7 - fz*w}, color, a);
        }
    }

    /**
     * Renders a directional cone. a, b, c = direction vector; extra = half angle in degrees;
     * radius = length. Two perpendicular fan planes give a 3D cone shape, with pulses drifting
     * outward or inward depending on the color.
     */
    private static void drawFan(VertexConsumer vc, Matrix4f m, FxPacket f, float age, float p, float fade) {
        Vec3 dir = new Vec3(f.a(), f.b(), f.c());
        // A zero direction draws nothing, which avoids normalising a zero vector.
        if (dir.lengthSqr() < 1.0e-6) return;
        dir = dir.normalize();
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 side = dir.cross(up);
        if (side.lengthSqr() < 1.0e-4) side = new Vec3(1, 0, 0); // dir nearly vertical
        side = side.normalize();
        // normalUp is perpendicular to both dir and side, so the two sectors lie in orthogonal
        // planes that both contain dir.
        Vec3 normalUp = side.cross(dir).normalize();

        // extra is the half angle, so the fan spans twice extra degrees in total.
        double halfRad = Math.toRadians(f.extra());
        double length  = f.radius();
        Vec3 o = new Vec3(f.x(), f.y(), f.z());
        // Pulse direction is selected by the color int
        boolean outward = (f.color() == FxType.DANGER);

        drawSector(vc, m, o, dir, side, halfRad, length, age, fade, f.color(), outward);
        drawSector(vc, m, o, dir, normalUp, halfRad, length, age, fade, f.color(), outward);
    }

    /** Renders one cone plane: fill + animated depth pulses. */
    private static void drawSector(VertexConsumer vc, Matrix4f m, Vec3 o, Vec3 dir, Vec3 side,
                                   double halfRad, double length, float age, float fade,
                                   int color, boolean outward) {
        int segs = 16;
        for (int i = 0; i < segs; i++) {
            // The sweep runs from -halfRad to +halfRad in 16 equal slices. For example, extra 30
            // gives slices of 3.75° each.
            double a0 = -halfRad + 2 * halfRad * i / segs;
            double a1 = -halfRad + 2 * halfRad * (i + 1) / segs;
            // Left/right rim directions
            Vec3 d0 = dir.scale(Math.cos(a0)).add(side.scale(Math.sin(a0)));
            Vec3 d1 = dir.scale(Math.cos(a1)).add(side.scale(Math.sin(a1)));
            Vec3 p0 = o.add(d0.scale(length));
            Vec3 p1 = o.add(d1.scale(length));
            // Sector fill
            FxDraw.v(vc, m, o.x, o.y, o.z, color, 0.20F * fade);
            FxDraw.v(vc, m, p0.x, p0.y, p0.z, color, 0.02F * fade);
            FxDraw.v(vc, m, p1.x, p1.y, p1.z, color, 0.02F * fade);
            // The origin is repeated so each fill triangle goes out as a quad.
            FxDraw.v(vc, m, o.x, o.y, o.z, color, 0.20F * fade);

            // 4 pulses drifting along the direction axis
            for (int k = 0; k < 4; k++) {
                // The four pulses are spaced a quarter apart and complete one pass every 25 ticks
                // (0.04 per tick). Inward pulses run the same cycle reversed.
                double phase = (k / 4.0 + age * 0.04) % 1.0;
                if (!outward) phase = 1.0 - phase;
                double rr  = length * phase;
                double w   = 0.25;
                Vec3 q0 = o.add(d0.scale(rr)),    q1 = o.add(d1.scale(rr));
                // Each pulse band is 0.25 blocks deep along the rim directions. The sin(π·phase)
                // alpha hides it near both the origin and the tip.
                Vec3 q2 = o.add(d1.scale(rr + w)), q3 = o.add(d0.scale(rr + w));
                float a = (float)(0.55 * fade * Math.sin(Math.PI * phase));
                FxDraw.v(vc, m, q0.x, q0.y, q0.z, color, a);
                FxDraw.v(vc, m, q1.x, q1.y, q1.z, color, a);
                FxDraw.v(vc, m, q2.x, q2.y, q2.z, color, a);
                FxDraw.v(vc, m, q3.x, q3.y, q3.z, color, a);
            }
        }
    }

    private static void drawShockwave(VertexConsumer vc, Matrix4f m, FxPacket f, float p) {
        // This is a cubic ease-out, so the ring grows fast early. For example, p = 0.5 already
        // gives 0.875 of the radius.
        float ease = 1.0F - (1.0F-p)*(1.0F-p)*(1.0F-p);
        double r = f.radius() * ease;
        // The band narrows from 1.45 at the start to 0.25 at the end.
        double waveWidth = 0.25 + 1.2 * (1.0F - p);
        float a = (1.0F - p);
        // The ring uses 8 segments per block of radius, with a minimum of 32.
        int seg = Math.max(32, (int)(f.radius() * 8.0F));
        // Hard shockwave rim
        FxDraw.ring(vc, m, f.x(), f.y(), f.z(), Math.max(0, r - waveWidth), r, seg, f.color(), 0.0F, 0.85F * a);
        // Wall burst
        FxDraw.wall(vc, m, f.x(), f.y(), f.z(), r, 1.6 * (1.0F - p) + 0.2, seg, f.color(), 0.6F * a, 0.0F);
    }

    /** Rising column: inner ribbon + wider outer ribbon + faint wall + ground ring. */
    private static void drawColumn(VertexConsumer vc, Matrix4f m, FxPacket f, float age, float fade) {
        double r = f.radius();
        // extra is the column height in blocks.
        double h = f.extra();
        // Dense inner rising spiral (3 bands, tight)
        FxDraw.spiral(vc, m, f.x(), f.y(), f.z(), r * 0.55, r * 1.25, h, 3, 0.32, age * 0.22, 1.4, 48, f.color(), 0.55F * fade);
        // Wider outer spiral, turning the other way
        FxDraw.spiral(vc, m, f.x(), f.y(), f.z(), r * 0.90, r * 1.60, h, 4, -0.22, -age * 0.15, 0.80, 48, FxType.WIND, 0.30F * fade);
        // Faint outer wall
        FxDraw.wall(vc, m, f.x(), f.y(), f.z(), r * 1.3, h * 0.35, 48, f.color(), 0.20F * fade, 0.0F);
        // Ground ring
        FxDraw.ring(vc, m, f.x(), f.y() + 0.03, f.z(), r * 0.20, r * 1.3, 48, f.color(), 0.0F, 0.35F * fade);
    }

    /** Energy beam: a jittering ribbon stretched between the two points. */
    private static void drawBeam(VertexConsumer vc, Matrix4f m, FxPacket f, float age, float fade) {
        Vec3 from = new Vec3(f.x(), f.y(), f.z());
        Vec3 to = new Vec3(f.a(), f.b(), f.c());
        Vec3 axis = to.subtract(from);
        double len = axis.length();
        if (len < 0.001) return;
        Vec3 dir = axis.scale(1.0 / len);

        // Build a perpendicular frame so the ribbon has real thickness.
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0e-4) side = new Vec3(1, 0, 0);
        side = side.normalize();
        Vec3 up = side.cross(dir).normalize();

        double width = f.radius();   // ribbon half-thickness
        double wiggle = f.extra();   // sideways draft amplitude; 0 = a perfectly straight beam
        // For example, len 6 gives 5 segments, and any length under 2.4 gives one.
        int steps = Math.max(1, (int)(len / 1.2)); // ~1 segment per 1.2 blocks so the draft curves smoothly
        if (wiggle <= 0) steps = 1;          // a plain straight slab needs no segmentation
        // The frame index steps about every 1.67 ticks (1/0.6). Jitter depends only on frame and
        // point index, so it is identical across render frames in between.
        int frame = (int)(age * 0.6F);       // hold the draft for a few ticks before it changes

        // Walk the beam as a polyline of sample points. Each segment draws its own three-shell slab
        // (aura / body / hot core), and the NEXT segment begins exactly at this one's endpoint, so the
        // shells stay continuous around the bend and the whole thing curves as a single strip.
        Vec3 prev = from;
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 next = from.add(axis.scale(t));
            if (wiggle > 0 && i < steps) { // ends stay pinned; only the middle bows
                // Different multipliers and offsets give the side and up displacements independent
                // values from the same frame and point.
                double offSide = hash(frame * 131 + i * 17) * wiggle;
                double offUp = hash(frame * 71 + i * 29 + 5) * wiggle;
                next = next.add(side.scale(offSide)).add(up.scale(offUp));
            }
            // The shells are drawn widest first: 1.8×, 1× and 0.35× the half-thickness.
            drawBeamPiece(vc, m, prev, next, side, up, width * 1.8, f.color(), 0.22F * fade); // soft outer aura
            drawBeamPiece(vc, m, prev, next, side, up, width, f.color(), 0.60F * fade);       // colored body
            drawBeamPiece(vc, m, prev, next, side, up, width * 0.35, 0xFFFFFF, 0.90F * fade); // white-hot core
            prev = next;
        }
    }

    /** Draw one crossed-quad slab between two points: one quad in the side plane, one in the up plane. */
    private static void drawBeamPiece(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 side, Vec3 up,
                                      double half, int color, float alpha) {
        // half is the half-thickness. side and up come from the straight beam axis and are not
        // recomputed for bowed segments.
        Vec3 sp = side.scale(half), up_s = up.scale(half);
        // plane `side`
        FxDraw.quad(vc, m,
                new double[]{a.x + sp.x, a.y + sp.y, a.z + sp.z}, new double[]{b.x + sp.x, b.y + sp.y, b.z + sp.z},
                new double[]{b.x - sp.x, b.y - sp.y, b.z - sp.z}, new double[]{a.x - sp.x, a.y - sp.y, a.z - sp.z},
                color, alpha);
        // plane `up`
        FxDraw.quad(vc, m,
                new double[]{a.x + up_s.x, a.y + up_s.y, a.z + up_s.z}, new double[]{b.x + up_s.x, b.y + up_s.y, b.z + up_s.z},
                new double[]{b.x - up_s.x, b.y - up_s.y, b.z - up_s.z}, new double[]{a.x - up_s.x, a.y - up_s.y, a.z - up_s.z},
                color, alpha);
    }

    /** Deterministic −1..1 jitter from an int seed, so the beam's draft is stable for a frame-hold. */
    private static double hash(int n) {
        // Integer multiplication wraps on overflow, which is part of the mixing.
        int x = n * 0x27D4EB2D;
        x ^= (x >>> 15);
        x *= 0x85EBCA6B;
        x ^= (x >>> 13);
        // The low 16 bits map linearly onto -1..1. 0 gives -1, 65535 gives 1, and 32768 gives
        // about 0.00003.
        return ((x & 0xFFFF) / 65535.0) * 2.0 - 1.0;
    }

    /**
     * age counts whole ticks from tick(), and render() adds the partial tick.
     */
    private static final class Fx {
        final FxPacket p;
        int age;
        Fx(FxPacket p) { this.p = p; }
    }
}
