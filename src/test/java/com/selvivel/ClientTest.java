/*
 * Each test builds a server game with a client through Arena, steps it and reads what the client
 * produced. That output is the last frame's vertices in c.buffers.frame, per-pass vertex counts by
 * colour in c.buffers.drawn, packets counted by Net, and camera angles posted on the NeoForge
 * event bus. Effects are sent with unique RGB colours, so alpha() and colours() can pick each
 * effect's vertices out of a frame. Client config switches are flipped mid-test to check that
 * drawing follows them. start() must run first, since alpha(), colours() and draw() read c.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.selvivel.anim.EotsAnim;
import com.selvivel.client.anim.EotsPose;
import com.selvivel.config.EotsClientConfig;
import com.selvivel.duck.EotsSegmentDuck;
import com.selvivel.entity.GaleCrescent;
import com.selvivel.entity.GaleOrb;
import com.selvivel.entity.GaleShard;
import com.selvivel.entity.GaleTornado;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;
import com.selvivel.network.FxPacket;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DAEntities;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.client.ClientGame;
import standin.game.Game;
import standin.net.Net;

/** Jobs 26-31: the client side (FX packets, FX drawing, camera shake, renderers, animations, overlay). */
class ClientTest {
    /**
     * Overlay colours and the plain white of the model's own vertices; colours() groups vertices
     * by these RGB values, so the overlay test compares vertex counts per colour.
     */
    private static final int SWIRL_STAGE3 = 0x1F4250, SWIRL_FULL = 0x59BFE5, MODEL = 0xFFFFFF;
    @TempDir Path dir;
    private Game game;
    private ClientGame c;

    /**
     * Sets up the game before reading ClientGame.current, and returns the server level that
     * effects and entities are spawned in.
     */
    private ServerLevel start(String... options) throws Exception {
        game = Arena.game(dir, options);
        game.setUp();
        c = ClientGame.current;
        return game.level;
    }

    @AfterEach
    void stop() {
        // game stays null when Arena.game throws inside start(), so the check keeps cleanup from
        // failing on top of that error.
        if (game != null) game.stop();
    }

    @Test
    void fxPacketReachesClientOfPlayersInRange() throws Exception {
        ServerLevel l = start("--players", "2", "--creative");
        double y = l.getGroundTop();
        // The counters are snapshotted so only this test's three fans are counted.
        int sent = Net.sent, got = Net.received.size();
        Vec3 dir = new Vec3(1, 0.25, -2);
        EotsFx.fan(l, new Vec3(130, y, 0.5), dir, 6F, 30F, 20, 0x123456);   // client player only
        EotsFx.fan(l, new Vec3(-130, y, 0.5), dir, 6F, 30F, 20, 0x654321);  // the other player only
        EotsFx.fan(l, new Vec3(0, y, 200), dir, 6F, 30F, 20, 0x111111);     // nobody
        // Only the two fans near a player send a packet; the one at z 200 sends none.
        assertEquals(sent + 2, Net.sent);
        // The client receives just the fan near its own player, and the direction (1, 0.25, -2)
        // arrives in a, b, c exactly as given, not normalized.
        assertEquals(List.of(new FxPacket(FxType.FAN, 130, y, 0.5, 1F, 0.25F, -2F, 6F, 30F, 20, 0x123456)),
                Net.received.subList(got, Net.received.size()));
        // After one step the effect is in the drawn frame with non-zero alpha.
        game.step();
        assertTrue(alpha(0x123456) > 0);
    }

