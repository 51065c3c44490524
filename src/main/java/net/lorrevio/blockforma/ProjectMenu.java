/*
 * Chest menus for a player's saved guide projects: a paged list, a detail screen for each project
 * and a delete confirmation. Each screen's Holder records its owner and page plus either the
 * slot-to-project map, the selected project or the project being deleted, and click uses those
 * fields to tell the screens apart. Clicks are cancelled at once and acted on in a scheduled task,
 * which opens the next screen or calls the plugin's project actions.
 */
package net.lorrevio.blockforma;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class ProjectMenu implements Listener {
    /**
     * At most one of deleting and selected is set; when neither is set, the holder is a list page.
     */
    private static final class Holder implements InventoryHolder { final UUID owner; final int page; final Map<Integer,UUID>projects=new HashMap<>();UUID deleting;UUID selected;Inventory inventory;Holder(UUID o,int p){owner=o;page=p;}public Inventory getInventory(){return inventory;}}
    private final BlockformaPlugin plugin;ProjectMenu(BlockformaPlugin plugin){this.plugin=plugin;}
    /**
     * Each page holds 36 projects; e.g. 37 projects give (37+35)/36 = 2 pages, and a requested
     * page outside 0..pages-1 is clamped.
     */
    void open(Player p,int requested){List<GuideSession>projects=plugin.projects(p);int pages=Math.max(1,(projects.size()+35)/36),page=Math.max(0,Math.min(pages-1,requested));Holder h=new Holder(p.getUniqueId(),page);h.inventory=Bukkit.createInventory(h,54,Lang.text("projects.mis-proyectos-0-1",page+1,pages));
        // Slots 0 to 35 hold this page's projects; the active entry is the player's current
        // session object, and a world that is not loaded shows as its ID.
        for(int i=page*36;i<Math.min(projects.size(),(page+1)*36);i++){GuideSession s=projects.get(i);World w=Bukkit.getWorld(s.worldId);boolean active=plugin.session(p)==s;h.projects.put(i%36,s.projectId);h.inventory.setItem(i%36,item(active?Material.LIME_CONCRETE:Material.BOOK,"§b"+s.name,active?(s.shown?Lang.text("projects.activo"):Lang.text("projects.pausado")):Lang.text("projects.guardado"),Lang.text("projects.0-1-capas-actual-2",s.completed.size(),s.plan.height(),s.layer+1),Lang.text("projects.mundo-0",w==null?s.worldId.toString():w.getName()),Lang.text("projects.origen-0-1-2",s.originX,s.originY,s.originZ),"",Lang.text("projects.clic-izquierdo-abrir-proyecto"),Lang.text("projects.clic-derecho-eliminar"),Lang.text("projects.se-pedira-confirmacion")));}
        if(projects.isEmpty())h.inventory.setItem(22,item(Material.PAPER,Lang.text("projects.todavia-no-tienes-proyectos"),Lang.text("projects.crea-una-forma-se-guardara-automaticamente")));
        // Slots 45 and 53 appear only when a previous or next page exists; slot 49 always returns
        // to the builder.
        if(page>0)h.inventory.setItem(45,item(Material.ARROW,Lang.text("projects.pagina-anterior")));h.inventory.setItem(49,item(Material.ARROW,Lang.text("projects.volver-al-constructor"),Lang.text("projects.regresa-al-menu-para-crear-una-figura")));if(page+1<pages)h.inventory.setItem(53,item(Material.ARROW,Lang.text("projects.pagina-siguiente")));p.openInventory(h.inventory);}
    /**
     * An unknown ID throws IllegalArgumentException with a localized message, which click shows to
     * the player in red; the title holds at most 20 characters of the name.
     */
    private void details(Player p,UUID id,int page){GuideSession s=plugin.projects(p).stream().filter(project->project.projectId.equals(id)).findFirst().orElseThrow(()->new IllegalArgumentException(Lang.text("projects.proyecto-no-encontrado")));Holder h=new Holder(p.getUniqueId(),page);h.selected=id;h.inventory=Bukkit.createInventory(h,27,Lang.text("projects.proyecto-0",s.name.substring(0,Math.min(20,s.name.length()))));h.inventory.setItem(10,item(Material.SPYGLASS,Lang.text("projects.ver-en-el-terreno"),Lang.text("projects.vista-fantasma-en-las-coordenadas-guardadas"),Lang.text("projects.origen-0-1-2",s.originX,s.originY,s.originZ),Lang.text("projects.no-mueve-el-proyecto-ni-reinicia-su-progreso")));h.inventory.setItem(12,item(Material.LIME_DYE,Lang.text("projects.continuar-construccion"),Lang.text("projects.capa-0-1",s.layer+1,s.plan.height()),Lang.text("projects.0-capas-terminadas",s.completed.size())));h.inventory.setItem(14,item(p.hasPermission("blockforma.teleport")?Material.ENDER_PEARL:Material.BARRIER,p.hasPermission("blockforma.teleport")?Lang.text("projects.ir-a-la-construccion"):Lang.text("projects.teleport-no-disponible"),p.hasPermission("blockforma.teleport")?Lang.text("projects.viaja-al-centro-o-a-un-lugar-seguro-junto-a-la-obra"):Lang.text("projects.pide-a-un-administrador-acceso-al-teleport"),Lang.text("projects.si-el-centro-esta-ocupado-busca-junto-al-perimetro"),Lang.text("projects.funciona-aunque-todavia-no-hayas-empezado")));h.inventory.setItem(16,item(Material.RED_DYE,Lang.text("projects.eliminar-proyecto"),Lang.text("projects.borra-el-proyecto-de-tu-lista"),Lang.text("projects.te-pediremos-confirmacion"),Lang.text("projects.los-bloques-construidos-se-conservan")));h.inventory.setItem(22,item(Material.ARROW,Lang.text("projects.volver-a-mis-proyectos")));p.openInventory(h.inventory);}
    /**
     * Slot 11 deletes the project and slot 15 goes back to the list page this screen came from.
     */
    private void confirm(Player p,UUID id,int page){Holder h=new Holder(p.getUniqueId(),page);h.deleting=id;h.inventory=Bukkit.createInventory(h,27,Lang.text("projects.eliminar-este-proyecto"));h.inventory.setItem(11,item(Material.LIME_CONCRETE,Lang.text("projects.si-eliminar-proyecto"),Lang.text("projects.se-borrara-su-progreso-guardado"),Lang.text("projects.no-se-borran-bloques-del-mundo")));h.inventory.setItem(15,item(Material.RED_CONCRETE,Lang.text("projects.no-conservar-proyecto"),Lang.text("projects.vuelve-a-tu-lista-sin-borrar-nada")));p.openInventory(h.inventory);}
    @EventHandler public void click(InventoryClickEvent e){
        // Cancelling first stops items being taken even when the clicker is not the owner; raw
        // slots at or past the top inventory's size belong to the player's own inventory and are
        // ignored.
        if(e.getView().getTopInventory().getHolder()instanceof Holder h){e.setCancelled(true);if(!(e.getWhoClicked()instanceof Player p)||!h.owner.equals(p.getUniqueId())||!p.hasPermission("blockforma.use"))return;int slot=e.getRawSlot();boolean right=e.isRightClick();if(slot<0||slot>=h.inventory.getSize())return;
            // Online state and permission are checked again because the task runs on a later tick.
            Bukkit.getScheduler().runTask(plugin,()->{if(!p.isOnline()||!p.hasPermission("blockforma.use"))return;try{
                // The confirmation screen is tested first, then the detail screen, then the list;
                // each branch returns, so one click acts on one screen only.
                if(h.deleting!=null){if(slot==11){plugin.deleteProject(p,h.deleting);open(p,h.page);}else if(slot==15)open(p,h.page);return;}
                if(h.selected!=null){if(slot==10){plugin.viewProject(p,h.selected);p.closeInventory();}if(slot==12){plugin.resumeProject(p,h.selected);p.closeInventory();}if(slot==14){plugin.teleportProject(p,h.selected);p.closeInventory();}if(slot==16)confirm(p,h.selected,h.page);if(slot==22)open(p,h.page);return;}
                // A right-click on a project goes straight to the delete confirmation, and a
                // left-click opens its details.
                UUID id=h.projects.get(slot);if(id!=null){if(right)confirm(p,id,h.page);else details(p,id,h.page);return;}
                // open clamps the page, so slots 45 and 53 stay in range; slot 49 runs the
                // blockforma command with no arguments.
                if(slot==45)open(p,h.page-1);if(slot==53)open(p,h.page+1);if(slot==49)plugin.onCommand(p,Objects.requireNonNull(plugin.getCommand("blockforma")),"blockforma",new String[0]);
            }catch(IllegalArgumentException error){p.sendMessage("§c"+error.getMessage());}});}}
    /**
     * Dragging items into these menus is blocked as well.
     */
    @EventHandler public void drag(InventoryDragEvent e){if(e.getView().getTopInventory().getHolder()instanceof Holder)e.setCancelled(true);}
    /**
     * Every lore line gets the gray colour prefix.
     */
    private static ItemStack item(Material material,String name,String...lore){ItemStack stack=new ItemStack(material);ItemMeta meta=stack.getItemMeta();meta.setDisplayName(name);meta.setLore(Arrays.stream(lore).map(s->"§7"+s).toList());stack.setItemMeta(meta);return stack;}
}
