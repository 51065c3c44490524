/*
 * Drives the plug-in end to end through a Harness: each test loads it into a fresh test server in
 * a temporary folder, feeds it console lines (slash commands, block changes, menu clicks,
 * teleports, waits, restarts) and checks the printed text, the entity count of world "world" and
 * the config.yml on disk. Lines run as Steve unless "as" switches player or "console" sends one
 * from the console. A "wait" line comes before checks whose effect appears only later. Steve
 * stands at 0, 64, 0 until a tp line moves him, which is why most expected origins read 0, 64, 0.
 */
package net.lorrevio.blockforma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinServer;

/** One test for each job of the plug-in, run from console lines on the stand-in server. */
class JobsTest {
    /**
     * JUnit gives each test method its own empty folder, so files written by one test never reach
     * another.
     */
    @TempDir Path dir;

    /**
     * Building the harness already enables the plug-in, so the banner and both files are checked
     * before any line runs; a radius-1 cube then shows 9 markers, one per cell of its 3x3 bottom
     * layer.
     */
    @Test void enableWritesTheFilesAndDisableSavesProjectsAndRemovesMarkers() throws Exception {
        Harness h = new Harness(dir);
        assertTrue(h.printed.toString(StandardCharsets.UTF_8).contains("|  ACTIVADO - Guias listas"));
        assertTrue(new File(h.data, "config.yml").isFile() && new File(h.data, "lang.yml").isFile());
        assertNotNull(h.server.getPluginCommand("blockforma"));
        h.run("/blockforma create cubo 1");
        assertEquals(9, h.displays());
        // disable() is called directly rather than through run(), which resets the output itself,
        // so the reset here keeps the enable banner out of the DESACTIVADO check.
        h.printed.reset();
        h.server.disable();
        assertTrue(h.printed.toString(StandardCharsets.UTF_8).contains("DESACTIVADO"));
        assertEquals(0, h.displays());
        // lastProject reads config.yml from disk, so this passes only if disabling wrote the
        // project before returning.
        assertEquals("CUBE", h.lastProject().getString("shape"));
    }

    /**
     * One water case per line: a solid sphere leaves no cavity, a dome created with no fill word
     * is tight, a flat circle seals nothing; stone is reported when no material is given.
     */
    @Test void createReportsOriginMaterialAndWhetherTheShapeSealsWater() throws Exception {
        Harness h = new Harness(dir);
        assertTrue(h.run("/blockforma crear esfera 3 maciza glass").contains("[Steve] Guía creada. Origen: 0, 64, 0 · Material: glass · Forma maciza: no deja cavidad interior."));
        assertTrue(h.run("/blockforma create cúpula 2").contains("Material: stone · Recinto estanco"));
        assertTrue(h.run("/blockforma create circulo 2").contains("Es un plano 2D: no sella agua."));
    }

    @Test void markersShowThePlayerOnlyTheNearestUnbuiltBlocksWithinReach() throws Exception {
        // Written before the harness starts so it is read on enable: markers reach 2 blocks and
        // are capped at 5 per player.
        Harness.write(dir, "plugins/Blockforma/config.yml", "guide:\n  visible-radius: 2\n  max-markers-per-player: 5\n");
        Harness h = new Harness(dir);
        h.run("/blockforma create circulo 5");
        // Of the radius-5 circle only the five cells nearest Steve's feet are listed: the centre
        // and its four neighbours at distance 1.
        assertEquals("5 markers\n-1 64 0 LIME_STAINED_GLASS\n0 64 -1 LIME_STAINED_GLASS\n0 64 0 LIME_STAINED_GLASS\n0 64 1 LIME_STAINED_GLASS\n1 64 0 LIME_STAINED_GLASS\n", h.run("markers"));
        // Once 1 64 0 is built, the count stays 5 but that cell is gone, so another unbuilt cell
        // took its slot.
        String after = h.run("place 1 64 0 STONE", "wait 4", "markers");
        assertTrue(after.contains("5 markers") && !after.contains("\n1 64 0 LIME"));
        // Markers are per player: Alex, who owns no guide, sees none.
        assertTrue(h.run("as Alex", "markers").contains("0 markers"));
        // At 20 blocks away every cell lies beyond the 2-block reach.
        assertTrue(h.run("as Steve", "tp 20 64 0", "wait 4", "markers").contains("0 markers"));
    }

