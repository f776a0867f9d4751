// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegionManager {
    // A cuboid region: corners as x1, y1, z1, x2, y2, z2, and the states its flags are set to.
    public record Region(String id, double[] corners, Map<String, State> flags) {
        boolean contains(Location point) {
            double[] at = {point.x(), point.y(), point.z()};
            for (int axis = 0; axis < 3; axis++) {
                if (at[axis] < Math.min(corners[axis], corners[axis + 3]) || at[axis] > Math.max(corners[axis], corners[axis + 3])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final List<Region> regions = new ArrayList<>();

    public void addRegion(String id, double[] corners, Map<String, State> flags) {
        regions.add(new Region(id, corners, flags));
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(regions.stream().filter(region -> region.contains(location)).toList());
    }
}
