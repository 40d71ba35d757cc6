// Stand-in for Minecraft's Component (host, not the mod's code): chat text; getString() renders the plain text.
package net.minecraft.network.chat;

public interface Component {
    /** literal(text) */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    /** translatable(key); without language files the key itself is the text, as in the game. */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    /** empty() */
    static MutableComponent m_237119_() { return new MutableComponent("", null); }

    /** The text of this component and its siblings, without formatting. */
    String getString();
}