    @Test
    void fxDrawFadingQuadsAndExpire() throws Exception {
        ServerLevel l = start("--creative");
        Vec3 o = new Vec3(0, l.getGroundTop(), 0), to = o.add(8, 0, 3), up = new Vec3(0, 2, 0);
        // One distinct colour per effect kind, in the order they are sent below: circle, line,
        // fan, shockwave, column, beam.
        int[] col = {0x100001, 0x100002, 0x100003, 0x100004, 0x100005, 0x100006};
        EotsFx.circle(l, o, 4F, 20, col[0]);
        EotsFx.line(l, o, to, 2F, 20, col[1]);
        EotsFx.fan(l, o, new Vec3(1, 0, 0), 8F, 30F, 20, col[2]);
        EotsFx.shockwave(l, o, 6F, 20, col[3]);
        EotsFx.column(l, o, 2F, 8F, 20, col[4]);
        EotsFx.beam(l, o.add(up), to.add(up), 0.4F, 0.5F, 20, col[5]);
        // a[t] holds each colour's highest alpha after step t; a[0] stays unused, and the loop
        // stops at step 19, one short of the 20-tick duration.
        int[][] a = new int[20][];
        for (int t = 1; t < 20; t++) {
            game.step();
            a[t] = Arrays.stream(col).map(this::alpha).toArray();
        }
        for (int i = 0; i < 6; i++) {
            assertTrue(a[19][i] > 0 && a[10][i] > a[19][i], "fade out " + i);
            // The shockwave fades over its whole life; the others fade in.
            assertTrue(i == 3 ? a[1][i] > a[10][i] : a[1][i] < a[10][i], "fade in " + i);
            // The beam (index 5) is drawn in the glow pass and the rest in the fx pass; each count
            // must be a multiple of 4, so only whole quads are drawn.
            String pass = i == 5 ? "selvivel_glow" : "selvivel_fx";
            assertEquals(0, c.buffers.drawn.get(pass).get(col[i]) % 4, "quads " + i);
        }
        // The beam puts nothing into the fx pass.
        assertNull(c.buffers.drawn.get("selvivel_fx").get(col[5]));
        // The 20th step ends every 20-tick effect, so no vertex of the six colours is left and the
        // max is -1.
        game.step();
        assertEquals(-1, Arrays.stream(col).map(this::alpha).max().getAsInt());

        // With FX off, an effect sent now is not drawn even after a step.
        EotsClientConfig.ENABLE_FX.set(false);
        EotsFx.circle(l, o, 4F, 20, 0x100007);
        game.step();
        assertEquals(-1, alpha(0x100007));
        EotsClientConfig.ENABLE_FX.set(true);
        // Duration 100, so the effect is still alive when logout is tested.
        EotsFx.circle(l, o, 4F, 100, 0x100008);
        game.step();
        assertTrue(alpha(0x100008) > 0);
        // Logging out clears live effects: the next frame draws nothing of this colour though most
        // of its life remains.
        c.logout();
        c.frame();
        assertEquals(-1, alpha(0x100008));
    }

    @Test
    void shakeFadesWithDistanceAgeAndSetting() throws Exception {
        ServerLevel l = start("--creative");
        Vec3 eye = game.players.get(0).getEyePosition(), far = eye.add(60, 0, 0);
        // Strength 1, radius 16, 40 ticks, centred on the eye; each of the 10 steps counts one
        // shaken frame.
        EotsFx.shake(l, eye, 1F, 16F, 40);
        for (int i = 0; i < 10; i++) game.step();
        assertEquals(10, c.shakenFrames);
        // A second, newer shake 60 blocks away, far beyond both radii, so neither shake reaches
        // the other's point.
        EotsFx.shake(l, far, 1F, 16F, 40);
        game.step();
        // The readings near the eye come only from the first shake: at 8 of its 16 blocks it is
        // half as strong, and past 16 it is zero. shake(far) reads only the second shake, one step
        // old against the first's 11, hence stronger.
        float near = shake(eye);
        assertEquals(0.5, shake(eye.add(0, 8, 0)) / near, 1e-3);
        assertEquals(0F, shake(eye.add(0, 17, 0)));
        assertTrue(shake(far) > near, "the younger shake is stronger");
        // The setting scales the reading when it is read, with no step in between: 2.0 doubles it
        // and 0.0 removes it.
        EotsClientConfig.CAMERA_SHAKE.set(2.0);
        assertEquals(2 * near, shake(eye), 1e-4);
        EotsClientConfig.CAMERA_SHAKE.set(0.0);
        assertEquals(0F, shake(eye));
        game.step();
        assertEquals(11, c.shakenFrames);
    }