    @Test void progressCountsLayersAndAnyPlayersBlockChangesReopenAFinishedLayer() throws Exception {
        Harness h = new Harness(dir);
        h.run("/blockforma create cubo 1");
        // A radius-1 cube has 3 layers, 9 required cells at the bottom and 8 in the middle.
        assertTrue(h.run("bar").contains("Blockforma · Capa 1/3 · 0/9 bloques · 0 capas hechas | 0.00 | visible"));
        assertTrue(h.run(Harness.square(64)).contains("capa 1 completada. Siguiente capa."));
        assertTrue(h.run("wait 1", "bar").contains("Capa 2/3 · 0/8 bloques · 1 capas hechas"));
        // Each kind of change by Alex to a bottom-layer block must reopen layer 1, dropping done
        // layers to 0; Steve then replaces it and uses prev, and after a wait the guide is back on
        // layer 2 with layer 1 done, so every round starts from the same state.
        for (String change : List.of("break 1 64 1", "explode 1 64 1 0", "blast 1 64 1 0", "push 1 64 1 east", "pull 1 64 1 south")) {
            assertTrue(h.run("as Alex", change, "as Steve", "bar").contains("0 capas hechas"), change);
            assertTrue(h.run("place 1 64 1 STONE", "/blockforma prev", "wait 1", "bar").contains("Capa 2/3 · 0/8 bloques · 1 capas hechas"), change);
        }
        // The squares at y 65 and 66 finish the last two layers; the second reports the build
        // finished.
        h.run(Harness.square(65));
        assertTrue(h.run(Harness.square(66)).contains("Blockforma: construcción terminada."));
    }

    @Test void layersMoveByCommandAndMenu() throws Exception {
        Harness h = new Harness(dir);
        h.run("/blockforma create cubo 1");
        assertTrue(h.run("/blockforma next").contains("Blockforma: Cubo r1 · capa 2/3 · stone"));
        // layer 3 and then the Spanish siguiente both leave the guide on 3/3, so moving past the
        // top keeps it there.
        assertTrue(h.run("/blockforma layer 3", "/blockforma siguiente").contains("capa 3/3 · stone\n[Steve] Blockforma: Cubo r1 · capa 3/3"));
        assertTrue(h.run("/blockforma layer 4").contains("Capa permitida: 1-3"));
        // A bare /blockforma opens the builder menu; the clicks that follow move between layers,
        // and status confirms they changed the same guide the commands do.
        h.run("/blockforma");
        assertTrue(h.run("click 45").contains("capa 2/3"));
        assertTrue(h.run("click 46").contains("capa 3/3"));
        assertTrue(h.run("click 50", "click 49").contains("capa 1/3"));
        assertTrue(h.run("/blockforma status").contains("capa 1/3"));
    }

    @Test void guideShowsHidesAndPausesAndAutoAdvanceCanBeTurnedOff() throws Exception {
        Harness h = new Harness(dir);
        h.run("/blockforma create cubo 1");
        assertTrue(h.run("/blockforma hide", "markers").contains("Guía visual oculta.\n0 markers"));
        assertTrue(h.run("/blockforma show", "markers").contains("Guía visual mostrada.\n9 markers"));
        // hide and pause both leave no markers, while show brings back the 9 of the first layer.
        assertTrue(h.run("/blockforma pause", "markers").contains("0 markers"));
        assertTrue(h.run("/blockforma", "click 47", "markers").contains("Guía visual mostrada.\n9 markers"));
        // Slot 48 turns auto-advance off, so the finished bottom layer is reported without moving
        // on and the bar stays on layer 1 at 9/9.
        assertTrue(h.run("click 48", "look").contains("Avance automático: No"));
        String done = h.run(Harness.square(64));
        assertTrue(done.contains("Blockforma: capa completada.") && !done.contains("Siguiente capa"));
        assertTrue(h.run("bar").contains("Capa 1/3 · 9/9 bloques · 1 capas hechas"));
    }

