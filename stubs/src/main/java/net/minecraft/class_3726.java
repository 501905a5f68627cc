// Stand-in for Minecraft's ShapeContext: only passed along.
package net.minecraft;

public interface class_3726 {}
