// Stand-in for Minecraft's SoundEvents: the sounds the mod plays (some held as registry entries, as in the game).
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_6880<class_3414> field_14622 = entry("block.note_block.pling");
    public static final class_3414 field_14627 = class_3414.of("entity.experience_orb.pickup");
    public static final class_3414 field_14658 = class_3414.of("block.stone.hit");
    public static final class_3414 field_14709 = class_3414.of("entity.player.levelup");
    public static final class_6880<class_3414> field_14725 = entry("block.note_block.chime");
    public static final class_6880<class_3414> field_14793 = entry("block.note_block.bell");
    public static final class_3414 field_14865 = class_3414.of("entity.lightning_bolt.thunder");
    public static final class_3414 field_14962 = class_3414.of("block.lever.click");
    public static final class_3414 field_15008 = class_3414.of("entity.villager.no");
    public static final class_6880<class_3414> field_15015 = entry("ui.button.click");
    public static final class_3414 field_15075 = class_3414.of("entity.item.break");
    public static final class_3414 field_15152 = class_3414.of("entity.generic.explode");
    public static final class_3414 field_15195 = class_3414.of("ui.toast.challenge_complete");
    public static final class_6880<class_3414> field_15204 = entry("block.note_block.hat");
    public static final class_3414 field_26979 = class_3414.of("block.amethyst_block.break");
    public static final class_3414 field_26980 = class_3414.of("block.amethyst_block.chime");

    /**
     * Builds a holder without registering the sound, unlike Minecraft, whose SoundEvents registers
     * each sound in the sound event registry.
     */
    private static class_6880<class_3414> entry(String id) {
        class_3414 sound = class_3414.of(id);
        return new class_6880.class_6883<>(class_5321.of(class_2960.method_60654("sound_event"), sound.id()), sound);
    }
}
