// Stand-in for Minecraft's ItemCooldowns (host, not the mod's code): per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the game, the percent takes no partial tick, and starting or ending a cooldown notifies
 * nothing.
 */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return getCooldownPercent(item) > 0.0f;
    }

    public float getCooldownPercent(Item item) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0f;
        float total = c[1] - c[0];
        float left = c[1] - tickCount;
        return Math.max(0.0f, Math.min(1.0f, left / total));
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
