/*
 * Stand-in for the handset's Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * This handset has no vibra and no lights, so each call does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
    public static void startVibra(int frequency, long duration)
    {
    }

    public static void stopVibra()
    {
    }

    public static void flashLights(long duration)
    {
    }

    public static void setLights(int light, int level)
    {
    }
}
