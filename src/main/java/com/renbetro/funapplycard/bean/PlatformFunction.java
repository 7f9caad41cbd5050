package com.renbetro.funapplycard.bean;

/**
 * A platform function; only named by IMain.
 */
public class PlatformFunction {
}
