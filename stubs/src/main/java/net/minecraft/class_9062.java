// Stand-in for Minecraft's ItemActionResult.
package net.minecraft;

/**
 * Minecraft's enum has more results than these two.
 */
public enum class_9062 { field_47728, PASS_TO_DEFAULT_BLOCK_INTERACTION }
