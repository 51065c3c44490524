// Stand-in for the Paper API (stubs/, see README): an entity that only displays something.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Transformation;

public class Display extends Entity {
    private float viewRange = 1f;
    private Transformation transformation;
    public Display(Location location) { super(location); }
    public void setViewRange(float range) { viewRange = range; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
}
