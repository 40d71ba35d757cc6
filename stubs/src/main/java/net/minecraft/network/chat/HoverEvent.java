// Stand-in for Minecraft's HoverEvent (host, not the mod's code): what hovering a piece of chat text shows.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() { return action; }

    public <T> T getValue(Action<T> action) {
        @SuppressWarnings("unchecked") T t = this.action == action ? (T) value : null;
        return t;
    }

    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) { this.name = name; }

        public String getName() { return name; }
    }
}
