// Stand-in for Minecraft's GsonHelper (host, not the mod's code): typed member reads from JSON objects.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    /** getAsString(object, member) */
    public static String m_13906_(JsonObject json, String member) {
        JsonElement e = required(json, member);
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + member + " to be a string, was " + e);
        return e.getAsString();
    }

    /** getAsInt(object, member, fallback) */
    public static int m_13824_(JsonObject json, String member, int fallback) {
        if (!json.has(member)) return fallback;
        JsonElement e = json.get(member);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + member + " to be a Int, was " + e);
        }
        return e.getAsInt();
    }

    /** getAsJsonArray(object, member) */
    public static JsonArray m_13933_(JsonObject json, String member) {
        JsonElement e = required(json, member);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + member + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }

    private static JsonElement required(JsonObject json, String member) {
        if (!json.has(member)) throw new JsonSyntaxException("Missing " + member + ", expected to find a value");
        return json.get(member);
    }
}
