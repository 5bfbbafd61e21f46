// Stand-in for the outside marker interface that tells the shrinker to keep a class's public members.
package com.mob.tools.proguard;

public interface PublicMemberKeeper {
}
