/*
 * Forge mod entry point for the mod id sgjremote; its constructor registers the network channel by
 * calling NetworkHandler.register().
 */
package fr.pelveno.sgjremote;

import fr.pelveno.sgjremote.network.NetworkHandler;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("sgjremote")
public class SgjRemoteAddon {
    public static final String MODID = "sgjremote";

    public SgjRemoteAddon() {
        FMLJavaModLoadingContext.get().getModEventBus();
        NetworkHandler.register();
    }
}
