// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's end of the local player's connection
// and the player list the server sent.
package net.minecraft;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class class_634 {
    public final class_3244 connection;
    public final Collection<class_640> players = new CopyOnWriteArrayList<>();

    public class_634(class_3244 connection) { this.connection = connection; }

    public Collection<class_640> method_2880() { return players; }
}