    @Test void cancellingStopsTheGuideAndKeepsTheProject() throws Exception {
        Harness h = new Harness(dir);
        h.run("/blockforma create cubo 1");
        // cancel ends the guide at once: markers are removed and status finds no guide.
        String out = h.run("/blockforma cancel", "markers", "/blockforma status");
        assertTrue(out.contains("Guía cancelada. Proyecto guardado en Mis proyectos.\n0 markers\n[Steve] No tienes una guía."));
        // The second project is cancelled from menu slot 51; both cancelled projects stay saved
        // and Steve has no active-projects entry left.
        h.run("/blockforma create cubo 2", "/blockforma");
        assertTrue(h.run("click 51").contains("Guía cancelada y proyecto guardado."));
        assertEquals(2, h.projects().getKeys(false).size());
        assertNull(h.saved().get("active-projects." + h.server.join("Steve").getUniqueId()));
    }

    @Test void renameKeepsUpTo48CharactersWithoutFormatting() throws Exception {
        Harness h = new Harness(dir);
        h.run("/blockforma create cubo 1");
        assertTrue(h.run("/blockforma rename " + "x".repeat(49)).contains("Máximo 48 caracteres."));
        // The § is replaced by a space and the code letter kept, so "Casa §cRoja" is saved as
        // "Casa  cRoja" with two spaces.
        assertTrue(h.run("/blockforma nombre Casa §cRoja").contains("Nombre guardado."));
        assertEquals("Casa  cRoja", h.lastProject().getString("name"));
    }

    @Test void unknownWordsGetHelpAndTheConsoleAndUnpermittedPlayersAreRefused() throws Exception {
        Harness h = new Harness(dir);
        // An unknown word such as ayuda answers with help rather than an error.
        assertTrue(h.run("/blockforma ayuda").contains("[Steve] Formas: esfera, cúpula"));
        assertEquals("Este comando se usa dentro del juego.\n", h.run("console /blockforma create cubo 1"));
        assertTrue(h.run("perm blockforma.use false", "/blockforma create cubo 1").contains("No tienes permiso para usar Blockforma."));
        // Zero entities confirms the refused create placed no guide.
        assertEquals(0, h.displays());
    }

    @Test void tabCompletesSubcommandsShapesFillAndMaterials() throws Exception {
        Harness h = new Harness(dir);
        // All 13 subcommands, in this order, for an empty word.
        assertEquals("[menu, projects, cancel, pause, rename, create, show, hide, next, prev, layer, status, clear]\n", h.run("tab /blockforma "));
        // Shapes complete by their English names only: "C" gives these four and not the Spanish
        // cubo or circulo.
        assertEquals("[cylinder, cone, cube, circle]\n", h.run("tab /blockforma create C"));
        assertEquals("[maciza]\n", h.run("tab /blockforma create cone 3 m"));
        assertEquals("[quartz_block]\n", h.run("tab /blockforma create cone 3 hueca q"));
    }

    @Test void builderMenuLaysOutAShapeAndTakesNoItems() throws Exception {
        Harness h = new Harness(dir);
        assertTrue(h.run("/blockforma", "look").startsWith("Blockforma · Constructor\n"));
        // None of these clicks or the drag may move an item, which would print took or dragged;
        // together they pick the shape shown as Rombo, radius 3 and solid fill.
        String menu = h.run("click 0", "click 12", "click 28", "click 28 right shift", "click 34", "drag 12", "look");
        assertTrue(menu.contains(" 12 EMERALD ✓ Rombo") && menu.contains("Radio: 3") && menu.contains("Relleno: Maciza") && menu.contains("Figura 2D: una capa"));
        assertFalse(menu.contains("took") || menu.contains("dragged"));
        // Slot 40 creates the guide, saved as DIAMOND 3 SOLID.
        assertTrue(h.run("click 40").contains("Es un plano 2D"));
        ConfigurationSection diamond = h.lastProject();
        assertEquals("DIAMOND 3 SOLID", diamond.getString("shape") + " " + diamond.getInt("radius") + " " + diamond.getString("fill"));
        // After another shape is picked, the height is set by hand to 8 and then reset to the
        // automatic 7.
        assertTrue(h.run("/blockforma", "click 1", "click 30", "look").contains("Altura: 8 | Personalizada"));
        assertTrue(h.run("click 32", "look").contains("Altura: 7 | Automática"));
        // With a guide already active, the first create click only asks for confirmation and the
        // second creates.
        assertTrue(h.run("click 40", "look").contains("Confirmar nueva construcción"));
        assertTrue(h.run("click 40").contains("Guía creada"));
        h.run("/blockforma", "click 53");
        assertNull(h.server.join("Steve").getOpenInventory());
    }

