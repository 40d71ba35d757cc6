// Stand-in for Minecraft's MultiBufferSource (host, not the mod's code): hands out vertex consumers that count and drop vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counter> building = new LinkedHashMap<>();
        /** Vertices drawn per render type since the last {@link #takeDrawn()}, in first-use order. */
        private final Map<String, Integer> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return building.computeIfAbsent(renderType, t -> new Counter());
        }

        public void m_109912_(RenderType renderType) {
            Counter c = building.remove(renderType);
            if (c != null && c.vertices > 0) drawn.merge(renderType.toString(), c.vertices, Integer::sum);
        }

        public void endBatch() {
            for (RenderType type : building.keySet().toArray(new RenderType[0])) m_109912_(type);
        }

        /** Host: what was drawn (render type to vertex count) since the last call, then forgets it. */
        public Map<String, Integer> takeDrawn() {
            Map<String, Integer> out = new LinkedHashMap<>(drawn);
            drawn.clear();
            return out;
        }
    }

    /** Counts finished vertices; every element is dropped. */
    final class Counter implements VertexConsumer {
        int vertices;

        @Override public VertexConsumer vertex(double x, double y, double z) { return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_86008_(int packedOverlay) { return this; }
        @Override public VertexConsumer m_85969_(int packedLight) { return this; }
        @Override public VertexConsumer normal(float x, float y, float z) { return this; }
        @Override public void m_5752_() { vertices++; }
    }
}
