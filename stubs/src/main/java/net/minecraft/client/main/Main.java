// Stand-in for Minecraft's client launcher: the host program that plays the part of the game.
// It loads the mods named by fabric.mod.json, starts the integrated server with the local player
// (permission level 4) in front of a casino table, runs 20 ticks a second on one thread, and reads
// the player's lines from standard input (see README.md). Tests start it without the input loop.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_3244;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final List<Object> MODS = new ArrayList<>();

    public final MinecraftServer server;
    public final class_3222 player;
    public final class_2338 tablePos = new class_2338(0, 64, -1);
    public final class_310 client;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private boolean stopped;

    /**
     * Takes the game directory from the brarorex.gameDir property and runs its own tick loop fed
     * by standard input; Minecraft's Main parses launcher options such as --gameDir and starts the
     * client instead.
     */
    public static void main(String[] args) throws Exception {
        Main host = start(Path.of(System.getProperty("brarorex.gameDir", "run")), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) {
            }
            lines.add("quit");
        }, "input");
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis();
        while (!host.stopped) {
            host.tick();
            for (String l; !host.stopped && (l = lines.poll()) != null; ) host.line(l); // a wait runs the game meanwhile
            next = Math.max(next + 50, System.currentTimeMillis());
            long sleep = next - System.currentTimeMillis();
            if (sleep > 0) Thread.sleep(sleep);
        }
        System.exit(0);
    }

    /** Starts the game in that directory: mods loaded once per process, then a new server and the local player. */
    public static Main start(Path gameDir, PrintStream out) {
        FabricLoader.getInstance().setGameDir(gameDir);
        class_1802.bootstrap();
        if (MODS.isEmpty()) {
            new class_310(System.out::println);
            loadMods();
        }
        Main host = new Main(gameDir, out);
        host.client.setOutput(host::print);
        return host;
    }

    private Main(Path gameDir, PrintStream out) {
        this.out = out;
        this.client = class_310.method_1551();
        this.server = new MinecraftServer(gameDir.resolve("world"));
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, server.method_30611(), "integrated"));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(server));
        this.player = join("Player", 4);
        client.connect(player);
        client.method_1562().players.add(new class_640(new GameProfile(player.method_5667(), "Player")));
        player.x = 0.5; player.y = 64; player.z = 0.5;
        player.yaw = 180; // looking north, at the table
        class_2248 table = class_7923.field_41175.method_10223(class_2960.method_60655("brarorex", "casino_table"));
        if (table != null) server.world.blocks.put(tablePos, table.method_9605(new class_1750(player)));
    }

    private static void loadMods() {
        List<String> client = new ArrayList<>();
        try {
            Enumeration<URL> urls = Main.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (var in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null) continue;
                    if (entrypoints.has("main")) {
                        for (JsonElement e : entrypoints.getAsJsonArray("main")) {
                            ModInitializer mod = (ModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
                            MODS.add(mod);
                            mod.onInitialize();
                        }
                    }
                    if (entrypoints.has("client")) entrypoints.getAsJsonArray("client").forEach(e -> client.add(e.getAsString()));
                }
            }
            for (String name : client) {
                ClientModInitializer mod = (ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance();
                MODS.add(mod);
                mod.onInitializeClient();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mods: " + e, e);
        }
    }

    public void print(String text) {
        printed.add(text);
        out.println(text);
    }

    /** Runs one line as the player types it; returns what was printed meanwhile. */
    public List<String> line(String line) {
        int from = printed.size();
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "give" -> give(player, w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "inv" -> inventory();
                case "use" -> use(player);
                case "join" -> join(w[1], 0);
                case "leave" -> leave(server.method_3760().method_14566(w[1]));
                case "wait" -> run(Long.parseLong(w[1]));
                case "click" -> click(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 && w[3].equals("shift"));
                case "key" -> { if (client.field_1755 != null) client.field_1755.method_25404(Integer.parseInt(w[1]), 0, 0); }
                case "scroll" -> {
                    if (client.field_1755 != null) {
                        client.field_1755.method_25401(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
                    }
                }
                case "shot" -> shot(Path.of(w[1]));
                case "quit" -> stop();
                default -> {
                    if (w[0].startsWith("/")) command(player, line.trim().substring(1));
                    else print("Unknown line: " + line);
                }
            }
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
        return new ArrayList<>(printed.subList(from, printed.size()));
    }

    public void command(class_3222 source, String command) {
        try {
            // The source gets permission level 4 or 0 only; Minecraft gives the player's own
            // operator level, which may also be 1 to 3.
            dispatcher.execute(command, new class_2168(server, source, source.method_5687(4) ? 4 : 0, this::print));
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        } catch (RuntimeException e) {
            print("An unexpected error occurred trying to execute that command: " + e);
        }
    }

    /** The host's /give: fills stacks of the same item, then empty slots. */
    public void give(class_3222 target, String id, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (item == class_1802.field_8162) {
            print("Unknown item '" + id + "'");
            return;
        }
        var inv = target.method_31548();
        // What no slot takes is not placed anywhere, while the message names the requested count;
        // Minecraft's /give drops the rest as item entities near the player.
        for (int left = count, i = 0; left > 0 && i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) {
                int put = Math.min(left, item.maxCount());
                inv.method_5447(i, new class_1799(item, put));
                left -= put;
            } else if (s.method_31574(item) && s.method_7947() < s.method_7914()) {
                int put = Math.min(left, s.method_7914() - s.method_7947());
                s.method_7933(put);
                left -= put;
            }
        }
        print("Gave " + count + " [" + new class_1799(item).method_7964().getString() + "] to " + target.method_5477().getString());
    }

    private void inventory() {
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960()) {
                print("slot " + i + ": " + s.method_7947() + " " + s.method_7909() + " (" + s.method_7964().getString() + ")");
            }
        }
    }

    /** The player right-clicks the casino table with what is in hand. */
    public void use(class_3222 who) {
        class_2680 state = server.world.blocks.get(tablePos);
        if (state != null) state.getOwner().use(state, server.world, tablePos, who);
    }

    public class_3222 join(String name, int permissionLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222[] self = new class_3222[1];
        self[0] = new class_3222(server, uuid, name, permissionLevel,
                text -> print(self[0] == player ? text : "[" + name + " sees] " + text));
        server.method_3760().method_14571().add(self[0]);
        if (player != null) {
            self[0].x = player.x + 2; self[0].y = player.y; self[0].z = player.z;
            client.method_1562().players.add(new class_640(new GameProfile(uuid, name)));
            print(name + " joined the game");
        }
        return self[0];
    }

    public void leave(class_3222 who) {
        if (who == null || who == player) return;
        ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(who.field_13987, server));
        server.method_3760().method_14571().remove(who);
        client.method_1562().players.removeIf(e -> e.method_2966().getId().equals(who.method_5667()));
        print(who.method_5477().getString() + " left the game");
    }

    /** A player's client sends a payload to the server, through the registered codec. */
    public void sendAs(class_3222 who, class_8710 payload) {
        who.field_13987.inbox.add(PayloadTypeRegistry.playC2S().packet(payload, server.method_30611()));
    }

    /** Lets the game run that many milliseconds, 20 ticks a second. */
    public void run(long millis) {
        long next = System.currentTimeMillis(), end = next + millis;
        while (next < end && !stopped) {
            tick();
            next += 50;
            long sleep = next - System.currentTimeMillis();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void ticks(int n) {
        for (int i = 0; i < n && !stopped; i++) tick();
    }

    /** One game tick: the server tick, packet delivery, client tasks, then the open screen's tick. */
    public void tick() {
        server.tick();
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(server));
        deliver();
        client.runTasks();
        if (client.field_1755 != null) client.field_1755.method_25393();
    }

    /** A mouse press and release on the open screen. */
    public void click(int x, int y, boolean shift) {
        class_437 screen = client.field_1755;
        if (screen == null) return;
        // Shift is read from this flag during the press and release only; Minecraft's Screen asks
        // the window for the key state.
        class_437.shiftDown = shift;
        try {
            screen.method_25402(x, y, 0);
            screen.method_25406(x, y, 0);
        } finally {
            class_437.shiftDown = false;
        }
    }

    /** Renders the open screen; returns the texts drawn, and writes the picture when a file is named. */
    public List<class_332.DrawnText> render(Path png) throws java.io.IOException {
        class_332 context = new class_332(new BufferedImage(class_310.WIDTH, class_310.HEIGHT, BufferedImage.TYPE_INT_ARGB));
        if (client.field_1755 != null) client.field_1755.method_25394(context, 0, 0, 0);
        context.method_51452();
        if (png != null) ImageIO.write(context.image(), "png", png.toFile());
        return context.texts;
    }

    private void shot(Path png) {
        try {
            for (class_332.DrawnText t : render(png)) print(t.x() + "," + t.y() + " " + t.text());
            print("Saved " + png + " (" + (client.field_1755 == null ? "no screen" : client.field_1755.getClass().getSimpleName()) + ")");
        } catch (java.io.IOException e) {
            print("Could not save " + png + ": " + e.getMessage());
        }
    }

    private void deliver() {
        for (class_3222 p : server.method_3760().method_14571()) {
            class_3244 net = p.field_13987;
            for (class_3244.Packet packet; (packet = net.inbox.poll()) != null; ) {
                ServerPlayNetworking.receive(p, PayloadTypeRegistry.playC2S().decode(packet.id(), packet.buf()));
            }
            for (class_3244.Packet packet; (packet = net.outbox.poll()) != null; ) {
                class_8710 payload = PayloadTypeRegistry.playS2C().decode(packet.id(), packet.buf());
                net.received.add(payload);
                if (p == player) ClientPlayNetworking.receive(payload);
            }
        }
    }

    public void stop() {
        if (stopped) return;
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(server));
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(p.field_13987, server));
        }
        server.method_3760().method_14571().clear();
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(client.method_1562(), client));
        client.disconnect();
        stopped = true;
        print("Stopped the game");
    }
}
