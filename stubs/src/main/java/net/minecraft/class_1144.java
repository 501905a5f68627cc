// Stand-in for Minecraft's SoundManager: records each sound played as a printed line instead of playing it.
package net.minecraft;

import java.util.function.Consumer;

public final class class_1144 {
    private final Consumer<String> out;

    public class_1144(Consumer<String> out) { this.out = out; }

    public void method_4873(class_1113 sound) {
        out.accept(String.format(java.util.Locale.ROOT, "[sound] %s pitch %.2f volume %.2f",
                sound.sound().id(), sound.pitch(), sound.volume()));
    }
}
