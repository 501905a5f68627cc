// Stand-in for Minecraft's DrawContext: draws fills, gradients, text, items (a labelled box) and
// textures (only where the PNG exists) into an image, through the matrix stack, and records every
// text drawn with its position on the screen.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

public final class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final class_4587 matrices = new class_4587();
    private final Deque<Shape> scissors = new ArrayDeque<>();
    private final class_327 font = new class_327();
    public final List<DrawnText> texts = new ArrayList<>();

    public record DrawnText(String text, int x, int y, int color) {}

    public class_332(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
        g.setComposite(AlphaComposite.SrcOver);
    }

    public class_4587 method_51448() { return matrices; }

    /**
     * Empty in this stub, as every call draws at once; Minecraft flushes its buffered draws here.
     */
    public void method_51452() {}

    private void begin() { g.setTransform(matrices.peek()); }

    private static Color argb(int color) { return new Color(color, true); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        begin();
        g.setColor(argb(color));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        begin();
        g.setPaint(new GradientPaint(0, y1, argb(colorTop), 0, y2, argb(colorBottom)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        int c = text.color() >= 0 ? text.color() : color;
        if ((c & 0xFC000000) == 0) c |= 0xFF000000;
        begin();
        Point2D at = matrices.peek().transform(new Point2D.Double(x, y), null);
        texts.add(new DrawnText(s, (int) Math.round(at.getX()), (int) Math.round(at.getY()), c));
        if (shadow) {
            g.setColor(argb((c & 0xFF000000) | ((c & 0xFCFCFC) >> 2)));
            g.drawString(s, x + 1, y + 9);
        }
        g.setColor(argb(c));
        g.drawString(s, x, y + 8);
        return x + renderer.method_1727(s);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        begin();
        g.setColor(new Color(0x8B8B8B));
        g.fillRect(x, y, 16, 16);
        g.setColor(Color.BLACK);
        g.drawRect(x, y, 15, 15);
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        g.setColor(Color.WHITE);
        g.drawString(path.substring(0, Math.min(2, path.length())).toUpperCase(), x + 2, y + 12);
    }

    /**
     * Only the count is drawn in this stub; Minecraft also draws the durability bar and the
     * cooldown overlay.
     */
    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        method_51439(renderer, class_2561.method_43470(count), x + 17 - renderer.method_1727(count), y + 9, 0xFFFFFF, true);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        var url = class_332.class.getClassLoader().getResource("assets/" + texture.method_12836() + "/" + texture.method_12832());
        if (url == null) return;
        try {
            BufferedImage tex = ImageIO.read(url);
            begin();
            int sx = (int) (u * tex.getWidth() / textureWidth), sy = (int) (v * tex.getHeight() / textureHeight);
            int sw = width * tex.getWidth() / textureWidth, sh = height * tex.getHeight() / textureHeight;
            g.drawImage(tex, x, y, x + width, y + height, sx, sy, sx + sw, sy + sh, null);
        } catch (Exception e) {
            throw new IllegalStateException("texture " + texture + ": " + e.getMessage(), e);
        }
    }

    /**
     * The new area replaces the one below it; Minecraft intersects a nested scissor with the
     * enclosing one.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new java.awt.Rectangle(x1, y1, x2 - x1, y2 - y1));
        g.setClip(scissors.peek());
    }

    public void method_44380() {
        scissors.pop();
        g.setClip(scissors.peek());
    }

    public BufferedImage image() { return image; }
}
