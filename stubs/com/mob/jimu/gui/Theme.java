// Stand-in for the outside GUI theme type; only CMSSDK's type bound uses it.
package com.mob.jimu.gui;

public abstract class Theme {
}
