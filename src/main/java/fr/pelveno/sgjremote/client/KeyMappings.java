/*
 * Defines one static KeyMapping, key.sgjremote.open_network, bound by default to GLFW key code 71
 * under the sgjremote key category; the private constructor keeps the class static-only.
 */
package fr.pelveno.sgjremote.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class KeyMappings {
    public static final String CATEGORY = "key.categories.sgjremote";

    // 71 = touche G (code GLFW).
    public static final KeyMapping OPEN_NETWORK = new KeyMapping(
            "key.sgjremote.open_network",
            InputConstants.Type.KEYSYM,
            71,
            CATEGORY
    );

    private KeyMappings() {
    }
}
