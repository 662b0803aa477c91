// Stand-in host: a frame's recorded vertices drawn seen from above (x right, z down) into a PNG.
package standin.client;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

final class TopDown {
    private static final int SIZE = 800, PAD = 24;

    private TopDown() {}

    /** Quads (4 vertices each, in recorded order) filled lowest first; players as red dots. */
    static void write(Path file, List<Vertex> verts, Level level, String title) throws IOException {
        // Bounds start as a 32-block square around the origin, so an empty frame still gives the
        // scale below a nonzero span.
        double minX = -16, maxX = 16, minZ = -16, maxZ = 16;
        for (Vertex v : verts) {
            minX = Math.min(minX, v.x);
            maxX = Math.max(maxX, v.x);
            minZ = Math.min(minZ, v.z);
            maxZ = Math.max(maxZ, v.z);
        }
        List<Player> players = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (!(e instanceof Player p)) continue;
            players.add(p);
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX());
            minZ = Math.min(minZ, p.getZ());
            maxZ = Math.max(maxZ, p.getZ());
        }
        // One scale for both axes keeps squares square: with the default bounds, 752 pixels over
        // 32 blocks gives 23.5 pixels per block.
        double s = (SIZE - 2 * PAD) / Math.max(maxX - minX, maxZ - minZ);
        double x0 = minX, z0 = minZ;
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x1E2226));
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(new Color(0x2C3238));
        for (int b = (int) Math.floor(minX / 8) * 8; b <= maxX; b += 8) g.drawLine(px(b, x0, s), 0, px(b, x0, s), SIZE);
        for (int b = (int) Math.floor(minZ / 8) * 8; b <= maxZ; b += 8) g.drawLine(0, px(b, z0, s), SIZE, px(b, z0, s));

        List<Vertex[]> quads = new ArrayList<>();
        // Leftover vertices that do not make a full quad are dropped.
        for (int i = 0; i + 3 < verts.size(); i += 4) quads.add(verts.subList(i, i + 4).toArray(new Vertex[0]));
        quads.sort(Comparator.comparingDouble(q -> q[0].y + q[1].y + q[2].y + q[3].y));
        for (Vertex[] q : quads) {
            Polygon poly = new Polygon();
            int a = 0, r = 0, gr = 0, b = 0;
            for (Vertex v : q) {
                poly.addPoint(px(v.x, x0, s), px(v.z, z0, s));
                a += v.argb >>> 24;
                r += v.argb >> 16 & 255;
                gr += v.argb >> 8 & 255;
                b += v.argb & 255;
            }
            if (a == 0) continue;
            // The four alphas sum to at most 1020, so this is their mean as a fraction of 255.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1F, a / 1020F)));
            g.setColor(new Color(r / 4, gr / 4, b / 4));
            g.fillPolygon(poly);
        }
        g.setComposite(AlphaComposite.SrcOver);
        g.setStroke(new BasicStroke(2));
        g.setColor(new Color(0xFF5050));
        for (Player p : players) g.fillOval(px(p.getX(), x0, s) - 5, px(p.getZ(), z0, s) - 5, 10, 10);
        g.setColor(Color.WHITE);
        g.drawString(String.format("%s, seen from above, x right, z down, grid 8 blocks, %d quads", title, quads.size()), 8, 16);
        g.dispose();
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        ImageIO.write(img, "png", file.toFile());
    }

    private static int px(double v, double origin, double scale) {
        return (int) Math.round(PAD + (v - origin) * scale);
    }
}
