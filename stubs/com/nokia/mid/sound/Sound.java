/*
 * Stand-in for the handset's Nokia UI API (com.nokia.mid.sound), which no registry serves.
 * A handset with no speaker: the tune is not read. play reports SOUND_PLAYING and, once the
 * tune has run its time (100 ms for each byte), SOUND_STOPPED. stop ends it at once; a tune
 * that was stopped or replaced by init reports no later end.
 */
package com.nokia.mid.sound;

import java.util.Timer;
import java.util.TimerTask;

public class Sound
{
    public static final int FORMAT_TONE   = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private static final Timer clock = new Timer(true);

    private SoundListener listener;
    private int           length;
    private TimerTask     end;

    public Sound(byte[] data, int type)
    {
        init(data, type);
    }

    public synchronized void init(byte[] data, int type)
    {
        cancelEnd();
        length = data.length;
    }

    public void setSoundListener(SoundListener l)
    {
        listener = l;
    }

    public void play(int loop)
    {
        synchronized (this)
        {
            cancelEnd();
            end = new TimerTask()
            {
                public void run()
                {
                    synchronized (Sound.this)
                    {
                        if (end != this)
                        {
                            return;
                        }
                        end = null;
                    }
                    report(SOUND_STOPPED);
                }
            };
            clock.schedule(end, length * 100L);
        }
        report(SOUND_PLAYING);
    }

    public void stop()
    {
        if (cancelEnd())
        {
            report(SOUND_STOPPED);
        }
    }

    private synchronized boolean cancelEnd()
    {
        if (end == null)
        {
            return false;
        }
        end.cancel();
        end = null;
        return true;
    }

    private void report(int event)
    {
        if (listener != null)
        {
            listener.soundStateChanged(this, event);
        }
    }
}
