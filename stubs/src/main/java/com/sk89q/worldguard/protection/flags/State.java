// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.protection.flags;

public enum State {
    ALLOW, DENY
}
