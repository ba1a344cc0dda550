/*
 * Empty final class with no fields or methods.
 */
package com.mi.dlabs.vr.companionclient;

public final class Placeholder
{
}
