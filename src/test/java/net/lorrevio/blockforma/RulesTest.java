/*
 * Checks the parts the jobs rest on directly, without console lines: BuildPlan cells, fill,
 * heights and names, Lang texts, ProgressTracker's layer bookkeeping, ProjectTeleport's search for
 * a standing spot and TerrainPreview, with a last test sending create's bad arguments through a
 * Harness. Plan coordinates are relative to the origin, x and z around it and y counted up from 0
 * at the bottom, so a sphere of height 7 has its poles at y 0 and 6.
 */
package net.lorrevio.blockforma;

import static net.lorrevio.blockforma.BuildPlan.Fill.HOLLOW;
import static net.lorrevio.blockforma.BuildPlan.Fill.SOLID;
import static net.lorrevio.blockforma.BuildPlan.Shape.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinWorld;

/** The rules that the jobs rest on: shapes, texts, layer progress, teleport spots, previews, create's arguments. */
class RulesTest {
    @TempDir Path dir;

    /**
     * A new server in the test folder on each call, with its printed output discarded.
     */
    private StandinServer server() { return new StandinServer(dir.toFile(), new PrintStream(OutputStream.nullOutputStream())); }

    @Test void eachShapeContainsItsCells() {
        BuildPlan sphere = new BuildPlan(SPHERE, 3, 7, HOLLOW);
        // Radius 3, height 7: the centre is at y 3, so (3, 3, 0) is on the equator, while (1, 0,
        // 0) beside the bottom pole is outside.
        assertTrue(sphere.contains(0, 0, 0) && sphere.contains(3, 3, 0) && sphere.contains(0, 6, 0));
        assertFalse(sphere.contains(1, 0, 0) || sphere.contains(3, 3, 1) || sphere.contains(0, 7, 0));
        BuildPlan dome = new BuildPlan(DOME, 3, 4, HOLLOW);
        assertTrue(dome.contains(3, 0, 0) && dome.contains(0, 3, 0));
        assertFalse(dome.contains(1, 3, 0));
        assertTrue(new BuildPlan(CYLINDER, 2, 6, HOLLOW).contains(2, 5, 0));
        // (2, 5, 2) is about 2.8 from the axis, past the radius of 2.
        assertFalse(new BuildPlan(CYLINDER, 2, 6, HOLLOW).contains(2, 5, 2));
        assertTrue(new BuildPlan(CONE, 2, 3, HOLLOW).contains(2, 0, 0) && new BuildPlan(CONE, 2, 3, HOLLOW).contains(1, 1, 0));
        assertFalse(new BuildPlan(CONE, 2, 3, HOLLOW).contains(1, 2, 0));
        assertTrue(new BuildPlan(CUBE, 2, 5, HOLLOW).contains(2, 4, -2));
        BuildPlan pyramid = new BuildPlan(PYRAMID, 4, 5, HOLLOW);
        assertTrue(pyramid.contains(3, 1, -3) && pyramid.contains(0, 4, 0));
        // The pyramid narrows upward: at y 1 it still reaches 3 but not 4, and at its top y 4 only
        // the centre remains.
        assertFalse(pyramid.contains(4, 1, 0) || pyramid.contains(1, 4, 0));
        BuildPlan octahedron = new BuildPlan(OCTAHEDRON, 2, 5, HOLLOW);
        assertTrue(octahedron.contains(1, 2, 1) && octahedron.contains(0, 4, 0));
        assertFalse(octahedron.contains(2, 2, 1) || octahedron.contains(1, 4, 0));
        assertTrue(new BuildPlan(ICOSAHEDRON, 4, 9, HOLLOW).contains(4, 4, 0));
        assertFalse(new BuildPlan(ICOSAHEDRON, 4, 9, HOLLOW).contains(4, 4, 4));
        assertTrue(new BuildPlan(CIRCLE, 3, 1, HOLLOW).contains(0, 0, 3));
        assertFalse(new BuildPlan(CIRCLE, 3, 1, HOLLOW).contains(2, 0, 3));
        assertTrue(new BuildPlan(SQUARE, 3, 1, HOLLOW).contains(3, 0, 3));
        assertTrue(new BuildPlan(DIAMOND, 2, 1, HOLLOW).contains(1, 0, 1));
        assertFalse(new BuildPlan(DIAMOND, 2, 1, HOLLOW).contains(2, 0, 1));
        BuildPlan triangle = new BuildPlan(TRIANGLE, 2, 1, HOLLOW);
        assertTrue(triangle.contains(2, 0, -2) && triangle.contains(2, 0, 0) && triangle.contains(0, 0, 2));
        assertFalse(triangle.contains(2, 0, 1) || triangle.contains(1, 0, 2));
        BuildPlan hexagon = new BuildPlan(POLYGON, 3, 1, HOLLOW);
        assertTrue(hexagon.contains(0, 0, -3) && hexagon.contains(2, 0, 0));
        assertFalse(hexagon.contains(3, 0, -3) || hexagon.contains(1, 0, -3));
    }

