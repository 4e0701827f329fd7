package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2477;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2724;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Stand-in for the game's client start with Fabric Loader: it loads the mod as Fabric does, then
// plays it from standard input, one command a line (README.md lists them).
public class Main {
    private final class_310 client = new class_310();
    private final class_638 world = new class_638();
    private final class_746 player = new class_746(UUID.randomUUID());
    private final class_634 network = new class_634(client);
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final List<class_1799> ground = new ArrayList<>();
    private int chatShown;

    public static void main(String[] args) throws Exception {
        Main game = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.run(line).forEach(System.out::println);
        }
    }

    /** Loads the mod from fabric.mod.json, its lang file and its mixins, then joins a world. */
    public Main() throws Exception {
        ClientTickEvents.END_CLIENT_TICK.clearListeners();
        HudRenderCallback.EVENT.clearListeners();
        ClientCommandRegistrationCallback.EVENT.clearListeners();

        JsonObject mod = readJson("fabric.mod.json");
        // Only the mod's own en_us file is loaded, while the game merges the vanilla lang file
        // with every mod's and follows the chosen language.
        JsonObject lang = readJson("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        Map<String, String> translations = new HashMap<>();
        lang.entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
        class_2477.method_10517().load(translations);
        if (mod.has("mixins")) {
            // Each mixins entry must be a plain string here, while Fabric also accepts an object
            // naming the config and its environment.
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                applyMixins(readJson(config.getAsString()));
            }
        }
        // Each entrypoint must be a full class name with a no-argument constructor, while Fabric
        // also takes method and field references and other language adapters.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }

        join();
        // Client commands are registered once, at start, while Fabric fires this callback each
        // time a world is joined, so a later join here brings no new registration.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        });
    }

    /**
     * Runs each client mixin's handler that injects at the TAIL of class_634.method_11117 at the end
     * of that method, as Mixin would; a handler takes the target's parameters, then a CallbackInfo.
     */
    private void applyMixins(JsonObject config) throws Exception {
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                // Mixins that target anything else or inject elsewhere are skipped silently, while
                // Mixin would apply them or fail; handlers that capture locals or take a
                // CallbackInfoReturnable are not matched either.
                if (inject == null || !Arrays.asList(inject.method()).contains("method_11117")
                        || !Arrays.stream(inject.at()).map(At::value).allMatch("TAIL"::equals)
                        || !Arrays.equals(handler.getParameterTypes(), new Class<?>[] {class_2724.class, CallbackInfo.class})) {
                    continue;
                }
                Constructor<?> constructor = mixin.getDeclaredConstructor();
                constructor.setAccessible(true);
                // A fresh instance of the mixin class is made for each handler, while Mixin merges
                // the handler into class_634 itself, so here the handler's this is not the network
                // handler and no fields are shared with it.
                Object instance = constructor.newInstance();
                handler.setAccessible(true);
                network.respawnTail.add(packet -> {
                    try {
                        handler.invoke(instance, packet, new CallbackInfo(handler.getName(), false));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Runs one command line; returns what it prints, and each chat line sent meanwhile. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split("\\s+");
        class_1661 inventory = player.method_31548();
        try {
            switch (words[0]) {
                case "set" -> inventory.method_5447(Integer.parseInt(words[1]), new class_1799(class_1792.byId(words[2]),
                        Integer.parseInt(words[3]), String.join(" ", Arrays.copyOfRange(words, 4, words.length))));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "health" -> player.method_6033(Float.parseFloat(words[1]));
                case "drop" -> {
                    for (int slot = 0; slot <= 40; slot++) {
                        if (!inventory.method_5438(slot).method_7960()) {
                            ground.add(inventory.method_5438(slot));
                            inventory.method_5447(slot, class_1799.field_8037);
                        }
                    }
                }
                case "respawn" -> network.method_11117(new class_2724());
                case "pickup" -> pickup(inventory);
                case "leave" -> {
                    client.field_1687 = null;
                    client.field_1724 = null;
                }
                case "join" -> join();
                case "hud" -> {
                    class_332 context = new class_332();
                    HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() {
                    });
                    context.drawn.forEach(text -> out.add("[hud] " + text));
                }
                case "inv" -> {
                    for (int slot = 0; slot <= 40; slot++) {
                        if (!inventory.method_5438(slot).method_7960()) {
                            out.add(slot + " " + inventory.method_5438(slot));
                        }
                    }
                }
                case "" -> {
                }
                default -> {
                    if (!line.startsWith("/")) {
                        out.add("unknown command: " + line);
                    } else {
                        try {
                            dispatcher.execute(line.substring(1), () -> player);
                        } catch (CommandSyntaxException e) {
                            out.add(e.getMessage());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            out.add("error: " + e);
        }
        for (; chatShown < player.chat.size(); chatShown++) {
            class_2561 message = player.chat.get(chatShown);
            out.add("[chat] " + message.getString());
            addClickableParts(message, out);
        }
        return out;
    }

    private static void addClickableParts(class_2561 text, List<String> out) {
        if (text.method_10866().method_10970() instanceof class_2558.class_10609 click) {
            class_2568 hover = text.method_10866().method_10969();
            out.add("  [" + text.getString() + "] runs " + click.command()
                    + (hover instanceof class_2568.class_10613 show ? ", hover: " + show.value().getString() : ""));
        }
        text.method_10855().forEach(sibling -> addClickableParts(sibling, out));
    }

    /** Client ticks at the game's pace, 20 a second. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Each stack on the ground, in the order it fell: first onto stacks of it with room, then into the first empty slot 0-35. */
    private void pickup(class_1661 inventory) {
        for (Iterator<class_1799> it = ground.iterator(); it.hasNext(); ) {
            class_1799 stack = it.next();
            for (int slot = 0; slot <= 35 && !stack.method_7960(); slot++) {
                class_1799 held = inventory.method_5438(slot);
                if (!held.method_7960() && class_1799.method_31577(held, stack)) {
                    int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
                    held.method_7939(held.method_7947() + moved);
                    stack.method_7939(stack.method_7947() - moved);
                }
            }
            for (int slot = 0; slot <= 35 && !stack.method_7960(); slot++) {
                if (inventory.method_5438(slot).method_7960()) {
                    inventory.method_5447(slot, stack.method_7972());
                    stack.method_7939(0);
                }
            }
            if (stack.method_7960()) {
                it.remove();
            }
        }
    }

    private void join() {
        client.field_1687 = world;
        client.field_1724 = player;
    }
}
