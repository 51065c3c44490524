/*
 * Shows a player a 54-slot chest menu for picking shape, radius, height and fill, and turns clicks
 * into edits of that player's draft or into plugin calls for previews, guides and projects. Drafts
 * are kept per player UUID until forget removes them, so settings survive reopening. open rebuilds
 * the whole inventory from the draft plus the plugin's current preview and guide state. The click
 * handler maps slots back to actions and usually reopens the menu to show the result.
 */
package net.lorrevio.blockforma;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Inventory menu for configuring and starting builds. */
final class BuilderMenu implements Listener {
    /**
     * effectiveHeight gives 1 for flat plans, the stored height once the player has adjusted it,
     * and otherwise the automatic height, so a default sphere of radius 12 shows 25. confirm
     * records that the next create or build click is the confirming second one.
     */
    private static final class Draft { boolean flat, solid, confirm, manualHeight; int radius = 12, height = 25; BuildPlan.Shape shape = BuildPlan.Shape.SPHERE; int effectiveHeight() { return flat ? 1 : manualHeight ? height : BuildPlan.automaticHeight(shape, radius); } Material selectedMaterial = Material.STONE; }
    /**
     * The listeners recognise this menu only by its top inventory's holder being of this type.
     */
    private static final class Holder implements InventoryHolder { Inventory inventory; @Override public Inventory getInventory() { return inventory; } }
    private final BlockformaPlugin plugin; private final Map<UUID, Draft> drafts = new HashMap<>(); BuilderMenu(BlockformaPlugin plugin) { this.plugin = plugin; }
    void forget(Player player) { drafts.remove(player.getUniqueId()); }