    @Test void hollowPlansRequireOnlyTheShellAndSolidOnesEveryCell() {
        // A hollow plan requires only its shell, so the centre (0, 3, 0) stays free while the
        // solid plan requires it; (3, 3, 1) lies outside the sphere and is never required.
        assertFalse(new BuildPlan(SPHERE, 3, 7, HOLLOW).required(0, 3, 0));
        assertTrue(new BuildPlan(SPHERE, 3, 7, HOLLOW).required(3, 3, 0));
        assertTrue(new BuildPlan(SPHERE, 3, 7, SOLID).required(0, 3, 0));
        assertFalse(new BuildPlan(SPHERE, 3, 7, SOLID).required(3, 3, 1));
        // A radius-1 cube's bottom centre and a flat square's centre lie on the shell, so hollow
        // plans still require them.
        assertTrue(new BuildPlan(CUBE, 1, 3, HOLLOW).required(0, 0, 0));
        assertTrue(new BuildPlan(SQUARE, 2, 1, HOLLOW).required(0, 0, 0));
        assertTrue(new BuildPlan(CUBE, 1, 3, HOLLOW).isWaterTight());
        // Of these, only the hollow cube counts as water-tight.
        assertFalse(new BuildPlan(CUBE, 1, 3, SOLID).isWaterTight() || new BuildPlan(SQUARE, 1, 1, HOLLOW).isWaterTight());
    }

    @Test void heightsFollowTheShape() {
        // For radius 12: dome and pyramid get r + 1 = 13, a sphere 2r + 1 = 25, a flat polygon 1.
        assertEquals(13, BuildPlan.automaticHeight(DOME, 12));
        assertEquals(13, BuildPlan.automaticHeight(PYRAMID, 12));
        assertEquals(25, BuildPlan.automaticHeight(SPHERE, 12));
        assertEquals(1, BuildPlan.automaticHeight(POLYGON, 12));
        // A flat shape ignores the given height, while a cylinder keeps it.
        assertEquals(1, new BuildPlan(SQUARE, 4, 9, HOLLOW).height());
        assertEquals(9, new BuildPlan(CYLINDER, 4, 9, HOLLOW).height());
        // Height is checked even for a flat shape that would end up 1 high anyway.
        assertEquals("La altura debe ser al menos 1.", assertThrows(IllegalArgumentException.class, () -> new BuildPlan(SQUARE, 4, 0, HOLLOW)).getMessage());
        assertEquals("El radio debe ser al menos 1.", assertThrows(IllegalArgumentException.class, () -> new BuildPlan(CUBE, 0, 3, HOLLOW)).getMessage());
    }