    @Test
    void projectileRenderersDrawForClientEntities() throws Exception {
        ServerLevel l = start("--creative");
        Entity p = game.players.get(0);
        double y = l.getGroundTop();
        // The four projectiles sit 20 blocks apart along x, so the 6-block window below catches
        // only one of them.
        List<Entity> es = List.of(
                GaleOrb.spawn(l, p, new Vec3(-30, y + 8, 30), Vec3.ZERO, 4F, 2F, 3),
                GaleShard.spawn(l, p, new Vec3(-10, y + 8, 30), new Vec3(0, 0, 0.5), 2F, 100),
                GaleTornado.spawn(l, p, new Vec3(10, y, 30), 2F, 100, 0),
                GaleCrescent.spawn(l, p, new Vec3(30, y + 2, 30), Vec3.ZERO, y + 2, 2F));
        game.step();
        game.step();
        // No renderer reported an error while drawing the two frames.
        assertEquals(List.of(), c.errors);
        for (Entity e : es) {
            // The client's copy, found by the server entity's id, must have the same type.
            Entity copy = c.level.getEntity(e.getId());
            assertEquals(e.getType(), copy.getType());
            // Vertices of the last frame within 6 blocks of the copy in x and z must form at least
            // one quad and only whole quads.
            long n = c.buffers.frame.stream()
                    .filter(v -> Math.abs(v.x - copy.getX()) < 6 && Math.abs(v.z - copy.getZ()) < 6).count();
            assertTrue(n > 0 && n % 4 == 0, e.getType() + " drew " + n);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void headAnimationBendsPartsAndBodyPose() throws Exception {
        ServerLevel l = start("--wild", "--creative");
        EOTSSegment head = Arena.head(l);
        // The animation is started on the server head; after 8 steps the client's copy h is read.
        EotsSegmentDuck.of(head).selvivel$playAnim(EotsAnim.BITE_WINDUP);
        for (int i = 0; i < 8; i++) game.step();
        EOTSSegment h = (EOTSSegment) c.level.getEntity(head.getId());
        // The renderer is looked up by entity type; model parts are read by field name through
        // part().
        var r = (LivingEntityRenderer<EOTSSegment, ?>) c.renderers.get(DAEntities.EOTS_SEGMENT.get());
        ModelPart main = part(r, "bb_main"), jaw = part(r, "lowerMouth"), frill = main.getChild("Head10");

        // The pose is computed at the same partial tick the draw used, so its values match what
        // the parts received.
        List<Vertex> bent = draw(r, h);
        EotsPose pose = EotsPose.INSTANCE.compute(h, c.partial);
        float headPitch = pose.headPitch, bodyPitch = pose.bodyPitch;
        assertTrue(pose.active && headPitch < 0 && bodyPitch < 0);
        // How the pose maps onto the parts: head pitch to bb_main's x rotation, head pull to its z
        // offset, jaw times 1.2 to the lower mouth, and minus half the frill to Head10's y
        // rotation.
        assertEquals(headPitch, main.xRot);
        assertEquals(pose.headPull, main.z);
        assertEquals(pose.jaw * 1.2F, jaw.xRot);
        assertEquals(-pose.frill * 0.5F, frill.yRot, 1e-6);

        // With animations off, the same draw leaves each checked part at rest: no rotation, no
        // offset, scale 1.
        EotsClientConfig.ENABLE_ANIMATIONS.set(false);
        List<Vertex> neutral = draw(r, h);
        assertEquals(List.of(0F, 0F, 0F, 1F), List.of(main.xRot, main.z, frill.yRot, main.xScale));
        // Head pitch and body pitch turn the head's box about the same axis (model space is flipped).
        assertEquals(Math.abs(bodyPitch - Math.toDegrees(headPitch)), angle(edge(neutral), edge(bent)), 0.01);
    }

    @Test
    void windOverlayOnStageThreeAndOverlayAnimations() throws Exception {
        ServerLevel l = start("--wild", "--creative");
        // All segments in the level, and the controlling one among them as the duck that plays
        // animations.
        List<EOTSSegment> segs = l.getEntitiesOfClass(EOTSSegment.class, box());
        EotsSegmentDuck head = EotsSegmentDuck.of(segs.stream().filter(EOTSSegment::isControllingSegment).findFirst().get());
        game.step();
        // Idle at full health: the frame holds only model-white vertices, no overlay.
        assertEquals(Set.of(MODEL), colours().keySet());

        head.selvivel$playAnim(EotsAnim.ULT_DIVE);
        game.step();
        Map<Integer, Long> all = colours();
        // During ULT_DIVE the full swirl is drawn with exactly one overlay vertex per model
        // vertex.
        assertEquals(Map.of(MODEL, all.get(MODEL), SWIRL_FULL, all.get(MODEL)), all);
        EotsClientConfig.ENABLE_WIND_OVERLAY.set(false);
        game.step();
        assertEquals(Set.of(MODEL), colours().keySet());
        EotsClientConfig.ENABLE_WIND_OVERLAY.set(true);
        // Hiding one segment lowers the model's count and the overlay count drops with it, so the
        // overlay skips hidden segments.
        segs.get(5).setInvisible(true);
        game.step();
        Map<Integer, Long> some = colours();
        assertTrue(some.get(MODEL) < all.get(MODEL));
        assertEquals(some.get(MODEL), some.get(SWIRL_FULL));

        head.selvivel$playAnim(EotsAnim.IDLE);
        // Back to idle with every segment at 20% health: the stage-three swirl appears within 40
        // ticks and, with segment 5 still hidden, matches the same model count as before.
        for (EOTSSegment s : segs) s.setHealth(s.getMaxHealth() * 0.2F);
        Arena.runUntil(game, 40, () -> colours().containsKey(SWIRL_STAGE3));
        game.step();
        Map<Integer, Long> stage3 = colours();
        assertEquals(Map.of(MODEL, some.get(MODEL), SWIRL_STAGE3, some.get(MODEL)), stage3);
    }

    /** Highest alpha of the last frame's vertices of this colour, -1 if none. */
    private int alpha(int rgb) {
        // The mask keeps the RGB, and >>> 24 gives alpha 0 to 255 without sign: 0xFF100001 gives
        // 255, where >> would give -1, the value used for no vertex.
        return c.buffers.frame.stream().filter(v -> (v.argb & 0xFFFFFF) == rgb).mapToInt(v -> v.argb >>> 24).max().orElse(-1);
    }

    private Map<Integer, Long> colours() {
        // Counts last-frame vertices per RGB, ignoring alpha.
        return c.buffers.frame.stream().collect(Collectors.groupingBy(v -> v.argb & 0xFFFFFF, Collectors.counting()));
    }

    private static float shake(Vec3 at) {
        // A fresh camera at the point facing yaw 0, pitch 0. The event is posted with zero angles,
        // so any angle it comes back with was added by listeners, and the three are summed as
        // absolute values.
        Camera cam = new Camera();
        cam.setup(at, 0F, 0F);
        ViewportEvent.ComputeCameraAngles e = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(cam, 0.5, 0F, 0F, 0F));
        return Math.abs(e.getYaw()) + Math.abs(e.getPitch()) + Math.abs(e.getRoll());
    }

    private List<Vertex> draw(LivingEntityRenderer<EOTSSegment, ?> r, EOTSSegment h) {
        // Draws into its own buffer source, so the vertices are only this entity's; endBatch
        // flushes them before frame is read.
        MultiBufferSource.BufferSource b = new MultiBufferSource.BufferSource();
        r.render(h, h.getYRot(), c.partial, new PoseStack(), b, 0xF000F0);
        b.endBatch();
        return b.frame;
    }

    private static ModelPart part(LivingEntityRenderer<?, ?> r, String name) throws Exception {
        // getDeclaredField finds only fields declared on the model's own class, and setAccessible
        // lets the test read private parts.
        var f = r.getModel().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (ModelPart) f.get(r.getModel());
    }

    /** The first drawn box's vertical edge (its first face goes y0 -> y1 between vertices 0 and 3). */
    private static Vector3f edge(List<Vertex> vs) {
        return new Vector3f(vs.get(3).x - vs.get(0).x, vs.get(3).y - vs.get(0).y, vs.get(3).z - vs.get(0).z);
    }

    private static double angle(Vector3f a, Vector3f b) {
        // Vector3f.angle returns radians; the result is converted to degrees to compare with the
        // pitches.
        return Math.toDegrees(a.angle(b));
    }

    private static AABB box() {
        // A box large enough to hold every entity in the level.
        return new AABB(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6);
    }
}
