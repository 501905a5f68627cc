// Stand-in for Minecraft's ValueFirstEncoder: writes a value into a buffer, value first.
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