    @Test void shapeNamesParseInEnglishAndSpanish() {
        // Accents and case are ignored; rombo3d and rombo name two different shapes.
        assertEquals(DOME, BuildPlan.Shape.parse("Cúpula"));
        assertEquals(OCTAHEDRON, BuildPlan.Shape.parse("rombo3d"));
        assertEquals(DIAMOND, BuildPlan.Shape.parse("ROMBO"));
        assertEquals(TRIANGLE, BuildPlan.Shape.parse("triangulo"));
        assertEquals(ICOSAHEDRON, BuildPlan.Shape.parse("icosahedron"));
        assertEquals("Forma desconocida: blob", assertThrows(IllegalArgumentException.class, () -> BuildPlan.Shape.parse("blob")).getMessage());
    }

    @Test void textsFillArgumentsLiterallyTranslateColoursAndNameUnknownKeys() {
        // $1\x is inserted as it stands, with no group reference or escape handling.
        assertEquals("Forma desconocida: $1\\x", Lang.text("geometry.forma-desconocida-0", "$1\\x"));
        assertEquals("§aNombre guardado.", Lang.text("messages.nombre-guardado"));
        // With only two arguments, the third placeholder {2} stays literal.
        assertEquals("Origen: 1, 2, {2}", Lang.text("builder.origen-0-1-2", 1, 2));
        // An unknown key comes back as the text itself.
        assertEquals("no.such-key", Lang.text("no.such-key"));
    }

