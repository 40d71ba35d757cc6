// Stand-in for Minecraft's DifficultyInstance (host, not the mod's code): the regional difficulty handed to finalizeSpawn.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    /** Normal difficulty, scaled by world age and chunk inhabited time as the game does. */
    public DifficultyInstance(long levelTime, long chunkInhabitedTime, float moonBrightness) {
        float f = 0.75F + Math.max(0, Math.min(1, (levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
        float g = Math.max(0, Math.min(1, chunkInhabitedTime / 3600000.0F)) + Math.max(0, Math.min(0.25F, moonBrightness * 0.25F));
        this.effectiveDifficulty = 2 * (f + g);
    }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }
}
