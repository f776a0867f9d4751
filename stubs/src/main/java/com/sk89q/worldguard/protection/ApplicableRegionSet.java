// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.flags.FlagQuery;
import com.sk89q.worldguard.protection.flags.State;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager.Region;

import java.util.List;

public class ApplicableRegionSet {
    private final List<Region> regions;

    public ApplicableRegionSet(List<Region> regions) {
        this.regions = regions;
    }

    // DENY wins over ALLOW; null when no region here sets the flag.
    public State queryFlag(FlagQuery query, StateFlag flag) {
        List<State> states = regions.stream().map(region -> region.flags().get(flag.name())).toList();
        return states.contains(State.DENY) ? State.DENY : states.contains(State.ALLOW) ? State.ALLOW : null;
    }
}