    void open(Player player) {
        Draft d = drafts.computeIfAbsent(player.getUniqueId(), id -> new Draft());
        Holder holder = new Holder(); holder.inventory = Bukkit.createInventory(holder, 54, Lang.text("builder.blockforma-constructor"));
        Inventory inv = holder.inventory;
        inv.setItem(0, item(Material.PAPER, Lang.text("builder.0-2d-planos", d.flat ? "§a✓ " : "§7"), Lang.text("builder.circulo-cuadrado-rombo-y-poligonos")));
        inv.setItem(1, item(Material.GRASS_BLOCK, Lang.text("builder.0-3d-volumenes", !d.flat ? "§a✓ " : "§7"), Lang.text("builder.esfera-cupula-piramide-y-mas")));
        inv.setItem(8, item(Material.ENDER_EYE, Lang.text(plugin.previews().expanded(player) ? "preview-options.full-title" : "preview-options.normal-title"), Lang.text("preview-options.toggle"), Lang.text("preview-options.warning"), Lang.text("preview-options.scope")));
        // The one-block plan is built only to ask isFlat. Shapes of the current mode fill
        // consecutive slots from 10 in enum order: the eight 3D shapes take 10 to 17 and the five
        // flat ones 10 to 14.
        int slot = 10; for (BuildPlan.Shape shape : BuildPlan.Shape.values()) if (new BuildPlan(shape, 1, 1, BuildPlan.Fill.HOLLOW).isFlat() == d.flat) inv.setItem(slot++, item(shapeIcon(shape), (shape == d.shape ? "§a✓ " : "§f") + name(shape), shape == d.shape ? Lang.text("builder.seleccionada") : Lang.text("builder.clic-para-usar-esta-figura"), shapeDescription(shape)));
        inv.setItem(28, item(Material.COMPASS, Lang.text("builder.radio-0", d.radius), Lang.text("builder.clic-izquierdo-1"), Lang.text("builder.clic-derecho-1"), Lang.text("builder.con-shift-cambia-de-10-en-10")));
        inv.setItem(30, item(Material.SCAFFOLDING, Lang.text("builder.altura-0", d.effectiveHeight()), d.flat ? Lang.text("builder.figura-2d-una-capa") : d.manualHeight ? Lang.text("builder.personalizada-se-conserva-al-cambiar-el-radio") : Lang.text("builder.automatica-segun-figura-y-radio"), Lang.text("builder.clic-izquierdo-1"), Lang.text("builder.clic-derecho-1"), Lang.text("builder.con-shift-cambia-de-10-en-10")));
        if (!d.flat) inv.setItem(32, item(Material.CLOCK, Lang.text("builder.restablecer-altura-automatica"), Lang.text("builder.vuelve-a-las-proporciones-de-la-figura"), Lang.text("builder.piramide-un-bloque-por-escalon")));
        inv.setItem(34, item(d.solid ? Material.STONE : Material.GLASS, Lang.text("builder.relleno-0", d.solid ? Lang.text("builder.maciza") : Lang.text("builder.hueca")), d.solid ? Lang.text("builder.todos-los-bloques-del-interior") : Lang.text("builder.solo-la-superficie-y-sus-cierres"), Lang.text("builder.clic-para-cambiar")));
        GuideSession s = plugin.session(player); place(inv,4,Material.CHEST,Lang.text("builder.mis-proyectos"),Lang.text("builder.0-construcciones-guardadas",plugin.projects(player).size()),Lang.text("builder.continuar-o-gestionar-tus-construcciones"));
        if(s!=null||plugin.previews().get(player)!=null)place(inv,51,Material.RED_DYE,Lang.text("builder.cancelar-guia-en-curso"),Lang.text("builder.oculta-los-bloques-fantasma"),Lang.text("builder.el-proyecto-y-su-progreso-se-conservan"));
        place(inv,39,Material.SPYGLASS,Lang.text("builder.vista-previa-en-el-terreno"),Lang.text("builder.origen-el-bloque-que-ocupan-tus-pies"),Lang.text("builder.mira-como-quedara-antes-de-empezar"));
        TerrainPreview.Preview preview=plugin.previews().get(player); if(preview!=null){
            // Arrows appear only for a fresh preview; a project's preview keeps its original
            // origin, so slot 22 shows a locked marker instead.
            if(preview.projectId==null){place(inv,19,Material.ARROW,Lang.text("builder.norte-z"),Lang.text("builder.clic-1-bloque-shift-10"));place(inv,20,Material.ARROW,Lang.text("builder.oeste-x"),Lang.text("builder.clic-1-bloque-shift-10"));place(inv,21,Material.FEATHER,Lang.text("builder.subir-y"),Lang.text("builder.clic-1-bloque-shift-10"));place(inv,22,Material.ARROW,Lang.text("builder.este-x"),Lang.text("builder.clic-1-bloque-shift-10"));place(inv,23,Material.ANVIL,Lang.text("builder.bajar-y"),Lang.text("builder.clic-1-bloque-shift-10"));place(inv,25,Material.ARROW,Lang.text("builder.sur-z"),Lang.text("builder.clic-1-bloque-shift-10"));} else place(inv,22,Material.IRON_BARS,Lang.text("builder.origen-del-proyecto-bloqueado"),Lang.text("builder.inspeccion-en-sus-coordenadas-originales"),Lang.text("builder.su-capa-y-progreso-se-conservan"));
            place(inv,41,Material.EMERALD_BLOCK,preview.projectId!=null?Lang.text("builder.continuar-este-proyecto"):d.confirm?Lang.text("builder.confirmar-nueva-guia"):Lang.text("builder.construir-en-esta-posicion"),Lang.text("builder.origen-0-1-2",preview.origin.getBlockX(),preview.origin.getBlockY(),preview.origin.getBlockZ()),preview.projectId!=null?Lang.text("builder.retoma-la-capa-y-el-progreso-guardados"):Lang.text("builder.empieza-a-construir-en-esta-posicion"));
            place(inv,42,Material.RED_DYE,Lang.text("builder.cancelar-vista-previa"),Lang.text("builder.recupera-tu-guia-anterior"));
        }
        place(inv,40,Material.LIME_DYE,d.confirm?Lang.text("builder.confirmar-nueva-construccion"):Lang.text("builder.crear-guia-aqui"),s==null?Lang.text("builder.origen-el-bloque-donde-estas"):Lang.text("builder.guarda-la-actual-y-activa-una-nueva"),Lang.text("builder.los-bloques-del-mundo-permanecen-intactos"));
        if (s != null) {
            // Layers are stored from 0 and shown from 1, so layer 0 of a 25-layer plan reads 1/25.
            place(inv,45,Material.ARROW,Lang.text("builder.capa-anterior"),Lang.text("builder.capa-actual-0-1",s.layer+1,s.plan.height()));
            place(inv,46,Material.ARROW,Lang.text("builder.capa-siguiente"),Lang.text("builder.avanza-manualmente-si-lo-necesitas"));
            place(inv,47,s.shown?Material.YELLOW_DYE:Material.LIME_DYE,s.shown?Lang.text("builder.pausar-y-ocultar-guia"):Lang.text("builder.reanudar-guia"),Lang.text("builder.el-progreso-se-conserva"));
            place(inv,48,Material.COMPARATOR,Lang.text("builder.avance-automatico-0",s.autoAdvance?Lang.text("builder.si"):Lang.text("builder.no")),Lang.text("builder.solo-avanza-al-verificar-todos-los-bloques"));
            place(inv,49,Material.BOOK,Lang.text("builder.tu-progreso"),Lang.text("builder.0-1-capas-verificadas",s.completed.size(),s.plan.height()),Lang.text("builder.capa-actual-0-1-bloques",s.placed,s.required),s.scanning?Lang.text("builder.comprobando-recorre-toda-la-capa"):Lang.text("builder.guardado-por-jugador"));
            place(inv,50,Material.RECOVERY_COMPASS,Lang.text("builder.primera-capa-pendiente"),Lang.text("builder.retoma-las-capas-sin-completar"));
        }
        inv.setItem(53, item(Material.BARRIER, Lang.text("builder.cerrar-menu"))); player.openInventory(inv);
    }

