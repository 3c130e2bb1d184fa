/*
 * Plays short melodies in tone format. Each is stored as a hex string, turned into bytes by
 * decodeHex and passed to one reused Sound object. Priorities decide what plays: a request starts
 * only if its priority is above the current one, and the listener resets the priority to 0 when
 * the sound stops. Sound is skipped entirely while the manager's soundEnabled flag is false.
 * Vibration and backlight calls are passed straight to the device control API.
 */
package prilavia.maya;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer implements SoundListener
{
    private volatile boolean running     = true;
    private volatile int     playState   = Sound.SOUND_STOPPED;
    private          Sound   sound       = null;
    /**
     * 0 means nothing is playing; it is cleared when playback stops or fails to start.
     */
    private volatile int     currentPriority = 0;
    GameManager game;

    String[] melodies =
            {
                "024A3A59150CB5391550040009205605606E0A348000",
                "024A3A59150CB539155004000B24830C2502D000",
                "024A3A59150CB539155004001320A2D027029023025049580000",
                "024A3A59150CB539155004000D20838824AC0D45116800",
                "024A3A59150CB53915500400171CA2312144344B230D0000",
                "024A3A59150CB539155004000B20728A2B131000",
                "024A3A59150CB539155004000B1C5A04E0836D00",
                "024A3A59150CB539155004000D1C5A06E0A29030D000",
                "024A3A59150CB539155004000F1CA27049C81881268000",
                "024A3A59150CB539155004000F205E06E0A25049780000",
                "024A3A59150CB539155004001B1CA27423421049889AA288C0C20000",
                "024A3A804041330DB6A2702B427023049A8800",
                "024A3A804001924DB66285A856AA2B4274236214591A28E50000",
                "024A3A804001B20DB6A2B02D149681880000",
            };
            String introMelody =
                "024A3A59150CB539155004001318A2B02F032C38C36C2EC32800";

    SoundPlayer(GameManager g)
    {
        game = g;
    }

    /**
     * Reads each pair of characters as one byte: the first is the high nibble and the second the
     * low one, using digits and uppercase A to F. Example: "7F" gives 7 × 16 + 15 = 127, and "C8"
     * gives 200, stored as the byte -56.
     */
    private byte[] decodeHex(String hex)
    {
        byte[] bytes = new byte[hex.length()/2];
        for (int i = 0; i < hex.length(); i+=2)
        {
            char ch = hex.charAt(i+1);
            int b1;
            if (ch >= '0' && ch <= '9')
            {
                b1 = ch - '0';
            }
            else
            {
                b1 = ch - 'A' + 10;
            }
            ch = hex.charAt(i);
            if (ch >= '0' && ch <= '9')
            {
                b1 += (ch - '0') * 16;
            }
            else
            {
                b1 += (ch - 'A' + 10) * 16;
            }
            bytes[i/2] = (byte) b1;
        }
        return bytes;
    }

    /**
     * Ignores events from any other Sound object, and clears the priority so any melody can start
     * next.
     */
    public void soundStateChanged(Sound sound, int state)
    {
        if (sound == this.sound && state == Sound.SOUND_STOPPED)
        {
            setPlayState(Sound.SOUND_STOPPED);
            currentPriority = 0;
        }
    }

    private synchronized void setPlayState(int state)
    {
        playState = state;
    }

    private synchronized void setRunning(boolean r)
    {
        running = r;
    }

    void stopSound()
    {
        setRunning(true);
        if (sound != null)
        {
            sound.stop();
        }
    }

    void playIntro()
    {
        // The intro has priority 5, so only tracks 5 to 13 (priorities 6 to 14) can interrupt it.
        playSound(5, decodeHex(introMelody));
    }

    void stopVibration()
    {
        DeviceControl.stopVibra();
    }

    void pauseSound()
    {
        setRunning(false);
    }

    // a melody only starts over one of lower priority
    private void playSound(int priority, byte melody[])
    {
        // Equal priority is refused too, so asking again for a track that is already playing does
        // nothing.
        if (!game.soundEnabled || priority <= currentPriority)
        {
            return;
        }
        try
        {
            // The Sound object is built with the first melody and then re-initialised for each
            // later one.
            if (sound == null)
            {
                sound = new Sound(melody, Sound.FORMAT_TONE);
                sound.setSoundListener(this);
            }
            if (playState == Sound.SOUND_PLAYING)
            {
                sound.stop();
            }

            sound.init(melody, Sound.FORMAT_TONE);
            sound.play(1);
            
            setPlayState(Sound.SOUND_PLAYING);
            currentPriority = priority;
        }
        catch (Exception e)
        {
            // After a failure the priority returns to 0, so the next request is not blocked.
            setPlayState(Sound.SOUND_STOPPED);
            currentPriority = 0;
        }
    }

    void playTrack(int track)
    {
        // track must be 0 to 13, the indexes of melodies; its priority is track + 1.
        playSound(track + 1, decodeHex(melodies[track]));
    }

    void vibrate()
    {
        try
        {
            // Runs at strength 50 of 100 for 500 ms; failures are ignored.
            DeviceControl.startVibra(50, 500);
        }
        catch (Exception e){}
    }

    void flashLightsOnce()
    {
        DeviceControl.flashLights(250);
    }

    void setLightsDim()
    {
        DeviceControl.setLights(0, 100);
    }

    void lightsOff()
    {
        DeviceControl.setLights(0, 0);
    }

}
