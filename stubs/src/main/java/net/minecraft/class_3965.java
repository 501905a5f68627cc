// Stand-in for Minecraft's BlockHitResult: only passed along.
package net.minecraft;

public interface class_3965 {}
