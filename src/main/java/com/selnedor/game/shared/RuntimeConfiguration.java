/*
 * Holds one compile-time debug flag; a false constant lets javac drop guarded branches.
 */
package com.selnedor.game.shared;

public class RuntimeConfiguration
{
    public static final boolean IS_DEBUG = false;
}