    @Test void terrainPreviewMovesBuildsAndCancels() throws Exception {
        Harness h = new Harness(dir);
        // Slot 39 anchors a preview at Steve's feet, drawn with light blue markers.
        String shown = h.run("/blockforma", "click 28 right shift", "click 39", "markers");
        assertTrue(shown.contains("Vista previa anclada en tus pies (0, 64, 0).") && shown.contains("0 64 0 LIGHT_BLUE_STAINED_GLASS"));
        // The clicks in between move the preview, and creating from it uses the moved origin 1,
        // 64, 10 although Steve has not moved.
        assertTrue(h.run("/blockforma", "click 22", "/blockforma", "click 25 shift", "/blockforma", "click 41").contains("Guía creada. Origen: 1, 64, 10"));
        assertTrue(h.run("/blockforma", "click 39", "markers").contains("LIGHT_BLUE"));
        // Cancelling the preview with slot 42 removes its light blue markers, and after a wait the
        // lime markers of the active guide are shown again.
        String cancelled = h.run("/blockforma", "click 42", "wait 4", "markers");
        assertTrue(!cancelled.contains("LIGHT_BLUE") && cancelled.contains("LIME_STAINED_GLASS"));
        // Slot 8 switches to a full-size preview and redraws the menu, where slot 8 then holds an
        // ender eye.
        assertTrue(h.run("click 8", "look").contains("Vista previa a tamaño completo activada.\nBlockforma · Constructor\n  0 PAPER"));
        assertTrue(h.run("look").contains("8 ENDER_EYE Vista previa: tamaño completo"));
    }

    @Test void projectsListDetailsViewContinueAndDelete() throws Exception {
        Harness h = new Harness(dir);
        // A cube at 0, 64, 0, then a cone at 50, 64, 0 that becomes the active project.
        h.run("/blockforma create cubo 1", "tp 50 64 0", "/blockforma create cono 2", "/blockforma projects");
        String list = h.run("look");
        assertTrue(list.startsWith("Mis proyectos (1/1)\n  0 BOOK Cubo · 0, 64, 0 | Guardado") && list.contains("  1 LIME_CONCRETE Cono · 50, 64, 0 | Activo"));
        // Viewing a saved project places the preview at its saved origin and does not let it move.
        assertTrue(h.run("click 0", "click 10").contains("Vista de Cubo · 0, 64, 0 en su origen guardado (0, 64, 0). Posición bloqueada."));
        assertTrue(h.run("/blockforma projects", "click 0", "click 12", "/blockforma status").contains("Continuando Cubo · 0, 64, 0, capa 1.\n[Steve] Blockforma: Cubo r1"));
        // Slot 15 declines the delete: the cone stays listed, now as a book because continuing
        // made the cube active.
        assertTrue(h.run("/blockforma projects", "click 1", "click 16", "look").startsWith("¿Eliminar este proyecto?"));
        assertTrue(h.run("click 15", "look").contains("  1 BOOK Cono"));
        String deleted = h.run("click 1 right", "click 11", "look");
        assertTrue(deleted.contains("Proyecto eliminado.") && !deleted.contains("Cono"));
        // Leaving the cube's details returns to the list, and slot 49 of the list opens the
        // builder.
        assertTrue(h.run("click 0", "click 22", "look").startsWith("Mis proyectos (1/1)"));
        assertTrue(h.run("click 49", "look").startsWith("Blockforma · Constructor"));
    }

    @Test void teleportNeedsItsPermissionAndKeepsTheFacing() throws Exception {
        Harness h = new Harness(dir);
        Player steve = h.server.join("Steve");
        h.run("/blockforma create cubo 1", "tp 400 64 400", "/blockforma projects", "click 0");
        // Without blockforma.teleport the button is a barrier and clicking it is refused.
        assertTrue(h.run("look").contains(" 14 BARRIER Teleport no disponible"));
        assertTrue(h.run("click 14").contains("No tienes permiso para usar el teleport de proyectos."));
        // A facing of yaw 90 and pitch 10 is set first so the arrival can be checked for keeping
        // it.
        steve.teleport(new Location(steve.getWorld(), 400, 64, 400, 90f, 10f), PlayerTeleportEvent.TeleportCause.COMMAND);
        assertTrue(h.run("perm blockforma.teleport true", "/blockforma projects", "click 0", "click 14", "wait 1").contains("Has llegado a un punto seguro de Cubo · 0, 64, 0."));
        // Arrival is at the middle of block 0, 64, 0 with that facing unchanged.
        assertEquals(new Location(steve.getWorld(), 0.5, 64, 0.5, 90f, 10f), steve.getLocation());
    }

