// Stand-in host: the client side of the stand-in game: client level, client ticks, frames, PNG.
package standin.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.game.Game;
import standin.net.Net;

/**
 * Each tick after the server's: entities the server added arrive as add-entity packets and are
 * recreated in the client level, synced data is copied, queued payload work runs, the client
 * entities tick (client branches), ClientTickEvent.Post, then one frame: the camera at the first
 * player's eyes, ViewportEvent.ComputeCameraAngles, the RenderLevelStageEvent stages with every
 * entity drawn by its renderer after AFTER_SOLID_BLOCKS. Vertices are recorded by the buffer source.
 */
public final class ClientGame {
    private static final String[] KINDS = {"circle", "line", "fan", "shockwave", "column", "shake", "beam"};
    private static final int FULL_BRIGHT = 0xF000F0;

    public final Minecraft mc = new Minecraft();
    public final ServerLevel server;
    public final ClientLevel level;
    public final Camera camera = new Camera();
    public final Map<EntityType<?>, EntityRenderer<?>> renderers;
    public final MultiBufferSource.BufferSource buffers;
    /** Fraction of a tick the frames are drawn at. */
    public float partial = 0.5F;
    public int ticks, shakenFrames;
    /** Largest |yaw| + |pitch| + |roll| change (degrees) listeners made to the camera, and their sum. */
    public float shakeMax, shakeSum;
    public final List<String> errors = new ArrayList<>();
    /** The client the last started game attached (tests read its records). */
    public static ClientGame current;

    public ClientGame(ServerLevel server, Map<EntityType<?>, EntityRenderer<?>> renderers) {
        this.server = server;
        this.renderers = renderers;
        // Its own random, so the client never changes what the server draws.
        level = new ClientLevel(0L, server.getGroundTop());
        mc.level = level;
        buffers = mc.renderBuffers().bufferSource();
    }

    /** Called by standin.game.Game after its players exist: hooks the client into its tick loop. */
    public static void attach(Game game) {
        game.knownOptions.addAll(List.of("png", "png-tick"));
        ClientGame client = current = new ClientGame(game.level, standin.Loader.boot(game.dir).renderers);
        String png = game.options.get("png");
        int pngTick = Integer.parseInt(game.opt("png-tick", game.opt("ticks", "600")));
        game.afterTick.add(() -> {
            client.tick();
            if (png != null && game.tick == pngTick) client.savePng(Path.of(png), "tick " + game.tick);
        });
        game.onStop.add(() -> {
            client.logout();
            client.printSummary();
        });
    }

