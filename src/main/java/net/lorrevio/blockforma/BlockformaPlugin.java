/*
 * Runs a Bukkit plugin that keeps one active building guide per player and a saved list of
 * projects per owner, and stores both in the plugin config. Commands, menu callbacks and previews
 * all act on the two maps. saveSessions rewrites the whole stored state from those maps, and
 * loadSessions rebuilds the maps from it. A timer task runs every tick and drives the progress
 * tracker and the renderer for each online player. Block-change events mark the affected guides
 * for rescanning. onEnable must build the renderer, menus and previews before loading sessions and
 * starting the timer, because both use them.
 */
package net.lorrevio.blockforma;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The command executor, tab completer and event listener are all this one instance, and it is
 * registered in onEnable.
 */
public final class BlockformaPlugin extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    /**
     * Maps a player UUID to their active guide. saveSessions puts every value here back into
     * projects, so an active guide is also a stored project.
     */
    private final Map<UUID,GuideSession> sessions=new HashMap<>();
    /**
     * Maps an owner UUID to that owner's projects, keyed by project id. LinkedHashMap keeps the
     * order in which projects were first added, and putting an existing id again does not move it.
     */
    private final Map<UUID,LinkedHashMap<UUID,GuideSession>> projects=new HashMap<>();
    private ProjectMenu projectMenu;
    private GhostRenderer renderer;
    private BuilderMenu menu;
    private TerrainPreview previews;
    private final ProgressTracker tracker=new ProgressTracker();
    /**
     * Set by the tick task or by block changes when progress changes, and cleared only after
     * tickGuides saves.
     */
    private boolean progressDirty;
    /**
     * The ticks counter grows once per timer run and is only read through ticks%4 and ticks%100.
     * The two limits are read once in onEnable.
     */
    private int ticks,maxRadius,maxHeight;

    @Override public void onEnable(){
        // Migration must come first, because saveDefaultConfig writes a config.yml when none
        // exists, and the copy would then be skipped.
        migrateLegacyConfig();
        saveDefaultConfig();
        Lang.load(this);
        // When a key is missing, the defaults given here are used.
        maxRadius=getConfig().getInt("limits.max-radius",512);
        maxHeight=getConfig().getInt("limits.max-height",1025);
        // An unknown or missing material name falls back to lime stained glass.
        Material marker=material(getConfig().getString("guide.marker-material","LIME_STAINED_GLASS"),Material.LIME_STAINED_GLASS);
        renderer=new GhostRenderer(this,getConfig().getInt("guide.visible-radius",32),getConfig().getInt("guide.max-markers-per-player",500),marker);
        // getCommand returns null if the command is not declared for the plugin, so enabling fails
        // here instead of later.
        Objects.requireNonNull(getCommand("blockforma")).setExecutor(this);
        Objects.requireNonNull(getCommand("blockforma")).setTabCompleter(this);
        getServer().getPluginManager().registerEvents(this,this);
        previews=new TerrainPreview(this);
        menu=new BuilderMenu(this);
        getServer().getPluginManager().registerEvents(menu,this);
        projectMenu=new ProjectMenu(this);
        getServer().getPluginManager().registerEvents(projectMenu,this);
        // Loading happens before the timer starts, so the first tick already sees the restored
        // guides. The timer waits 1 tick and then repeats every tick.
        loadSessions();
        getServer().getScheduler().runTaskTimer(this,this::tickGuides,1L,1L);
        banner(true);
    }
    /**
     * Progress is saved before anything is torn down. The null checks cover an enable that failed
     * before the renderer or previews were assigned.
     */
    @Override public void onDisable(){saveSessions();if(renderer!=null) renderer.clearAll(Bukkit.getOnlinePlayers());tracker.clear();if(previews!=null) previews.clearAll();banner(false);}
    private void banner(boolean enabled){
        // The § codes give a green banner on enable and a yellow one on disable.
        String color=enabled?"§a":"§e";
        ConsoleCommandSender console=getServer().getConsoleSender();
        console.sendMessage(color+"+------------------------------------------+");
        console.sendMessage(Lang.text("messages.0-blockforma-v-1",color,getDescription().getVersion()));
        console.sendMessage(Lang.text("messages.0-credits",color));
        console.sendMessage(color+"|  "+(enabled?"ACTIVADO - Guias listas":"DESACTIVADO - Guias guardadas"));
        console.sendMessage(color+"|  §7"+getServer().getName()+" "+getServer().getMinecraftVersion());
        console.sendMessage(color+"+------------------------------------------+");
    }

    // Copies the config from the plugin's former data folder when no config exists yet.
    private void migrateLegacyConfig(){
        Path target=getDataFolder().toPath().resolve("config.yml");
        // resolveSibling points to a folder of that name next to the data folder, in the same
        // plugins directory.
        Path legacy=getDataFolder().toPath().resolveSibling("LorreVioBlockforma").resolve("config.yml");
        if(!Files.exists(target)&&Files.isRegularFile(legacy)){
            // Files.copy without options fails if the target exists, and the exists check above
            // rules that out. An I/O failure aborts enabling.
            try{Files.createDirectories(target.getParent());Files.copy(legacy,target);getLogger().info("Configuracion y guias anteriores recuperadas.");}
            catch(IOException error){throw new IllegalStateException("No se pudo migrar la configuracion anterior",error);}
        }
    }

    /**
     * Every branch returns true, so Bukkit never prints the command's usage text.
     */
    @Override public boolean onCommand(CommandSender sender,Command command,String label,String[] args){
        if(!(sender instanceof Player player)){sender.sendMessage(Lang.text("messages.este-comando-se-usa-dentro-del-juego"));return true;}
        if(!player.hasPermission("blockforma.use")){player.sendMessage(Lang.text("messages.no-tienes-permiso-para-usar-blockforma"));return true;}
        // With no arguments, the player gets the builder menu.
        if(args.length==0){menu.open(player);return true;}
        // Handlers report user mistakes as IllegalArgumentException, and the catch below shows the
        // message in red. Other exceptions are not caught.
        try{
            switch(args[0].toLowerCase(Locale.ROOT)){
                case "menu"->menu.open(player);
                case "create","crear"->create(player,args);
                case "show","mostrar"->show(player,true);
                case "hide","ocultar"->show(player,false);
                case "next","siguiente"->moveLayer(player,1);
                case "prev","anterior"->moveLayer(player,-1);
                case "layer","capa"->setLayer(player,args);
                case "status","estado"->status(player);
                // Clearing only ends the active guide. The project stays in the owner's list.
                case "clear","cancel","cancelar","borrar"->{clear(player);player.sendMessage(Lang.text("messages.guia-cancelada-proyecto-guardado-en-mis-proyectos"));}
                // pause does the same as hide.
                case "pause","pausar"->show(player,false);
                case "projects","proyectos"->projectMenu.open(player,0);
                case "rename","nombre"->{
                    if(args.length<2) throw new IllegalArgumentException(Lang.text("messages.uso-blockforma-nombre-nombre"));
                    // Words after the subcommand are joined with single spaces, so "nombre Mi
                    // torre" stores "Mi torre". The 48-character limit applies to the joined text.
                    String name=String.join(" ",Arrays.copyOfRange(args,1,args.length));
                    if(name.length()>48) throw new IllegalArgumentException(Lang.text("messages.maximo-48-caracteres"));
                    // The § sign is replaced with a space so a stored name cannot carry color
                    // codes. The length stays the same.
                    required(player).name=name.replace('§',' ');
                    saveSessions();
                    player.sendMessage(Lang.text("messages.nombre-guardado"));
                }
                default->help(player);
            }
        }catch(IllegalArgumentException exception){player.sendMessage("§c"+exception.getMessage());}
        return true;
    }

    /**
     * Passing a null origin makes createAt use the player's current location.
     */
    void create(Player player,String[] args){createAt(player,args,null);}

    /**
     * Argument layout: [1] shape, [2] radius, [3] fill, [4] material, [5] height. Only the first
     * two after the subcommand are required. For example, "create esfera 10" gives a hollow stone
     * shape of automatic height.
     */
    private void createAt(Player player,String[] args,Location origin){
        if(args.length<3) throw new IllegalArgumentException(Lang.text("messages.uso-blockforma-create-forma-radio-hueca-maciza-material-altura"));
        BuildPlan.Shape shape=BuildPlan.Shape.parse(args[1]);
        int radius=integer(args[2],Lang.text("input.radius-number"));
        if(radius<1||radius>maxRadius) throw new IllegalArgumentException(Lang.text("messages.radio-permitido-1-0",maxRadius));
        // Any fourth argument other than "maciza" (case ignored) means hollow, and so does leaving
        // it out.
        BuildPlan.Fill fill=args.length>=4&&args[3].equalsIgnoreCase("maciza")?BuildPlan.Fill.SOLID:BuildPlan.Fill.HOLLOW;
        // An explicit name that does not match a material gives null and is rejected. STONE is
        // used only when the argument is absent.
        Material buildMaterial=args.length>=5?material(args[4],null):Material.STONE;
        if(buildMaterial==null||!buildMaterial.isBlock()) throw new IllegalArgumentException(Lang.text("messages.material-de-bloque-no-valido"));
        int inputHeight=args.length>=6?integer(args[5],Lang.text("input.height-number")):BuildPlan.automaticHeight(shape,radius);
        if(inputHeight<1||inputHeight>maxHeight) throw new IllegalArgumentException(Lang.text("messages.altura-permitida-1-0",maxHeight));
        BuildPlan plan=new BuildPlan(shape,radius,inputHeight,fill);
        // The size check uses the plan's own height rather than the input, because the plan's
        // height is what gets built.
        if(plan.height()>maxHeight) throw new IllegalArgumentException(Lang.text("messages.esta-forma-requiere-0-bloques-de-alto-el-limite-es-1",plan.height(),maxHeight));
        Location at=origin==null?player.getLocation():origin;
        // The long cast keeps the sum from overflowing. For example, origin y 60 plus height 300
        // is 360, which is rejected in a world whose max height is 320. The player's world is
        // used, and confirmPreview checks that the preview origin is in that same world.
        if(at.getBlockY()<player.getWorld().getMinHeight()||(long)at.getBlockY()+plan.height()>player.getWorld().getMaxHeight()) throw new IllegalArgumentException(Lang.text("messages.la-construccion-supera-la-altura-disponible-del-mundo-baja-el-ori"));
        // The previous guide is archived first, hidden and kept in projects, and its rendering and
        // tracking are stopped before the new one takes its place.
        clear(player);
        GuideSession session=new GuideSession(player.getUniqueId(),player.getWorld(),at.getBlockX(),at.getBlockY(),at.getBlockZ(),plan,buildMaterial);
        sessions.put(player.getUniqueId(),session);
        // The new guide is stored both as the active session and under its owner, keyed by its
        // projectId.
        projects.computeIfAbsent(session.owner,id->new LinkedHashMap<>()).put(session.projectId,session);
        saveSessions();
        renderer.refresh(player,session);
        // Picks one of three notes: a closed watertight shell, a flat 2D plan, or otherwise the
        // solid-shape note.
        String seal=plan.isWaterTight()?Lang.text("messages.recinto-estanco-el-plano-incluye-suelo-pared-y-techo"):plan.isFlat()?Lang.text("messages.es-un-plano-2d-no-sella-agua"):Lang.text("messages.forma-maciza-no-deja-cavidad-interior");
        player.sendMessage(Lang.text("messages.guia-creada-origen-0-1-2-material-3-4",at.getBlockX(),at.getBlockY(),at.getBlockZ(),buildMaterial.key().value(),seal));
    }
    private void show(Player player,boolean visible){
        GuideSession session=required(player);
        session.shown=visible;
        // Hiding also drops the player's tracker state and any running terrain preview. Showing
        // only redraws the markers.
        if(visible) renderer.refresh(player,session); else {renderer.clear(player);tracker.remove(player);previews.cancel(player);}
        saveSessions();
        player.sendMessage(visible?Lang.text("messages.guia-visual-mostrada"):Lang.text("messages.guia-visual-oculta"));
    }
    /**
     * The layer is clamped to 0..height-1, so pressing next on the top layer of a 5-high plan
     * stays at 4. The counters are reset and scanning is set so the new layer is counted again.
     */
    private void moveLayer(Player player,int direction){GuideSession session=required(player);session.layer=Math.max(0,Math.min(session.plan.height()-1,session.layer+direction));session.required=0;session.placed=0;session.scanning=true;renderer.refresh(player,session);saveSessions();status(player);}
    /**
     * The player types a 1-based layer and it is stored 0-based, so "layer 3" sets layer 2. A
     * value above the plan height is rejected.
     */
    private void setLayer(Player player,String[] args){if(args.length<2) throw new IllegalArgumentException(Lang.text("messages.uso-blockforma-layer-1altura"));GuideSession session=required(player);int shownLayer=integer(args[1],Lang.text("input.layer-number"));if(shownLayer<1||shownLayer>session.plan.height()) throw new IllegalArgumentException(Lang.text("messages.capa-permitida-1-0",session.plan.height()));session.layer=shownLayer-1;session.required=0;session.placed=0;session.scanning=true;renderer.refresh(player,session);saveSessions();status(player);}
    private void status(Player player){GuideSession s=required(player);tracker.activity(player);player.sendMessage(Lang.text("messages.blockforma-0-r-1-capa-2-3-4",BuilderMenu.name(s.plan.shape()),s.plan.radius(),s.layer+1,s.plan.height(),s.buildMaterial.key().value()));}
    /**
     * Works even without an active guide and saves in every case. A removed guide is marked hidden
     * and put back into projects, so it stays resumable.
     */
    private void clear(Player player){tracker.remove(player);previews.cancel(player);renderer.clear(player);GuideSession old=sessions.remove(player.getUniqueId());if(old!=null){old.shown=false;projects.computeIfAbsent(old.owner,id->new LinkedHashMap<>()).put(old.projectId,old);}saveSessions();}
    /**
     * Most commands go through this check, so a missing guide, or a guide in another world,
     * reaches the player as a red message.
     */
    private GuideSession required(Player player){GuideSession session=sessions.get(player.getUniqueId());if(session==null) throw new IllegalArgumentException(Lang.text("messages.no-tienes-una-guia-usa-blockforma-create"));if(!session.isFor(player.getWorld())) throw new IllegalArgumentException(Lang.text("messages.tu-guia-pertenece-a-otro-mundo"));return session;}
    /**
     * After the 20-tick delay, the task re-checks that the player is online and this exact session
     * is still active and shown. The player may have left, cleared or switched guides meanwhile.
     */
    @EventHandler public void onJoin(PlayerJoinEvent event){GuideSession session=sessions.get(event.getPlayer().getUniqueId());if(session!=null&&session.shown&&session.isFor(event.getPlayer().getWorld()))getServer().getScheduler().runTaskLater(this,()->{if(event.getPlayer().isOnline()&&sessions.get(event.getPlayer().getUniqueId())==session&&session.shown)renderer.refresh(event.getPlayer(),session);},20L);}
    /**
     * The active session is kept on quit, so onJoin can show it again.
     */
    @EventHandler public void onQuit(PlayerQuitEvent event){renderer.clear(event.getPlayer());tracker.remove(event.getPlayer());menu.forget(event.getPlayer());previews.forget(event.getPlayer());saveSessions();}
    /**
     * MONITOR with ignoreCancelled means only block changes that actually happened are counted,
     * after other plugins have decided.
     */
    @EventHandler(ignoreCancelled=true,priority=EventPriority.MONITOR) public void onPlace(BlockPlaceEvent event){changed(event.getBlockPlaced());}
    @EventHandler(ignoreCancelled=true,priority=EventPriority.MONITOR) public void onBreak(BlockBreakEvent event){changed(event.getBlock());}

    // Reads the project format; falls back to the older one-guide-per-player "sessions" section after backing up the config.
    private void loadSessions(){
        // Both maps are emptied so that loading replaces the stored state instead of merging into
        // it.
        sessions.clear();projects.clear();ConfigurationSection root=getConfig().getConfigurationSection("projects");
        // Keys are owner UUID, then project UUID. An entry that fails to parse is logged and
        // skipped without stopping the rest.
        if(root!=null){for(String owner:root.getKeys(false)){ConfigurationSection entries=root.getConfigurationSection(owner);if(entries==null)continue;for(String id:entries.getKeys(false))try{ConfigurationSection node=entries.getConfigurationSection(id);if(node==null)continue;GuideSession s=readProject(UUID.fromString(owner),node);s.projectId=UUID.fromString(id);projects.computeIfAbsent(s.owner,k->new LinkedHashMap<>()).put(s.projectId,s);}catch(RuntimeException e){getLogger().warning("Proyecto no válido: "+owner+"/"+id);}}
            // active-projects maps an owner to the id of their active project. A malformed or
            // unknown id just leaves that owner without an active guide.
            for(Map.Entry<UUID,LinkedHashMap<UUID,GuideSession>> entry:projects.entrySet()){String active=getConfig().getString("active-projects."+entry.getKey());if(active!=null)try{GuideSession s=entry.getValue().get(UUID.fromString(active));if(s!=null)sessions.put(entry.getKey(),s);}catch(IllegalArgumentException ignored){}}
            // Once a projects section exists, the legacy sessions section is not read.
            return;}
        // The backup is written only once and is never overwritten. Failing to write it stops
        // enabling before the legacy data is converted.
        ConfigurationSection legacy=getConfig().getConfigurationSection("sessions");if(legacy==null)return;try{Path file=getDataFolder().toPath().resolve("config.yml");Path backup=getDataFolder().toPath().resolve("config-before-projects.yml");if(Files.exists(file)&&!Files.exists(backup))Files.copy(file,backup);}catch(IOException e){throw new IllegalStateException("No se pudo respaldar el progreso anterior",e);}
        // Each legacy guide becomes both the owner's active guide and their only project, using
        // the projectId the constructor gave it.
        for(String owner:legacy.getKeys(false))try{GuideSession s=readProject(UUID.fromString(owner),Objects.requireNonNull(legacy.getConfigurationSection(owner)));sessions.put(s.owner,s);projects.computeIfAbsent(s.owner,k->new LinkedHashMap<>()).put(s.projectId,s);}catch(RuntimeException e){getLogger().warning("Guía antigua no válida: "+owner);}
    }
    /**
     * An unknown shape or fill name makes valueOf throw, which the callers catch. The layer is
     * clamped into range, completed layers outside the plan are dropped, and shown and
     * auto-advance default to true.
     */
    private GuideSession readProject(UUID owner,ConfigurationSection node){BuildPlan plan=new BuildPlan(BuildPlan.Shape.valueOf(Objects.requireNonNull(node.getString("shape"))),node.getInt("radius"),node.getInt("height"),BuildPlan.Fill.valueOf(Objects.requireNonNull(node.getString("fill"))));GuideSession s=new GuideSession(owner,UUID.fromString(Objects.requireNonNull(node.getString("world"))),node.getInt("x"),node.getInt("y"),node.getInt("z"),plan,material(node.getString("material"),Material.STONE));s.name=node.getString("name",s.name);s.layer=Math.max(0,Math.min(plan.height()-1,node.getInt("layer")));s.shown=node.getBoolean("shown",true);s.autoAdvance=node.getBoolean("auto-advance",true);for(int y:node.getIntegerList("completed"))if(y>=0&&y<plan.height())s.completed.add(y);return s;}
    /**
     * The sessions, projects and active-projects sections are cleared and written again, so a
     * project removed from the maps is also removed from disk. An empty projects section is
     * created so loadSessions takes the projects path even when no project remains.
     */
    private void saveSessions(){for(GuideSession s:sessions.values())projects.computeIfAbsent(s.owner,k->new LinkedHashMap<>()).put(s.projectId,s);getConfig().set("sessions",null);getConfig().set("projects",null);getConfig().createSection("projects");getConfig().set("active-projects",null);for(LinkedHashMap<UUID,GuideSession> owned:projects.values())for(GuideSession s:owned.values()){String path="projects."+s.owner+"."+s.projectId+".";getConfig().set(path+"name",s.name);getConfig().set(path+"world",s.worldId.toString());getConfig().set(path+"x",s.originX);getConfig().set(path+"y",s.originY);getConfig().set(path+"z",s.originZ);getConfig().set(path+"shape",s.plan.shape().name());getConfig().set(path+"radius",s.plan.radius());getConfig().set(path+"height",s.plan.height());getConfig().set(path+"fill",s.plan.fill().name());getConfig().set(path+"material",s.buildMaterial.name());getConfig().set(path+"layer",s.layer);getConfig().set(path+"shown",s.shown);getConfig().set(path+"auto-advance",s.autoAdvance);getConfig().set(path+"completed",new ArrayList<>(s.completed));}for(GuideSession s:sessions.values())getConfig().set("active-projects."+s.owner,s.projectId.toString());saveConfig();}

    /**
     * Returns a fresh list in the map's order, empty when the player has none, so callers cannot
     * change the map through it.
     */
    List<GuideSession> projects(Player p){return new ArrayList<>(projects.getOrDefault(p.getUniqueId(),new LinkedHashMap<>()).values());}
    // Loads the chunks around the project asynchronously, then teleports on the main thread after re-checking permissions.
    void teleportProject(Player p,UUID id){
        if(!p.hasPermission("blockforma.teleport"))throw new IllegalArgumentException(Lang.text("messages.no-tienes-permiso-para-usar-el-teleport-de-proyectos"));
        if(!p.hasPermission("blockforma.use"))throw new IllegalArgumentException(Lang.text("messages.no-tienes-permiso-para-usar-blockforma-2"));
        // Only the caller's own projects can be targeted.
        GuideSession project=projects(p).stream().filter(s->s.projectId.equals(id)).findFirst().orElseThrow(()->new IllegalArgumentException(Lang.text("messages.proyecto-no-encontrado")));
        World world=Bukkit.getWorld(project.worldId);if(world==null)throw new IllegalArgumentException(Lang.text("messages.el-mundo-del-proyecto-no-esta-disponible"));
        p.sendMessage(Lang.text("messages.buscando-un-punto-seguro-en-el-centro-del-proyecto"));
        // The >>4 shift turns block coordinates into chunk coordinates and rounds toward negative
        // infinity: x=-17 gives chunk -2, and x=17 gives chunk 1.
        CompletableFuture<?>[] chunks=Arrays.stream(ProjectTeleport.columns(project.originX,project.originZ,project.plan.radius())).map(c->world.getChunkAtAsync(c[0]>>4,c[1]>>4)).toArray(CompletableFuture[]::new);
        // The callback may run off the main thread, so all player and world access is moved onto a
        // main-thread task.
        CompletableFuture.allOf(chunks).whenComplete((ignored,error)->{
            // Scheduling a task for a disabled plugin throws, so a load that finishes after
            // shutdown does nothing.
            if(!isEnabled())return;Bukkit.getScheduler().runTask(this,()->{
                // Loading takes time, so online status and both permissions are checked again.
                if(!p.isOnline()||!p.hasPermission("blockforma.use")||!p.hasPermission("blockforma.teleport"))return;
                if(error!=null){p.sendMessage(Lang.text("messages.no-se-pudo-cargar-la-zona-del-proyecto"));return;}
                // A project deleted while its chunks were loading ends the teleport silently.
                if(projects(p).stream().noneMatch(s->s.projectId.equals(id)))return;
                // The player keeps their current yaw and pitch. teleport returns false when the
                // event is cancelled.
                try{Location destination=ProjectTeleport.destination(world,project.originX,project.originY,project.originZ,project.plan.radius());Location facing=p.getLocation();destination.setYaw(facing.getYaw());destination.setPitch(facing.getPitch());if(p.teleport(destination,PlayerTeleportEvent.TeleportCause.PLUGIN))p.sendMessage(Lang.text("messages.has-llegado-a-un-punto-seguro-de-0-tu-progreso-se-conserva",project.name));else p.sendMessage(Lang.text("messages.el-teleport-ha-sido-cancelado-por-el-servidor"));}
                catch(IllegalArgumentException blocked){p.sendMessage("§c"+blocked.getMessage());}
            });
        });
    }

    void openProjects(Player p){projectMenu.open(p,0);}
    /**
     * Shows the project as a terrain preview and hides the guide markers, without changing which
     * guide is active.
     */
    void viewProject(Player p,UUID id){GuideSession project=projects.getOrDefault(p.getUniqueId(),new LinkedHashMap<>()).get(id);if(project==null)throw new IllegalArgumentException(Lang.text("messages.proyecto-no-encontrado"));previews.startProject(p,project);tracker.remove(p);renderer.clear(p);}
    void cancelGuide(Player p){clear(p);p.sendMessage(Lang.text("messages.guia-cancelada-y-proyecto-guardado"));}
    /**
     * The world is checked before clear, so a failed resume leaves the current guide untouched.
     * The counters are reset so the project's current layer is scanned again.
     */
    void resumeProject(Player p,UUID id){GuideSession s=projects.getOrDefault(p.getUniqueId(),new LinkedHashMap<>()).get(id);if(s==null)throw new IllegalArgumentException(Lang.text("messages.proyecto-no-encontrado"));if(!s.isFor(p.getWorld()))throw new IllegalArgumentException(Lang.text("messages.ve-al-mundo-del-proyecto-para-continuarlo-su-origen-se-conserva"));clear(p);s.shown=true;s.scanning=true;s.required=0;s.placed=0;sessions.put(p.getUniqueId(),s);saveSessions();renderer.refresh(p,s);tracker.activity(p);p.sendMessage(Lang.text("messages.continuando-0-capa-1",s.name,s.layer+1));}
    /**
     * Order matters here. clear puts the active guide back into projects, so the removal from the
     * owner's map must come after it.
     */
    void deleteProject(Player p,UUID id){TerrainPreview.Preview preview=previews.get(p);if(preview!=null&&id.equals(preview.projectId))previews.cancel(p);GuideSession active=sessions.get(p.getUniqueId());if(active!=null&&active.projectId.equals(id))clear(p);LinkedHashMap<UUID,GuideSession> owned=projects.get(p.getUniqueId());if(owned!=null)owned.remove(id);saveSessions();p.sendMessage(Lang.text("messages.proyecto-eliminado-los-bloques-construidos-permanecen-en-el-mundo"));}
    /**
     * Turns a parse failure into the message that onCommand shows to the player.
     */
    private static int integer(String value,String problem){try{return Integer.parseInt(value);}catch(NumberFormatException e){throw new IllegalArgumentException(problem);}}
    /**
     * matchMaterial accepts names such as "stone" or "minecraft:stone". A null or unknown name
     * gives the fallback.
     */
    private static Material material(String name,Material fallback){Material material=name==null?null:Material.matchMaterial(name);return material==null?fallback:material;}
    private void help(Player player){player.sendMessage(Lang.text("messages.blockforma-create-forma-radio-hueca-maciza-material-altura"));player.sendMessage(Lang.text("messages.formas-esfera-cupula-cilindro-cono-cubo-piramide-octaedro-icosaed"));player.sendMessage(Lang.text("messages.controles-show-hide-next-prev-layer-status-clear"));}
    /**
     * Only English subcommands are suggested, although the Spanish aliases also work. Shape names
     * are offered in lower case.
     */
    @Override public List<String> onTabComplete(CommandSender sender,Command command,String alias,String[] args){if(args.length==1)return prefix(args[0],List.of("menu","projects","cancel","pause","rename","create","show","hide","next","prev","layer","status","clear"));if(args.length==2&&args[0].equalsIgnoreCase("create"))return prefix(args[1],Arrays.stream(BuildPlan.Shape.values()).map(s->s.name().toLowerCase(Locale.ROOT)).toList());if(args.length==4&&args[0].equalsIgnoreCase("create"))return prefix(args[3],List.of("hueca","maciza"));if(args.length==5&&args[0].equalsIgnoreCase("create"))return prefix(args[4],List.of("stone","glass","deepslate","quartz_block"));return List.of();}
    /**
     * The typed text is lowercased before matching because all choices are lower case.
     */
    private static List<String> prefix(String typed,List<String> choices){return choices.stream().filter(c->c.startsWith(typed.toLowerCase(Locale.ROOT))).toList();}

    GuideSession session(Player p){return sessions.get(p.getUniqueId());}
    int maxRadius(){return maxRadius;}
    int maxHeight(){return maxHeight;}
    // Slot 50 jumps to the lowest layer not yet completed.
    void menuAction(Player p,int slot){GuideSession s=required(p);switch(slot){case 45->moveLayer(p,-1);case 46->moveLayer(p,1);case 47->show(p,!s.shown);case 48->{s.autoAdvance=!s.autoAdvance;saveSessions();}case 49->status(p);case 50->{for(int y=0;y<s.plan.height();y++)if(!s.completed.contains(y)){s.layer=y;s.required=0;s.placed=0;s.scanning=true;break;}saveSessions();}}}

    // Runs every tick; the scan budget is shared among online players and progress is saved every 100 ticks when changed.
    private void tickGuides(){
        // The budget is split evenly among players: with 3 online, each gets 8192/3 = 2730. The
        // inner max avoids division by zero when nobody is online.
        ticks++;Collection<? extends Player> players=Bukkit.getOnlinePlayers();int budget=Math.max(1,8192/Math.max(1,players.size()));
        for(Player p:players){
            // An open preview takes priority, so that player's guide is neither tracked nor drawn
            // while it lasts.
            previews.check(p);if(previews.get(p)!=null){tracker.remove(p);renderer.clear(p);previews.refresh(p);continue;}
            GuideSession s=sessions.get(p.getUniqueId());if(s==null)continue;
            // Losing the permission hides the guide but keeps the session.
            if(!p.hasPermission("blockforma.use")){tracker.remove(p);renderer.clear(p);continue;}
            if(!s.shown){tracker.remove(p);renderer.clear(p);continue;}
            if(tracker.tick(p,s,budget)) progressDirty=true;
            // Markers are redrawn every fourth tick, while progress is tracked every tick.
            if(ticks%4==0) renderer.refresh(p,s);
        }
        // Changed progress is written at most once per 100 ticks, which is five seconds at 20
        // ticks per second.
        if(ticks%100==0&&progressDirty){saveSessions();progressDirty=false;}
    }

    // Marks guides touched by a block change for rescanning and reopens the affected layer.
    private void changed(Block block){
        for(GuideSession s:sessions.values()){
            if(!s.isFor(block.getWorld())) continue;
            // y is relative to the guide's origin, matching the relative coordinates that
            // plan.required checks.
            int y=block.getY()-s.originY;
            if(!s.plan.required(block.getX()-s.originX,y,block.getZ()-s.originZ)) continue;
            // Only blocks the plan requires count. The revision is bumped and, for the current
            // layer, scanning is set.
            s.revision++;
            if(y==s.layer) s.scanning=true;
            // Set.remove returns true only if the layer was marked complete, so it is reopened and
            // a save is due.
            if(s.completed.remove(y)) progressDirty=true;
        }
    }
    @EventHandler(ignoreCancelled=true,priority=EventPriority.MONITOR) public void explode(EntityExplodeEvent event){event.blockList().forEach(this::changed);}
    @EventHandler(ignoreCancelled=true,priority=EventPriority.MONITOR) public void explodeBlock(BlockExplodeEvent event){event.blockList().forEach(this::changed);}
    /**
     * Both the pushed block's old position and the position it moves to are marked changed.
     */
    @EventHandler(ignoreCancelled=true,priority=EventPriority.MONITOR) public void piston(BlockPistonExtendEvent event){event.getBlocks().forEach(b->{changed(b);changed(b.getRelative(event.getDirection()));});}
    /**
     * Uses the event direction for the neighbour, the same way as extend.
     */
    @EventHandler(ignoreCancelled=true,priority=EventPriority.MONITOR) public void pistonBack(BlockPistonRetractEvent event){event.getBlocks().forEach(b->{changed(b);changed(b.getRelative(event.getDirection()));});}
    TerrainPreview previews(){return previews;}
    /**
     * Only the height limit is checked here. The radius is not checked.
     */
    void preview(Player p,BuildPlan plan,Material material){if(plan.height()>maxHeight)throw new IllegalArgumentException(Lang.text("messages.la-forma-supera-la-altura-permitida"));previews.start(p,plan,material);tracker.remove(p);renderer.clear(p);}
    /**
     * A project preview resumes that project. A shape preview is turned back into create arguments
     * so createAt applies the same checks. HOLLOW becomes "hueca" and SOLID becomes "maciza", and
     * createAt maps them back. The origin is cloned so the new guide does not share the preview's
     * Location.
     */
    void confirmPreview(Player p){TerrainPreview.Preview v=previews.get(p);if(v==null)throw new IllegalArgumentException(Lang.text("messages.primero-abre-una-vista-previa"));if(v.projectId!=null){resumeProject(p,v.projectId);return;}if(!p.getWorld().equals(v.origin.getWorld()))throw new IllegalArgumentException(Lang.text("messages.la-vista-previa-pertenece-a-otro-mundo"));createAt(p,new String[]{"create",v.plan.shape().name(),String.valueOf(v.plan.radius()),v.plan.fill()==BuildPlan.Fill.HOLLOW?"hueca":"maciza",v.material.name(),String.valueOf(v.plan.height())},v.origin.clone());}
}
