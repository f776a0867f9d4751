// Stand-in for GriefPrevention (stubs/): only what DalteDex calls, with claims set up at the stand-in console.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;

public class DataStore {
    private final List<Claim> claims = new ArrayList<>();

    public void addClaim(Claim claim) {
        claims.add(claim);
    }

    public Claim getClaimAt(World world, int x, int z, boolean ignoreHeight) {
        return claims.stream().filter(claim -> claim.contains(world, x, z)).findFirst().orElse(null);
    }
}
