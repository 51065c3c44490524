/*
 * Counts how many required cells of a session's current layer are built, scanning the layer across
 * several calls with a per-call budget, and shows the count in a boss bar for each player. tick
 * resumes a Scan, publishes its totals into the session once the whole square is covered, marks
 * the layer complete or incomplete, and may advance to the next layer. The bar shows only for six
 * seconds after activity.
 */
package net.lorrevio.blockforma;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

final class ProgressTracker {
    private static final class Scan {
        final GuideSession session; final int layer; final long revision;
        /**
         * cursor walks the plan's square row by row; unknown records that some cell lay in an
         * unloaded chunk.
         */
        int cursor; long required; long placed; boolean unknown;
        Scan(GuideSession s){session=s;layer=s.layer;revision=s.revision;}
    }
    private final Map<UUID,Scan>scans=new HashMap<>(); private final Map<UUID,BossBar>bars=new HashMap<>(); private final Map<UUID,Long>until=new HashMap<>();
    private final LongSupplier clock;
    ProgressTracker(){this(System::currentTimeMillis);} ProgressTracker(LongSupplier clock){this.clock=clock;}
    void activity(Player p){until.put(p.getUniqueId(),clock.getAsLong()+6_000);}
    boolean tick(Player player,GuideSession s,int budget){
        if(!s.isFor(player.getWorld())){remove(player);return false;}
        long before=s.placed;int previousLayer=s.layer;
        Scan scan=scans.get(player.getUniqueId());
        if(!bars.containsKey(player.getUniqueId()))activity(player);
        // A scan restarts when none exists, when it belongs to another session or when it covers
        // another layer; a layer change also resets the published counts.
        if(scan==null||scan.session!=s||scan.layer!=s.layer){boolean changedLayer=scan!=null&&scan.layer!=s.layer;scan=new Scan(s);scans.put(player.getUniqueId(),scan);if(changedLayer){s.placed=0;s.required=0;}if(s.required==0)s.scanning=true;}
        int width=2*s.plan.radius()+1,area=width*width;
        for(int i=0;scan.cursor<area&&i<budget;i++,scan.cursor++){
            // E.g. radius 2 gives width 5 and area 25, and cursor 7 maps to x=0, z=-1.
            int x=scan.cursor%width-s.plan.radius(),z=scan.cursor/width-s.plan.radius();if(!s.plan.required(x,s.layer,z))continue;scan.required++;
            // Cells in unloaded chunks still count as required but not as placed, and they keep
            // the result provisional.
            int wx=s.originX+x,wz=s.originZ+z;if(!player.getWorld().isChunkLoaded(wx>>4,wz>>4)){scan.unknown=true;continue;}
            if(ConstructionRules.built(player.getWorld().getBlockAt(wx,s.originY+s.layer,wz).getType()))scan.placed++;
        }
        boolean changed=false;
        if(scan.cursor==area){
            // Totals stay provisional if any chunk was unloaded or the session's revision changed
            // while the scan ran.
            s.placed=scan.placed;s.required=scan.required;s.scanning=scan.unknown||scan.revision!=s.revision;
            // changed is true when the layer enters or leaves the completed set; a layer with no
            // required cells is never complete.
            if(!s.scanning){boolean complete=scan.required>0&&scan.placed==scan.required;changed=complete?s.completed.add(s.layer):s.completed.remove(s.layer);
                // Auto-advance stops at the top layer, which gets a completion message instead.
                if(complete&&s.autoAdvance&&s.layer<s.plan.height()-1){player.sendMessage(Lang.text("progress.blockforma-capa-0-completada-siguiente-capa",s.layer+1));s.layer++;s.scanning=true;s.placed=0;s.required=0;changed=true;}
                else if(complete&&changed)player.sendMessage(s.completed.size()==s.plan.height()?Lang.text("progress.blockforma-construccion-terminada"):Lang.text("progress.blockforma-capa-completada"));}
            scans.remove(player.getUniqueId());
        }
        BossBar bar=bars.computeIfAbsent(player.getUniqueId(),id->{BossBar b=Bukkit.createBossBar(Lang.text("progress.blockforma"),BarColor.GREEN,BarStyle.SEGMENTED_10);b.addPlayer(player);return b;});
        if(before!=s.placed||previousLayer!=s.layer)activity(player);
        bar.setVisible(s.shown&&clock.getAsLong()<until.getOrDefault(player.getUniqueId(),0L));
        bar.setTitle(Lang.text("progress.blockforma-capa-0-1-2-3-capas-hechas",s.layer+1,s.plan.height(),s.scanning?Lang.text("progress.verificando-bloques"):Lang.text("progress.0-1-bloques",s.placed,s.required),s.completed.size()));
        // Progress is 0 when no cells are required and is capped at 1.
        bar.setProgress(s.required==0?0:Math.min(1d,(double)s.placed/s.required));return changed;
    }
    void remove(Player p){until.remove(p.getUniqueId());scans.remove(p.getUniqueId());BossBar bar=bars.remove(p.getUniqueId());if(bar!=null)bar.removeAll();}
    void clear(){until.clear();scans.clear();bars.values().forEach(BossBar::removeAll);bars.clear();}
}
