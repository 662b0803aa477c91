package com.selvivel.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Vertex helpers shared by the FX renderers. All geometry is emitted as quads in the space of
 * the given matrix (callers pre-translate by the camera).
 */
public final class FxDraw {
    private FxDraw() {}

    /**
     * These extract the channels of a 0xRRGGBB int; any alpha bits are ignored. For example,
     * 0xFF8000 gives 1.0, about 0.502, and 0.
     */
    public static float r(int c) { return ((c >> 16) & 0xFF) / 255.0F; }
    public static float g(int c) { return ((c >> 8) & 0xFF) / 255.0F; }
    public static float b(int c) { return (c & 0xFF) / 255.0F; }

    public static void v(VertexConsumer vc, Matrix4f m, double x, double y, double z, int color, float a) {
        // Alpha is clamped here, so callers may pass products or differences that fall outside
        // 0..1.
        vc.addVertex(m, (float) x, (float) y, (float) z)
                .setColor(r(color), g(color), b(color), Mth.clamp(a, 0.0F, 1.0F));
    }

    public static void quad(VertexConsumer vc, Matrix4f m, double[] p0, double[] p1, double[] p2, double[] p3,
                            int color, float a) {
        v(vc, m, p0[0], p0[1], p0[2], color, a);
        v(vc, m, p1[0], p1[1], p1[2], color, a);
        v(vc, m, p2[0], p2[1], p2[2], color, a);
        v(vc, m, p3[0], p3[1], p3[2], color, a);
    }

    public static void tri(VertexConsumer vc, Matrix4f m, double[] p0, double[] p1, double[] p2, int color, float a) {
        // A triangle is sent through the quad path by repeating p2 as a degenerate fourth vertex.
        quad(vc, m, p0, p1, p2, p2, color, a);
    }

    /** Horizontal annulus between inner/outer radius, fading alpha. */
    public static void ring(VertexConsumer vc, Matrix4f m, double cx, double cy, double cz,
                            double rInner, double rOuter, int segs, int color, float aInner, float aOuter) {
        // Segment i spans 2π·i/segs to 2π·(i+1)/segs, so the last segment closes the loop. A segs
        // of 0 or less emits nothing.
        for (int i = 0; i < segs; i++) {
            double a0 = Math.PI * 2.0 * i / segs;
            double a1 = Math.PI * 2.0 * (i + 1) / segs;
            double c0 = Math.cos(a0), s0 = Math.sin(a0), c1 = Math.cos(a1), s1 = Math.sin(a1);
            v(vc, m, cx + c0 * rInner, cy, cz + s0 * rInner, color, aInner);
            v(vc, m, cx + c0 * rOuter, cy, cz + s0 * rOuter, color, aOuter);
            v(vc, m, cx + c1 * rOuter, cy, cz + s1 * rOuter, color, aOuter);
            v(vc, m, cx + c1 * rInner, cy, cz + s1 * rInner, color, aInner);
        }
    }

    /** Vertical cylindrical wall, alpha blended from bottom to top. */
    public static void wall(VertexConsumer vc, Matrix4f m, double cx, double cy, double cz,
                            double radius, double height, int segs, int color, float aBottom, float aTop) {
        for (int i = 0; i < segs; i++) {
            double a0 = Math.PI * 2.0 * i / segs;
            double a1 = Math.PI * 2.0 * (i + 1) / segs;
            double x0 = cx + Math.cos(a0) * radius, z0 = cz + Math.sin(a0) * radius;
            double x1 = cx + Math.cos(a1) * radius, z1 = cz + Math.sin(a1) * radius;
            // Each segment is emitted bottom edge first, then top edge in reverse, so the four
            // vertices go around the quad's edge.
            v(vc, m, x0, cy, z0, color, aBottom);
            v(vc, m, x1, cy, z1, color, aBottom);
            v(vc, m, x1, cy + height, z1, color, aTop);
            v(vc, m, x0, cy + height, z0, color, aTop);
        }
    }

    /**
     * A twisting helical ribbon rising from {@code cy}: {@code bands} intertwined spiral strips,
     * tapering from {@code rBottom} to {@code rTop}, each made of {@code steps} quads whose alpha
     * follows a sine over the height, so both ends fade out.
     */
    public static void spiral(VertexConsumer vc, Matrix4f m, double cx, double cy, double cz,
                              double rBottom, double rTop, double height, int bands, double twist,
                              double phase, double thickness, int steps, int color, float alpha) {
        for (int band = 0; band < bands; band++) {
            double base = Math.PI * 2.0 * band / bands + phase;
            for (int i = 0; i < steps; i++) {
                // f runs from 0 to 1 over the height, and alpha follows sin(π·f). It is 0 at the
                // base, 1 at mid height, and back near 0 at the top step.
                double f0 = (double) i / steps;
                double f1 = (double) (i + 1) / steps;
                double h0 = f0 * height, h1 = f1 * height;
                double r0 = Mth.lerp(f0, rBottom, rTop);
                double r1 = Mth.lerp(f1, rBottom, rTop);
                // The angle grows linearly with height, so twist is radians per block. For
                // example, twist 0.32 over a height of 10 turns a band 3.2 rad.
                double a0 = base + h0 * twist;
                double a1 = base + h1 * twist;
                float ar0 = (float) (alpha * Math.sin(Math.PI * f0));
                float ar1 = (float) (alpha * Math.sin(Math.PI * f1));
                double x0 = cx + Math.cos(a0) * r0, z0 = cz + Math.sin(a0) * r0;
                double x1 = cx + Math.cos(a1) * r1, z1 = cz + Math.sin(a1) * r1;
                v(vc, m, x0, cy + h0, z0, color, ar0);
                v(vc, m, x1, cy + h1, z1, color, ar1);
                // The upper edge of each strip uses 20% of the lower edge's alpha, so the strip
                // fades across its thickness.
                v(vc, m, x1, cy + h1 + thickness, z1, color, ar1 * 0.2F);
                v(vc, m, x0, cy + h0 + thickness, z0, color, ar0 * 0.2F);
            }
        }
    }

    /**
     * An octahedron around the matrix origin: 8 faces from the top and bottom tips to a 4-point
     * equator, each face a triangle sent as a quad with a repeated vertex. Tip vertices use their
     * own color and alpha.
     */
    public static void octahedron(VertexConsumer vc, Matrix4f m, double rx, double ry, double rz,
                                  int color, float alpha, int tipColor, float tipAlpha) {
        double[] top = {0, ry, 0};
        double[] bot = {0, -ry, 0};
        double[][] eq = {{rx, 0, 0}, {0, 0, rz}, {-rx, 0, 0}, {0, 0, -rz}};
        // The lower face lists the equator points in reverse order, so both faces of each pair
        // wind the same way around the centre.
        for (int i = 0; i < 4; i++) {
            double[] e0 = eq[i], e1 = eq[(i + 1) % 4];
            v(vc, m, top[0], top[1], top[2], tipColor, tipAlpha);
            v(vc, m, e0[0], e0[1], e0[2], color, alpha);
            v(vc, m, e1[0], e1[1], e1[2], color, alpha);
            v(vc, m, e1[0], e1[1], e1[2], color, alpha);
            v(vc, m, bot[0], bot[1], bot[2], tipColor, tipAlpha);
            v(vc, m, e1[0], e1[1], e1[2], color, alpha);
            v(vc, m, e0[0], e0[1], e0[2], color, alpha);
            v(vc, m, e0[0], e0[1], e0[2], color, alpha);
        }
    }
}
