// Stand-in for Minecraft's AttributeSupplier (host, not the mod's code): the attributes an entity type has, with their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Map.copyOf(instances);
    }

    public AttributeInstance createInstance(Attribute attribute) {
        AttributeInstance proto = instances.get(attribute);
        if (proto == null) return null;
        AttributeInstance inst = new AttributeInstance(attribute);
        inst.replaceFrom(proto);
        return inst;
    }

    Iterable<Attribute> attributes() { return instances.keySet(); }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new HashMap<>();

        /**
         * Adding after build is allowed here, whereas Minecraft's builder freezes on build and
         * then throws UnsupportedOperationException.
         */
        private AttributeInstance create(Attribute attribute) {
            AttributeInstance inst = new AttributeInstance(attribute);
            builder.put(attribute, inst);
            return inst;
        }

        public Builder add(Attribute attribute) {
            create(attribute);
            return this;
        }

        /** add(attribute, baseValue) */
        public Builder m_22268_(Attribute attribute, double value) {
            create(attribute).m_22100_(value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(builder); }
    }
}