    @EventHandler public void click(InventoryClickEvent event) {
        // Every click in this menu is cancelled first, so no item can be taken or inserted,
        // whichever slot is hit.
        if (!(event.getView().getTopInventory().getHolder() instanceof Holder)) return; event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player p)) return;
        if (!p.hasPermission("blockforma.use")) { p.closeInventory(); return; }
        // Raw slots 54 and up are the player's own inventory and are ignored; the draft normally
        // exists because open creates it.
        int slot = event.getRawSlot(); if (slot < 0 || slot >= 54) return; Draft d = drafts.get(p.getUniqueId()); if (d == null) return;
        // The click type is copied into locals, then the work runs in a task on the next server
        // tick, outside the click event. Branches that return skip the trailing open. Edits, slots
        // 45 to 50 and rejected input fall through, and an IllegalArgumentException, such as one
        // from BuildPlan's size checks, is shown in red before the menu reopens.
        boolean right = event.isRightClick(), shift = event.isShiftClick(); Bukkit.getScheduler().runTask(plugin, () -> { if (!p.isOnline()) return; try {
            if (slot == 53) { p.closeInventory(); return; }
            if(slot==8){plugin.previews().toggleExpanded(p);open(p);return;}
            if(slot==4){plugin.openProjects(p);return;}
            if(slot==51){plugin.cancelGuide(p);p.closeInventory();return;}
            if(slot==39){plugin.preview(p,new BuildPlan(d.shape,d.radius,d.effectiveHeight(),d.solid?BuildPlan.Fill.SOLID:BuildPlan.Fill.HOLLOW),d.selectedMaterial);d.confirm=false;p.closeInventory();return;}
            if(slot==42){plugin.previews().cancel(p);d.confirm=false;open(p);return;}
            // Starting a fresh preview while a guide is active takes two clicks, and the first one
            // only sets confirm and redraws; a project's preview confirms on the first click.
            if(slot==41&&plugin.previews().get(p)!=null){if(plugin.previews().get(p).projectId==null&&plugin.session(p)!=null&&!d.confirm){d.confirm=true;open(p);return;}plugin.confirmPreview(p);d.confirm=false;p.closeInventory();return;}
            // Moves 1 block, or 10 with shift: slots 20 and 22 move along x, 21 and 23 along y,
            // and 19 and 25 along z. The projectId check stops slot 22 from moving a project's
            // preview while it holds the locked marker.
            if(plugin.previews().get(p)!=null&&plugin.previews().get(p).projectId==null&&Set.of(19,20,21,22,23,25).contains(slot)){int move=shift?10:1;plugin.previews().shift(p,slot==20?-move:slot==22?move:0,slot==21?move:slot==23?-move:0,slot==19?-move:slot==25?move:0);d.confirm=false;p.closeInventory();return;}
            // Changing mode, shape, size or fill discards the preview, which would no longer match
            // the draft.
            if(slot==0||slot==1||(slot>=10&&slot<=17)||Set.of(28,30,32,34).contains(slot))plugin.previews().cancel(p);
            // Switching mode resets the shape to the first one of that mode, so no 3D shape stays
            // selected in a flat draft.
            if (slot == 0 || slot == 1) { d.flat = slot == 0; d.shape = d.flat ? BuildPlan.Shape.CIRCLE : BuildPlan.Shape.SPHERE; }
            // This must number slots exactly as open does in order to map the click back to a
            // shape; slots 0 and 1 never match because numbering starts at 10.
            int index = 10; for (BuildPlan.Shape shape : BuildPlan.Shape.values()) if (new BuildPlan(shape,1,1,BuildPlan.Fill.HOLLOW).isFlat()==d.flat){ if(slot==index)d.shape=shape; index++; }
            // Left click adds, right click subtracts and shift multiplies by 10; the radius is
            // clamped to 1..maxRadius, so shift-right at radius 5 gives 1.
            int adjustment = (right ? -1 : 1) * (shift ? 10 : 1); if (slot == 28) d.radius = Math.max(1, Math.min(plugin.maxRadius(), d.radius + adjustment));
            // Adjusts from the displayed height and then pins it: a radius-12 sphere showing 25
            // becomes 15 on shift-right and keeps 15 when the radius changes. Flat drafts ignore
            // this slot.
            if (slot == 30 && !d.flat) { d.height = Math.max(1, Math.min(plugin.maxHeight(), d.effectiveHeight() + adjustment)); d.manualHeight = true; }
            // Clearing the flag makes effectiveHeight follow shape and radius again; the stored
            // height stays but is unused.
            if (slot == 32) d.manualHeight = false;
            if (slot == 34) d.solid = !d.solid;
            // With an active guide, the first click only asks for confirmation. Any other slot
            // reaching this point clears a pending confirmation, so confirming takes two
            // consecutive clicks here.
            if (slot == 40) {
                if (plugin.session(p) != null && !d.confirm) { d.confirm=true; open(p); return; }
                // Passes an argument array headed by create, carrying the shape name, radius, fill
                // word, material and height as strings.
                plugin.create(p,new String[]{"create",d.shape.name(),String.valueOf(d.radius),d.solid?"maciza":"hueca",d.selectedMaterial.name(),String.valueOf(d.effectiveHeight())}); d.confirm=false; p.closeInventory(); return;
            } else d.confirm=false;
            // Guide controls in slots 45 to 50 go to the plugin with the raw slot number.
            if(slot>=45&&slot<=50)plugin.menuAction(p,slot);
        } catch (IllegalArgumentException exception) { p.sendMessage("§c"+exception.getMessage()); } open(p); });
    }
    /**
     * Drags raise their own event, so they are cancelled separately to keep items out of the menu.
     */
    @EventHandler public void drag(InventoryDragEvent event) { if (event.getView().getTopInventory().getHolder() instanceof Holder) event.setCancelled(true); }
    /**
     * Every lore line is prefixed with the gray colour code; the name is used as given, so callers
     * add its colour.
     */
    private static ItemStack item(Material material, String name, String... lore) { ItemStack item = new ItemStack(material); ItemMeta meta = item.getItemMeta(); meta.setDisplayName(name); meta.setLore(Arrays.stream(lore).map(s -> "§7" + s).toList()); item.setItemMeta(meta); return item; }
    private static Material shapeIcon(BuildPlan.Shape shape) { return switch(shape){ case SPHERE->Material.SLIME_BALL; case DOME->Material.BOWL; case CYLINDER->Material.QUARTZ_PILLAR; case CONE->Material.POINTED_DRIPSTONE; case CUBE->Material.QUARTZ_BLOCK; case PYRAMID->Material.SANDSTONE; case OCTAHEDRON->Material.DIAMOND; case ICOSAHEDRON->Material.AMETHYST_SHARD; case CIRCLE->Material.SUNFLOWER; case SQUARE->Material.SMOOTH_STONE; case DIAMOND->Material.EMERALD; case TRIANGLE->Material.PRISMARINE_SHARD; case POLYGON->Material.HONEYCOMB; }; }
    /**
     * Keys come from the lower-cased enum name; for example, POLYGON reads
     * shapes.polygon-description here and shapes.polygon in name.
     */
    private static String shapeDescription(BuildPlan.Shape shape) { return Lang.text("shapes." + shape.name().toLowerCase(Locale.ROOT) + "-description"); }
    static String name(BuildPlan.Shape shape) { return Lang.text("shapes." + shape.name().toLowerCase(Locale.ROOT)); }
    private void place(Inventory inv,int slot,Material material,String name,String... lore){inv.setItem(slot,item(material,name,lore));}

}
