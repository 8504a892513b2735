// Stand-in for Minecraft's Level: a dimension, known by its key.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("minecraft", "overworld");

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public static ResourceKey<Level> dimension(String namespace, String path) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "dimension"), new ResourceLocation(namespace, path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