    @Test void progressCompletesLayersStopsAtTheTopAndStaysProvisionalWhenUnsure() {
        StandinServer server = server();
        StandinPlayer player = server.join("Steve");
        StandinWorld world = server.world("world");
        // A hollow radius-1 cube two layers high, with a clock that always reads 0.
        GuideSession session = new GuideSession(player.getUniqueId(), world, 0, 64, 0, new BuildPlan(CUBE, 1, 2, HOLLOW), Material.STONE);
        ProgressTracker tracker = new ProgressTracker(() -> 0L);
        for (int y = 64; y <= 65; y++) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) world.setType(x, y, z, Material.STONE);
        // Each tick here completes one layer: the first finishes layer 0 and moves to 1, the
        // second finishes the top and the index stays at 1.
        assertTrue(tracker.tick(player, session, 100));
        assertEquals(1, session.layer);
        assertTrue(tracker.tick(player, session, 100));
        assertEquals(1, session.layer);
        assertEquals(Set.of(0, 1), session.completed);
        assertEquals("§6Blockforma: construcción terminada.", player.chat().get(player.chat().size() - 1));
        // Water is not solid, so the top centre no longer counts as built.
        world.setType(0, 65, 0, Material.WATER);
        tracker.tick(player, session, 4);
        session.revision++;
        // A tick with argument 4 and a new revision leave a scan unfinished: the tick answers
        // false and layer 1 keeps its done mark.
        assertFalse(tracker.tick(player, session, 100));
        assertTrue(session.scanning && session.completed.contains(1));
        player.teleport(new Location(world, 1000, 64, 1000), PlayerTeleportEvent.TeleportCause.COMMAND);
        // With Steve 1000 blocks away the scan stays unfinished and the old result stands.
        assertFalse(tracker.tick(player, session, 100));
        assertTrue(session.scanning && session.completed.contains(1));
        player.teleport(new Location(world, 0, 64, 0), PlayerTeleportEvent.TeleportCause.COMMAND);
        // Back at the site the scan finishes: layer 1 is reopened and 8 of its 9 cells count as
        // placed, the water cell being the missing one.
        assertTrue(tracker.tick(player, session, 100));
        assertEquals(Set.of(0), session.completed);
        assertEquals(8, session.placed);
    }

    @Test void teleportTakesANearCentreElseTheRingColumnClosestInHeight() {
        StandinWorld world = server().world("world");
        // Loads the chunk of each column the search may look at before a destination is asked for.
        for (int[] column : ProjectTeleport.columns(0, 0, 2)) world.getChunkAtAsync(column[0] >> 4, column[1] >> 4);
        // The centre's ground at 64 is 3 below the origin's 67 and is taken.
        assertEquals(new Location(world, 0.5, 64, 0.5), ProjectTeleport.destination(world, 0, 67, 0, 2));
        for (int y = 64; y <= 68; y++) world.setType(-4, y, 0, Material.STONE);
        // With the origin at 70 the centre's 64 is passed over, and the stone pillar at x -4 gives
        // the ring column whose top, 69, is closest in height; -3.5 is the middle of block -4.
        assertEquals(new Location(world, -3.5, 69, 0.5), ProjectTeleport.destination(world, 0, 70, 0, 2));
        World far = server().world("far");
        far.getChunkAtAsync(0, 0);
        // Only chunk 0, 0 of this world is loaded: around 8, 8 the centre is still found, around
        // 500, 500 nothing is and the search fails.
        assertEquals(new Location(far, 8.5, 64, 8.5), ProjectTeleport.destination(far, 8, 70, 8, 10));
        assertEquals("No hay suelo seguro en el centro ni junto a los ocho puntos del perímetro.",
            assertThrows(IllegalArgumentException.class, () -> ProjectTeleport.destination(far, 500, 64, 500, 2)).getMessage());
        for (int y = 60; y < 64; y++) world.setType(0, y, 0, y == 63 ? Material.MAGMA_BLOCK : Material.AIR);
        // Magma at y 63 with air from 60 to 62 below it: the spot on the magma is refused and the
        // form without a radius settles at y 60.
        assertEquals(new Location(world, 0.5, 60, 0.5), ProjectTeleport.destination(world, 0, 64, 0));
    }

    @Test void previewShowsOnlyTheShellAndAProjectPreviewCannotMove() {
        BuildPlan cube = new BuildPlan(CUBE, 2, 5, SOLID);
        // A solid cube still shows only its shell: side (2, 2, 0) and top centre (0, 4, 0), not
        // the inner (0, 2, 0) or the outside (3, 2, 0).
        assertTrue(TerrainPreview.visibleCell(cube, 2, 2, 0) && TerrainPreview.visibleCell(cube, 0, 4, 0));
        assertFalse(TerrainPreview.visibleCell(cube, 0, 2, 0) || TerrainPreview.visibleCell(cube, 3, 2, 0));
        assertTrue(TerrainPreview.visibleCell(new BuildPlan(SQUARE, 2, 1, SOLID), 0, 0, 0));
        Player player = server().join("Steve");
        TerrainPreview previews = new TerrainPreview(null);
        previews.startProject(player, new GuideSession(player.getUniqueId(), player.getWorld(), 0, 64, 0, cube, Material.STONE));
        // A preview started from a project is tied to its origin: shifting throws and the origin
        // stays at 0, 64, 0.
        assertThrows(IllegalArgumentException.class, () -> previews.shift(player, 1, 0, 0));
        assertEquals(new Location(player.getWorld(), 0, 64, 0), previews.get(player).origin);
    }

    @Test void createAnswersEachBadArgument() throws Exception {
        Harness h = new Harness(dir);
        // Paper is a material but not a block; 513 passes the radius limit 512 and 1026 the height
        // limit 1025.
        String[][] cases = {
            {"/blockforma create esfera", "Uso: /blockforma create <forma> <radio>"},
            {"/blockforma create blob 3", "Forma desconocida: blob"},
            {"/blockforma create esfera tres", "El radio debe ser un número entero."},
            {"/blockforma create esfera 513", "Radio permitido: 1-512"},
            {"/blockforma create esfera 3 hueca madera", "Material de bloque no válido."},
            {"/blockforma create esfera 3 hueca paper", "Material de bloque no válido."},
            {"/blockforma create esfera 3 hueca stone x", "La altura debe ser un número entero."},
            {"/blockforma create esfera 3 hueca stone 1026", "Altura permitida: 1-1025"},
            {"/blockforma create cubo 3 hueca stone 257", "La construcción supera la altura disponible del mundo."}};
        for (String[] c : cases) assertTrue(h.run(c[0]).contains("[Steve] " + c[1]), c[0]);
        // From Steve's y 64 a cube 256 high fits, while the last case's 257 is refused.
        assertTrue(h.run("/blockforma create cubo 3 hueca stone 256").contains("Guía creada."));
    }
}
