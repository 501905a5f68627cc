// Stand-in for Minecraft's MinecraftClient: the one client of the host, its screen, local player,
// world, connection, font, sounds, resources and the tasks run on the game thread.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

public final class class_310 {
    public static final int WIDTH = 854, HEIGHT = 480;
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private class_634 networkHandler;
    private class_1144 soundManager;
    private final class_3300 resourceManager = new class_3300();
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public class_310(Consumer<String> out) {
        this.soundManager = new class_1144(out);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    /** The local player joins: the client's world, player and connection. */
    public void connect(class_3222 serverPlayer) {
        field_1687 = new class_638(serverPlayer.method_5682().method_30611());
        field_1724 = new class_746(field_1687, serverPlayer);
        networkHandler = new class_634(serverPlayer.field_13987);
    }

    public void disconnect() {
        method_1507(null);
        field_1724 = null;
        field_1687 = null;
        networkHandler = null;
    }

    /** Where printed lines (the recorded sounds) go. */
    public void setOutput(Consumer<String> out) { this.soundManager = new class_1144(out); }

    public class_634 method_1562() { return networkHandler; }

    public class_1144 method_1483() { return soundManager; }

    public class_3300 method_1478() { return resourceManager; }

    /**
     * Always queued; the game runs it directly on its thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /**
     * Null is kept; the game may show a title screen.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
    }
}
