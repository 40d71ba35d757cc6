// Stand-in for Minecraft's MinecraftServer (host, not the mod's code): one overworld, its players, a tick counter,
// saving SavedData and player data into the run folder.
package net.minecraft.server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final File serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;
    private boolean running = true;

    /** Creates the overworld; SavedData lives in runDir/data, player data in runDir/playerdata. */
    public MinecraftServer(File runDir) {
        this.serverDirectory = runDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        this.playerList = new PlayerList(new File(runDir, "playerdata"));
    }

    public File getServerDirectory() { return serverDirectory; }

    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public PlayerList m_6846_() { return playerList; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public int m_129921_() { return tickCount; }

    public boolean isRunning() { return running; }

    /**
     * One server tick, as the game's: Forge's ServerTickEvent START, the counter, every level's tick (time, weather,
     * chunk tickets, entities incl. players, block-entity tickers), then ServerTickEvent END.
     */
    public void tickServer() {
        BooleanSupplier hasTimeLeft = () -> true;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }

    /** Writes every level's dirty SavedData and every player's data. */
    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Saves everything and lets the players go. */
    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        saveAll();
        playerList.removeAll();
        running = false;
    }
}
