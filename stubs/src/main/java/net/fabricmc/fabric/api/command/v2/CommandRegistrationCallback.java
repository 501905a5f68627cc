// Stand-in for Fabric API's CommandRegistrationCallback: fired with the server's command dispatcher.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_5455;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    /**
     * Environment is a String here, where Fabric passes CommandManager.RegistrationEnvironment.
     */
    void register(CommandDispatcher<class_2168> dispatcher, class_5455 registryAccess, String environment);
}
