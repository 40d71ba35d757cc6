/*
 * Holds the parasite's fixed dialogue and turns it into styled chat components. Lines are picked
 * by index from static string tables. interrogate posts a numbered question plus two clickable
 * replies, temptation and sayWorldProgression clamp their index into the table, and choicePrompt
 * posts two buttons on one line. Every clickable reply runs either /parasitechoose agree or
 * /parasitechoose deny, and the class keeps no per-player state, so the caller must supply which
 * index to show next. parasite and cryptic supply the two prefix styles the other methods build
 * on.
 */
package com.fenroria.worldparasite.event;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Chat lines spoken by the parasite: world-progression messages, the
 * interrogation, the temptation monologue and the clickable ending choice.
 */
public final class ParasiteChatEvents {

        /**
         * Entries 0 to 2 are styled with cryptic and the rest with parasite, through the i < 3
         * test in sayWorldProgression, so reordering entries changes which style each one gets.
         */
        private static final String[] WORLD_PROGRESSION = {
                        "\u0337\u0300c\u0336a\u0335n\u0334 ... f\u0338e\u0337e\u0337l ... you ...",
                        "... come ...",
                        "... don't be afraid ... I am part of this world ...",
                        "I can feel you. Come to me. I want to show you something.",
                        "I am not your enemy. I can give you power.",
                        "My heart is open. All you need to do is touch it.",
        };

        private static final String[] WHISPERS = {
                        "Give me control.", "We're fighting over the same body.", "You can't resist forever.",
                        "I can feel your fear. It feeds me.", "Let go. It will be easier.",
        };

        private static final String[] WEAKNESS_HINTS = {
                        "... don't go to the Nether ... please ...",
                        "... that fire ... it's different ... it hurts ...",
                        "... Soul Sand ... it burns ...",
        };

        /** The choice-monologue, as a branching interrogation. Each entry holds the
         * parasite's question followed by two replies the player may choose: the
         * first leans toward embracing it (agree), the second toward resisting it
         * (deny). */
        private static final String[][] QUESTIONS = {
                        // 0
                        { "When you close your eyes, what do you hear?",
                                        "Your voice, and it is calm.",
                                        "My own heartbeat, alone." },
                        // 1
                        { "This world out there \u2014 does it deserve to be spared?",
                                        "No. Let it become us.",
                                        "Yes. It is not yours to take." },
                        // 2
                        { "You have died before. Did it frighten you?",
                                        "Yes \u2014 with you I never fear it again.",
                                        "Death is mine to meet alone." },
                        // 3
                        { "Whose hands are these?",
                                        "Ours.",
                                        "Mine." },
                        // 4
                        { "If I gave you power over everything that breathes, would you take it?",
                                        "Yes.",
                                        "Not at this price." },
                        // 5
                        { "Do you feel lonely, host?",
                                        "Not anymore.",
                                        "I'd rather be lonely than be you." },
                        // 6
                        { "Every wall, every bridge, every escape \u2014 freely given. Tempting?",
                                        "Show me.",
                                        "I will build my own." },
                        // 7
                        { "When they look at you and run, how will that feel?",
                                        "Like power.",
                                        "Like loss." },
                        // 8
                        { "There is a fire that could end us both. Will you seek it?",
                                        "Never.",
                                        "If I must." },
                        // 9
                        { "Last one. Say it plainly: do you let me in?",
                                        "I let you in.",
                                        "Get out of me." },
        };

        /**
         * Returns 10 with the current table; callers can use it as the exclusive upper bound for
         * interrogate's index.
         */
        public static int interrogationLength() {
                return QUESTIONS.length;
        }

