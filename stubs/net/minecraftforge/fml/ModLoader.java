// Stand-in for Forge's mod loading: reads the modIds of META-INF/mods.toml, constructs each @Mod
// class of those ids found beside it, registers each @Mod.EventBusSubscriber class of those ids on
// the bus it names, then posts RegisterKeyMappingsEvent on the mod bus.
package net.minecraftforge.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private ModLoader() {
    }

    /** Loads the mods and returns their instances. */
    public static List<Object> load(Minecraft client) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Path modsToml = Path.of(loader.getResource("META-INF/mods.toml").toURI());
        Set<String> modIds = new HashSet<>();
        Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(modsToml));
        while (matcher.find()) {
            modIds.add(matcher.group(1));
        }

        Path root = modsToml.getParent().getParent();
        List<Object> mods = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && modIds.contains(mod.value())) {
                    mods.add(type.getConstructor().newInstance());
                }
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // The subscriber's Dist list is not checked here, whereas Forge registers the
                // class only on the sides it names.
                if (subscriber != null && modIds.contains(subscriber.modid())) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                            ? FMLJavaModLoadingContext.get().getModEventBus()
                            : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(client.keyMappings));
        return mods;
    }
}
