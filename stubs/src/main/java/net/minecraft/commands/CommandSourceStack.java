// Stand-in for Minecraft's CommandSourceStack (host, not the mod's code): who runs a command, where, with which
// permission level; feedback goes to the source player's chat, or to the console sink when there is no player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class CommandSourceStack {
    private final Entity entity;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<Component> console;

    /**
     * @param entity the entity running the command (a ServerPlayer for chat commands), or null for the console
     * @param console where feedback goes when {@code entity} is not a player
     */
    public CommandSourceStack(Entity entity, Vec3 worldPosition, ServerLevel level, MinecraftServer server,
                              int permissionLevel, Consumer<Component> console) {
        this.entity = entity;
        this.worldPosition = worldPosition;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.console = console;
    }

    public Entity getEntity() { return entity; }
    public Vec3 getPosition() { return worldPosition; }
    public ServerLevel getLevel() { return level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** sendSuccess: the message is built and delivered to the source. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        deliver(message.get());
    }

    /** sendFailure: delivered in red. */
    public void m_81352_(Component message) {
        deliver(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
        else console.accept(message);
    }
}
