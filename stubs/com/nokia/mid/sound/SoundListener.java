/*
 * Stand-in for the handset's Nokia UI API (com.nokia.mid.sound), which no registry serves.
 */
package com.nokia.mid.sound;

public interface SoundListener
{
    void soundStateChanged(Sound sound, int event);
}
