// Stand-in for Minecraft's BlockView: only passed along.
package net.minecraft;

public interface class_1922 {}
