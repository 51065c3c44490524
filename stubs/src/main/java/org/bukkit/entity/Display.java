// Stand-in for the Paper API (stubs/, see README): an entity that only displays something.
package org.bukkit.entity;

import org.bukkit.util.Transformation;

public interface Display extends Entity {
    void setViewRange(float range);
    void setTransformation(Transformation transformation);
}
