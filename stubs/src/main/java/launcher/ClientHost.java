// Stand-in launcher's client side (host, not the mod's code): the client of the single-player game.
package launcher;

import java.io.PrintStream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.IEventBus;

final class ClientHost {
    private final PrintStream out;

    ClientHost(ServerPlayer player, PrintStream out) {
        this.out = out;
    }

    static void registerClient(IEventBus modBus) {}

    void tick() {}

    boolean handle(String[] a) { return false; }
}
