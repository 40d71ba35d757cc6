// Stand-in for Minecraft's EntityArgument (host, not the mod's code): a player argument given by name or by the
// selectors @s, @p, @r (and @a/@e, which are refused where a single player is required).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.List;

/**
 * Parses a player name or a one-letter selector into its raw text and resolves it only when the
 * command runs. Unlike Minecraft, bracketed selector arguments and UUIDs are not accepted, and
 * parsing yields a string rather than an entity selector.
 */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.peek() : ' ';
            if ("sapre".indexOf(type) < 0) {
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + type + "'");
            }
            reader.skip();
            if (type == 'a' || type == 'e') {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Only one player is allowed, but the provided selector allows more than one");
            }
            return reader.getString().substring(start, reader.getCursor());
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid name or UUID");
        }
        return name;
    }

    /** getPlayer: resolves the selector against the server's online players. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        switch (selector) {
            case "@s": {
                Entity self = source.getEntity();
                if (self instanceof ServerPlayer player) return player;
                throw new CommandSyntaxException("No player was found");
            }
            case "@p": {
                Vec3 at = source.getPosition();
                ServerPlayer nearest = null;
                double best = Double.MAX_VALUE;
                for (ServerPlayer p : players) {
                    double dx = p.m_20185_() - at.f_82479_, dy = p.m_20186_() - at.f_82480_, dz = p.m_20189_() - at.f_82481_;
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d < best) { best = d; nearest = p; }
                }
                if (nearest == null) throw new CommandSyntaxException("No player was found");
                return nearest;
            }
            case "@r": {
                if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
                return players.get(source.getLevel().f_46441_.m_188503_(players.size()));
            }
            default: {
                for (ServerPlayer p : players) {
                    // The name match is case-sensitive here, whereas Minecraft's lookup of a
                    // player by name ignores case.
                    if (p.m_36316_().getName().equals(selector)) return p;
                }
                throw new CommandSyntaxException("No player was found");
            }
        }
    }
}