        /**
         * Posts one interrogation step: the parasite's question with two
         * clickable replies. {@code index} out of range is ignored.
         */
        public static void interrogate(ServerPlayer player, int index) {
                if (index < 0 || index >= QUESTIONS.length) {
                        return;
                }
                String[] q = QUESTIONS[index];
                // The counter is 1-based while index is 0-based: index 0 gives "(1/10) " followed
                // by the question in the parasite style.
                player.m_213846_(Component.m_237113_("(" + (index + 1) + "/" + QUESTIONS.length + ") ")
                                .m_130940_(ChatFormatting.DARK_GRAY)
                                .m_7220_(parasite(q[0])));
                // Leaning toward embracing it -> /parasitechoose agree.
                Component embrace = Component.m_237113_("  > " + q[1]).m_130938_(s -> s
                                .m_131140_(ChatFormatting.DARK_GREEN).m_131136_(true)
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                                "/parasitechoose agree"))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                                Component.m_237113_("Lean toward becoming one."))));
                // Leaning toward pushing it out -> /parasitechoose deny.
                Component resist = Component.m_237113_("  > " + q[2]).m_130938_(s -> s
                                .m_131140_(ChatFormatting.RED).m_131136_(true)
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                                "/parasitechoose deny"))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                                Component.m_237113_("Lean toward pushing it out."))));
                // Each reply goes out as its own message so it appears on its own chat line. The
                // command text carries no question index, so whatever handles /parasitechoose
                // cannot tell from it which step was answered.
                player.m_213846_(embrace);
                player.m_213846_(resist);
        }

        /**
         * Fourteen lines, read by temptation through a clamped index.
         */
        private static final String[] TEMPTATION = {
                        "You feel me now, don't you? Deep in your chest.",
                        "I have wrapped you in myself. There is no door.",
                        "But this is not a prison. It is a cocoon.",
                        "I can make you so much more than you are.",
                        "Every wall you raise, every bridge you walk \u2014 mine to give.",
                        "No more pain. No more dying in the dark.",
                        "The whole world could grow beneath your feet as you walk.",
                        "Your kind fears me. They will fear YOU.",
                        "All I ask is that you stop fighting. Let me in.",
                        "Say yes. Become with me.",
                        "Or refuse... and I will take it all back, and wait.",
                        "Choose. I am patient, but the world is not.",
                        "Embrace me, and we are unstoppable.",
                        "Resist me, and only the deepest fire can part us now.",
        };

        /**
         * Returns 14, the bound a caller can step up to when sending the monologue line by line.
         */
        public static int temptationLength() {
                return TEMPTATION.length;
        }

        public static void temptation(ServerPlayer player, int index) {
                // Clamps rather than rejects: index -3 shows entry 0 and index 20 shows entry 13,
                // so a caller that overshoots repeats the last line instead of failing.
                int i = Math.max(0, Math.min(index, TEMPTATION.length - 1));
                player.m_213846_(parasite(TEMPTATION[i]));
        }

        /**
         * Clickable choice between embracing the parasite (agree) and resisting
         * it (deny).
         */
        public static void choicePrompt(ServerPlayer player) {
                // Runs the same agree command as the embracing interrogation reply, so both flows
                // lead to the same command.
                Component embrace = Component.m_237113_("[ Embrace it ]").m_130938_(s -> s
                                .m_131140_(ChatFormatting.DARK_GREEN).m_131136_(true)
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/parasitechoose agree"))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                                Component.m_237113_("Give in. Gain power, lose the debuffs."))));
                // Runs the same deny command as the resisting interrogation reply; only the label
                // and hover text differ.
                Component resist = Component.m_237113_("[ Resist it ]").m_130938_(s -> s
                                .m_131140_(ChatFormatting.RED).m_131136_(true)
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/parasitechoose deny"))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                                Component.m_237113_("Refuse. The corruption returns. Only lava can free you."))));
                // Both buttons are joined into one message with four and five spaces around them,
                // so they sit side by side on a single line.
                player.m_213846_(Component.m_237113_("    ").m_7220_(embrace).m_7220_(Component.m_237113_("     "))
                                .m_7220_(resist));
        }

        public static void toPlayer(ServerPlayer player, String message) {
        }

        /**
         * Builds two differently styled parts: the [Parasite] tag in dark purple italic and the
         * text in light purple italic. interrogate, temptation, the later progression lines and
         * the interrogation questions all use it.
         */
        public static Component parasite(String msg) {
                return Component.m_237113_("[Parasite] ")
                                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC)
                                .m_7220_(Component.m_237113_(msg)
                                                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        }

        /**
         * Same shape as parasite, but the [???] tag and the text are both dark gray italic;
         * sayWorldProgression uses it for the first three lines.
         */
        public static Component cryptic(String msg) {
                return Component.m_237113_("[???] ")
                                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
                                .m_7220_(Component.m_237113_(msg)
                                                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        /**
         * All members are static, so no instances are made.
         */
        private ParasiteChatEvents() {
        }

        public static void say(ServerLevel level, Component message) {
        }

        /**
         * Negative indexes are dropped and larger ones clamp to the last entry. Index 9 gives i =
         * 5 and the parasite-styled "My heart is open..." line, while index 1 gives the cryptic
         * "... come ..." line. The chosen component is then passed to say.
         */
        public static void sayWorldProgression(ServerLevel level, int index) {
                if (index < 0) {
                        return;
                }
                int i = Math.min(index, WORLD_PROGRESSION.length - 1);
                Component msg = i < 3 ? cryptic(WORLD_PROGRESSION[i]) : parasite(WORLD_PROGRESSION[i]);
                say(level, msg);
        }

        /**
         * Returns 6, the number of distinct progression lines; any index at or past 5 repeats the
         * last one.
         */
        public static int worldProgressionLength() {
                return WORLD_PROGRESSION.length;
        }

        public static void whisper(ServerPlayer player) {
        }

        public static void weaknessHint(ServerPlayer player, int index) {
        }
}
