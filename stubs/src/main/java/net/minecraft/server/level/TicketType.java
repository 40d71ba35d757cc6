// Stand-in for Minecraft's TicketType (host, not the mod's code): a kind of chunk-loading ticket and how long it lasts.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    final String name;
    final Comparator<T> comparator;
    /** Ticks a ticket of this type lives after it was last added; 0 means until removed. */
    final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name; this.comparator = comparator; this.timeout = timeout;
    }

    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }

    @Override public String toString() { return name; }
}
