// Stand-in for Minecraft's Containers (host, not the mod's code): spills stacks into the world as item entities.
package net.minecraft.world;

import java.util.Random;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private static final Random RANDOM = new Random();
    private static final double ITEM_WIDTH = 0.25;

    private Containers() {
    }

    /** dropItemStack: splits the stack into item entities of 10-30 items with a small random push. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        double spread = 1.0 - ITEM_WIDTH;
        double half = ITEM_WIDTH / 2.0;
        double px = Math.floor(x) + RANDOM.nextDouble() * spread + half;
        double py = Math.floor(y) + RANDOM.nextDouble() * spread;
        double pz = Math.floor(z) + RANDOM.nextDouble() * spread + half;
        while (!stack.m_41619_()) {
            ItemEntity entity = new ItemEntity(level, px, py, pz, stack.m_41620_(RANDOM.nextInt(21) + 10));
            entity.m_20334_(triangle(0.0), triangle(0.2), triangle(0.0));
            level.m_7967_(entity);
        }
    }

    private static double triangle(double centre) {
        return centre + 0.11485000171139836 * (RANDOM.nextDouble() - RANDOM.nextDouble());
    }
}
