// Stand-in for Minecraft's VoxelShapes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    private class_259() {}

    /**
     * Boxes are only appended, overlaps and duplicates kept; Minecraft computes a merged shape.
     */
    public static class_265 method_1084(class_265 a, class_265 b) {
        List<double[]> boxes = new ArrayList<>(a.boxes);
        boxes.addAll(b.boxes);
        return new class_265(boxes);
    }
}
