// Stand-in for Minecraft's VoxelShape: a union of boxes, in block units.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_265 {
    public static final class_265 FULL_CUBE = new class_265(0, 0, 0, 1, 1, 1);

    public final List<double[]> boxes = new ArrayList<>();

    public class_265(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        boxes.add(new double[] {minX, minY, minZ, maxX, maxY, maxZ});
    }

    class_265(List<double[]> boxes) { this.boxes.addAll(boxes); }

    /**
     * An empty shape gives 0 here; Minecraft gives positive infinity for its minimum and negative
     * infinity for its maximum.
     */
    public double minY() { return boxes.stream().mapToDouble(b -> b[1]).min().orElse(0); }

    public double maxY() { return boxes.stream().mapToDouble(b -> b[4]).max().orElse(0); }
}
