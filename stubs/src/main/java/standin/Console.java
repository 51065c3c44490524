// Stand-in for the Paper server's console (stubs/, see README): loads a plug-in jar as Paper does,
// lets a person act as players line by line, and runs one server tick after each line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private static final String USAGE = """
        /COMMAND ARGS...
        console /COMMAND ARGS...
        tab /COMMAND ARGS...
        look
        click SLOT [right] [shift]
        drag SLOT
        place X Y Z MATERIAL
        break X Y Z
        explode X Y Z R
        blast X Y Z R
        push X Y Z FACE
        pull X Y Z FACE
        block X Y Z
        tp X Y Z [WORLD]
        as NAME
        quit
        perm NODE true|false
        markers
        bar
        wait N
        restart
        stop""";
    private final StandinServer server;
    private final PrintStream out;
    private StandinPlayer actor;

    /** The console of a server with its plug-in loaded; one player has joined. */
    public Console(StandinServer server) { this.server = server; out = server.out(); actor = server.join("Steve"); }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        if (args.length < 1) { System.err.println("usage: java -jar stubs/target/paper-standin.jar PLUGIN.jar [SERVER_FOLDER]"); System.exit(2); }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandinServer server = new StandinServer(new File(args.length > 1 ? args[1] : "."), System.out);
        server.load(new File(args[0]));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && console.execute(line); line = in.readLine()) { }
        server.disable();
    }

    /** Runs one line and then one tick; false for stop. */
    public boolean execute(String line) throws IOException, ReflectiveOperationException {
        String[] w = line.trim().split("\\s+");
        String rest = line.stripLeading().substring(w[0].length()).stripLeading().replaceFirst("^/", "");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> { return false; }
                case "console" -> command(server.getConsoleSender(), rest);
                case "tab" -> out.println(server.tabComplete(actor(), rest));
                case "look" -> look();
                case "click" -> click(Integer.parseInt(w[1]), List.of(w).contains("right"), List.of(w).contains("shift"));
                case "drag" -> drag(Integer.parseInt(w[1]));
                case "place" -> place(block(w), Material.matchMaterial(w[4]));
                // The broken block simply becomes air, with no tool check and no drops.
                case "break" -> { StandinBlock b = block(w); if (!call(new BlockBreakEvent(b))) b.setType(Material.AIR); }
                case "explode", "blast" -> explode(block(w), Integer.parseInt(w[4]), w[0].equals("explode"));
                case "push", "pull" -> piston(block(w), BlockFace.valueOf(w[4].toUpperCase(Locale.ROOT)), w[0].equals("push"));
                case "block" -> { Block b = block(w); out.println(b.getX() + " " + b.getY() + " " + b.getZ() + " " + b.getType()); }
                case "tp" -> actor().teleport(new Location(w.length > 4 ? server.world(w[4]) : actor().getWorld(), Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])), PlayerTeleportEvent.TeleportCause.COMMAND);
                case "as" -> actor = server.join(w[1]);
                case "quit" -> server.quit(actor());
                case "perm" -> { if (!w[2].matches("true|false")) throw new IllegalArgumentException(); actor().setPermission(w[1], Boolean.parseBoolean(w[2])); }
                case "markers" -> markers();
                case "bar" -> { for (StandinBossBar bar : actor().bossBars()) out.println(ChatColor.stripColor(bar.getTitle()) + " | " + String.format(Locale.ROOT, "%.2f", bar.getProgress()) + " | " + (bar.isVisible() ? "visible" : "hidden")); }
                case "wait" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick(); }
                case "restart" -> server.restart();
                default -> { if (w[0].startsWith("/")) command(actor(), line.trim().substring(1)); else out.println("Unknown line. Lines: " + String.join(" | ", USAGE.lines().toList())); }
            }
        } catch (IllegalStateException offline) {
            out.println(offline.getMessage());
        } catch (RuntimeException bad) {
            out.println("usage: " + USAGE.lines().filter(u -> u.startsWith(w[0] + " ")).findFirst().orElse(w[0]));
        }
        // Exactly one tick follows each line, where Paper runs twenty ticks a second, so scheduled
        // tasks advance only as lines are typed, and wait 3 advances four ticks in all.
        server.tick();
        return true;
    }

    private StandinPlayer actor() {
        if (actor == null || !actor.isOnline()) throw new IllegalStateException("No player is acting: type as NAME");
        return actor;
    }
    private void command(CommandSender sender, String line) { if (!server.dispatch(sender, line)) out.println("Unknown command. Type \"/help\" for help."); }
    private StandinWorld world() { return (StandinWorld) actor().getWorld(); }
    /** Calls the event; true when a listener cancelled it. */
    private boolean call(Event event) { server.getPluginManager().callEvent(event); return event instanceof Cancellable c && c.isCancelled(); }
    private StandinBlock block(String[] w) { return world().getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); }

    /** The block is placed, then the event runs; a cancelled placement is taken back. */
    private void place(StandinBlock block, Material type) {
        if (type == null || !type.isBlock()) throw new IllegalArgumentException();
        Material before = block.getType();
        block.setType(type);
        if (call(new BlockPlaceEvent(block))) block.setType(before);
    }
    private void explode(StandinBlock center, int radius, boolean byEntity) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) for (int y = -radius; y <= radius; y++) for (int z = -radius; z <= radius; z++) {
            Block b = center.getWorld().getBlockAt(center.getX() + x, center.getY() + y, center.getZ() + z);
            // Every non-air block inside the sphere is listed, with none of a real explosion's
            // blast resistance or randomness, and an uncancelled blast turns them all to air
            // without drops.
            if (x * x + y * y + z * z <= radius * radius && !b.getType().isAir()) blocks.add(b);
        }
        Event event = byEntity ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(center, blocks);
        if (!call(event)) blocks.forEach(b -> ((StandinBlock) b).setType(Material.AIR));
    }
    /** The piston stands on the far side of the block from where it moves it. */
    private void piston(StandinBlock block, BlockFace face, boolean push) {
        // No piston block needs to stand here, and only the one block moves, where a Paper piston
        // moves the whole row in front of it.
        StandinBlock piston = push ? block.getWorld().getBlockAt(block.getX() - face.getModX(), block.getY() - face.getModY(), block.getZ() - face.getModZ())
            : block.getRelative(face).getRelative(face);
        Event event = push ? new BlockPistonExtendEvent(piston, List.of(block), face) : new BlockPistonRetractEvent(piston, List.of(block), face);
        if (call(event)) return;
        Material type = block.getType();
        block.setType(Material.AIR);
        block.getRelative(face).setType(type);
    }

    private StandinInventoryView view() {
        StandinInventoryView view = actor().getOpenInventory();
        if (view == null) throw new IllegalStateException(actor.getName() + " has no inventory open");
        return view;
    }
    private void look() {
        StandinInventory top = view().getTopInventory();
        out.println(ChatColor.stripColor(top.getTitle()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) continue;
            StandinItemMeta meta = (StandinItemMeta) item.getItemMeta();
            StringBuilder text = new StringBuilder(String.format("%3d %s %s", slot, item.getType(), meta.getDisplayName()));
            meta.getLore().forEach(l -> text.append(" | ").append(l));
            out.println(ChatColor.stripColor(text.toString()));
        }
    }
    /** An uncancelled click takes the item out of the slot. */
    private void click(int slot, boolean right, boolean shift) {
        StandinInventoryView view = view();
        // Any uncancelled click in the top inventory just removes the item, whatever the click
        // type, and the item goes neither to the cursor nor to the player's inventory, unlike
        // Paper.
        if (call(new InventoryClickEvent(view, slot, right, shift)) || slot < 0 || slot >= view.getTopInventory().getSize()) return;
        ItemStack taken = view.getTopInventory().getItem(slot);
        view.getTopInventory().setItem(slot, null);
        if (taken != null) out.println(actor.getName() + " took " + taken.getType() + " out of slot " + slot);
    }
    private void drag(int slot) {
        // No items move on a drag; only the event is called.
        if (!call(new InventoryDragEvent(view()))) out.println(actor.getName() + " dragged items over slot " + slot);
    }
    private void markers() {
        List<StandinBlockDisplay> seen = new ArrayList<>();
        for (StandinEntity entity : world().getEntities()) if (entity instanceof StandinBlockDisplay d && actor.canSee(d)) seen.add(d);
        seen.sort(Comparator.comparingInt((StandinBlockDisplay d) -> d.getLocation().getBlockY()).thenComparingInt(d -> d.getLocation().getBlockX()).thenComparingInt(d -> d.getLocation().getBlockZ()));
        out.println(seen.size() + " markers");
        for (StandinBlockDisplay d : seen) out.println(d.getLocation().getBlockX() + " " + d.getLocation().getBlockY() + " " + d.getLocation().getBlockZ() + " " + ((StandinBlockData) d.getBlock()).material());
    }
}