    @Test void projectsAndActiveGuidesSurviveARestartAndMarkersFollowJoinAndQuit() throws Exception {
        Harness h = new Harness(dir);
        h.run("/blockforma create cubo 1");
        h.run(Harness.square(64));
        // After a restart the guide comes back on layer 2 with layer 1 done and its 8 markers.
        assertTrue(h.run("restart", "wait 4", "/blockforma status", "bar", "markers").contains("capa 2/3 · stone\nBlockforma · Capa 2/3 · 0/8 bloques · 1 capas hechas | 0.00 | visible\n8 markers"));
        h.run("quit");
        assertEquals(0, h.displays());
        // Rejoining as Steve and waiting brings his markers back.
        assertTrue(h.run("as Steve", "wait 20", "markers").contains("8 markers"));
        // Both players quitting must leave no entities.
        h.run("quit", "as Alex", "as Steve", "quit", "wait 20");
        assertEquals(0, h.displays());
    }

    @Test void formerDataIsTakenOverAndItsSessionsImportedOnce() throws Exception {
        // This separate server only supplies the IDs of Steve and world "world"; the harness
        // server must give the same ones for the legacy session to be found.
        StandinServer probe = new StandinServer(dir.resolve("probe").toFile(), new PrintStream(OutputStream.nullOutputStream()));
        // Stored layer 1 with completed [0] shows as layer 2 of 4 after the import.
        String legacy = "sessions:\n  " + probe.join("Steve").getUniqueId() + ":\n    world: " + probe.world("world").getUID()
            + "\n    x: 10\n    y: 64\n    z: 10\n    shape: CYLINDER\n    radius: 2\n    height: 4\n    fill: SOLID\n    material: GLASS\n    layer: 1\n    completed: [0]\n";
        Harness.write(dir, "plugins/LorreVioBlockforma/config.yml", legacy);
        Harness h = new Harness(dir);
        assertTrue(h.run("/blockforma status").contains("Blockforma: Cilindro r2 · capa 2/4 · glass"));
        // The former file is kept unchanged as a copy in the new folder.
        assertEquals(legacy, Files.readString(dir.resolve("plugins/Blockforma/config-before-projects.yml")));
        assertTrue(h.run("restart", "/blockforma projects", "look").contains("  0 LIME_CONCRETE Cilindro · 10, 64, 10 | Activo | 1/4 capas"));
        // A restart neither imports the session again in a way that rewrites the copy nor loses
        // the project, which is listed as active with 1 of 4 layers.
        assertEquals(legacy, Files.readString(dir.resolve("plugins/Blockforma/config-before-projects.yml")));
    }

    @Test void ownersTextsAreUsedUnlessTheyLoseAPlaceholderOrDoNotParse() throws Exception {
        // The owner's radius text keeps its {0} placeholder; the height text has none.
        Harness.write(dir, "plugins/Blockforma/lang.yml", "messages:\n  radio-permitido-1-0: \"&bRadio de 1 a {0}\"\n  altura-permitida-1-0: \"Altura sin limite\"\n");
        Harness h = new Harness(dir);
        assertTrue(h.run("/blockforma create esfera 600").contains("[Steve] Radio de 1 a 512"));
        // The height text lost its placeholder, so the built-in text with the range 1-1025 is
        // shown.
        assertTrue(h.run("/blockforma create esfera 3 hueca stone 2000").contains("Altura permitida: 1-1025"));
        Harness.write(dir, "plugins/Blockforma/lang.yml", "messages: [roto\n");
        // The file no longer parses as YAML, so after the restart the built-in radius text
        // returns.
        assertTrue(h.run("restart", "/blockforma create esfera 600").contains("[Steve] Radio permitido: 1-512"));
    }
}
