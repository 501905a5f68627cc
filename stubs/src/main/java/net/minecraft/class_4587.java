// Stand-in for Minecraft's MatrixStack: a stack of 2D transforms (translate, scale, rotation about Z).
package net.minecraft;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public final class class_4587 {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new AffineTransform()); }

    public AffineTransform peek() { return stack.peek(); }

    public void method_22903() { stack.push(new AffineTransform(stack.peek())); }

    public void method_22909() { stack.pop(); }

    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y); }

    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y); }

    /**
     * Only the Z turn is kept; Minecraft's stack is 3D and applies the whole quaternion.
     */
    public void method_22907(Quaternionf rotation) {
        stack.peek().rotate(2 * Math.atan2(rotation.z, rotation.w));
    }
}