    public void tick() {
        ticks++;
        level.tickTime(server.getGameTime());
        receiveEntities();
        Net.runClientWork();
        for (Entity e : List.copyOf(level.getAllEntities())) {
            if (e.isRemoved()) continue;
            e.tick();
            Entity s = server.getEntity(e.getUUID());
            // Client entities tick and then take the server entity's position, rotation and motion
            // outright; Minecraft's client receives these in packets and interpolates toward them.
            if (s != null) {
                e.setPos(s.position());
                e.setYRot(s.getYRot());
                e.setXRot(s.getXRot());
                e.setDeltaMovement(s.getDeltaMovement());
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // One frame is drawn per client tick, where Minecraft draws frames independently of ticks.
        frame();
    }

    /** New server entities become client copies; gone ones are removed; synced data is copied. */
    private void receiveEntities() {
        for (Entity e : List.copyOf(level.getAllEntities())) {
            Entity s = server.getEntity(e.getUUID());
            if (s == null || s.isRemoved()) e.discard();
        }
        for (Entity s : server.getAllEntities()) {
            Entity e = level.getEntity(s.getId());
            if (e == null) {
                ClientboundAddEntityPacket p = (ClientboundAddEntityPacket) s.getAddEntityPacket(new ServerEntity(server, s));
                e = p.type.create(level);
                if (e == null) continue;
                e.recreateFromPacket(p);
                level.addEntity(e);
            }
            // All synced data is copied directly every tick, rather than only the changed values
            // sent by packet.
            e.getEntityData().copyFrom(s.getEntityData());
            e.setInvisible(s.isInvisible());
        }
    }

    /** One frame: camera angles, the render stages, every entity through its renderer. */
    @SuppressWarnings("unchecked")
    public void frame() {
        Entity eye = server.players().isEmpty() ? null : level.getEntity(server.players().get(0).getId());
        Vec3 cam = eye == null ? new Vec3(0, level.getGroundTop() + 16, 0) : lerp(eye).add(0, eye.getEyeHeight(), 0);
        float yRot = eye == null ? 0 : eye.getYRot(), xRot = eye == null ? 90 : eye.getXRot();
        camera.setup(cam, yRot, xRot);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, partial, yRot, xRot, 0F));
        float shake = Math.abs(angles.getYaw() - yRot) + Math.abs(angles.getPitch() - xRot) + Math.abs(angles.getRoll());
        if (shake > 0) {
            shakenFrames++;
            shakeSum += shake;
            shakeMax = Math.max(shakeMax, shake);
        }
        buffers.frame.clear();
        buffers.originX = cam.x;
        buffers.originY = cam.y;
        buffers.originZ = cam.z;
        PoseStack ps = new PoseStack();
        // The partial tick is the fixed field value every frame, whereas Minecraft's varies with
        // the frame's timing within the tick.
        float pt = partial;
        // Fires only six of NeoForge's render stages; the block-layer and block-entity stages
        // never fire here.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, ps);
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, ps);
        // Every entity with a renderer is drawn, with none of the frustum or distance culling that
        // Minecraft's shouldRender check gives.
        for (Entity e : level.getAllEntities()) {
            EntityRenderer<Entity> r = (EntityRenderer<Entity>) renderers.get(e.getType());
            if (r == null) continue;
            Vec3 at = lerp(e).subtract(cam);
            ps.pushPose();
            ps.translate(at.x, at.y, at.z);
            try {
                // Light is always full-bright, where Minecraft passes the packed light at the
                // entity's position.
                r.render(e, e.yRotO + (e.getYRot() - e.yRotO) * pt, pt, ps, buffers, FULL_BRIGHT);
            } catch (RuntimeException ex) {
                // A renderer that throws is recorded and skipped, where in Minecraft the exception
                // would crash the game; only the first ten are kept.
                if (errors.size() < 10) errors.add(e.getType() + ": " + ex);
            }
            ps.popPose();
        }
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, ps);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, ps);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, ps);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, ps);
        buffers.endBatch();
        if (!ps.clear()) throw new IllegalStateException("pose stack not balanced after a frame");
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack ps) {
        float pt = partial;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, ps, b -> pt, camera));
    }

    private Vec3 lerp(Entity e) {
        return new Vec3(e.xo + (e.getX() - e.xo) * partial, e.yo + (e.getY() - e.yo) * partial, e.zo + (e.getZ() - e.zo) * partial);
    }

    /** The game stops: the client leaves. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.level = null;
    }

    public void savePng(Path file, String title) {
        try {
            TopDown.write(file, buffers.frame, level, title);
            System.out.println("client: saved frame (" + buffers.frame.size() + " vertices, " + title + ") to " + file.toAbsolutePath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** FxPacket-like payloads (with kind()) counted by kind name, others by payload id. */
    public static Map<String, Integer> receivedByKind() {
        Map<String, Integer> out = new TreeMap<>();
        for (CustomPacketPayload p : Net.received) {
            String key;
            try {
                int k = (int) p.getClass().getMethod("kind").invoke(p);
                key = k >= 0 && k < KINDS.length ? KINDS[k] : "kind " + k;
            } catch (ReflectiveOperationException e) {
                key = p.type().id().toString();
            }
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    public void printSummary() {
        System.out.printf("client: %d ticks, %d entities in the client level, %d client particles%n",
                ticks, level.getAllEntities().size(), level.particles.size());
        System.out.println("client: FX packets received by kind: " + receivedByKind());
        System.out.printf("client: camera shake applied in %d of %d frames, max %.2f deg, mean %.2f deg%n",
                shakenFrames, ticks, shakeMax, shakenFrames == 0 ? 0 : shakeSum / shakenFrames);
        System.out.println("client: vertices drawn per render type (top colours):");
        buffers.drawn.forEach((type, byColour) -> {
            StringBuilder sb = new StringBuilder();
            byColour.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(4)
                    .forEach(c -> sb.append(String.format(" #%06x x%d", c.getKey(), c.getValue())));
            System.out.printf("  %-22s %8d%s%n", type, byColour.values().stream().mapToInt(i -> i).sum(), sb);
        });
        errors.forEach(e -> System.out.println("client: render error: " + e));
    }
}
