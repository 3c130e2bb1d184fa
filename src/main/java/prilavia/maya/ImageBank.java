/*
 * Loads the game's images from application resources and keeps them in arrays for other classes to
 * index. The constructor fills thirteen sprite frames and the UI images in slots 2 to 16.
 * loadBackground replaces the background set with one of four sets chosen by a code from -1 to 2;
 * each set has its base picture at index 0 and a different number of extra pictures. Within each
 * method every load shares one try block, so the first image that fails to load ends that method
 * and leaves that slot and all later ones null. GameTimerTask builds the bank at loading step 1,
 * and the high-score screen releases it after a finished game.
 */
package prilavia.maya;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageBank
{
    Image[] spriteFrames;
    Image[] uiImages;
    Image[] backgroundImages;

    public ImageBank(GameManager g)
    {
        // Holds 17 slots, but only 2 to 16 are filled here, so slots 0 and 1 stay null.
        uiImages = new Image[17];
        spriteFrames   = new Image[13];
        // One try covers every load, so a failure part way through leaves the remaining slots null
        // without any error being reported.
        try
        {
            // Frames 0 and 1 are the maya images, 2 to 9 are the eight jump images, and 10 to 12
            // are wave_0, maya_0 and maya_99.
            spriteFrames[0] = Image.createImage("/image/game/maya_1.png");
            spriteFrames[1] = Image.createImage("/image/game/maya_2.png");
            spriteFrames[2] = Image.createImage("/image/game/jump_1.png");
            spriteFrames[3] = Image.createImage("/image/game/jump_2.png");
            spriteFrames[4] = Image.createImage("/image/game/jump_3.png");
            spriteFrames[5] = Image.createImage("/image/game/jump_4.png");
            spriteFrames[6] = Image.createImage("/image/game/jump_5.png");
            spriteFrames[7] = Image.createImage("/image/game/jump_6.png");
            spriteFrames[8] = Image.createImage("/image/game/jump_7.png");
            spriteFrames[9] = Image.createImage("/image/game/jump_8.png");
            spriteFrames[10] = Image.createImage("/image/game/wave_0.png");
            spriteFrames[11] = Image.createImage("/image/game/maya_0.png");
            spriteFrames[12] = Image.createImage("/image/game/maya_99.png");
            
            uiImages[2]  = Image.createImage("/image/game/up.png");
            uiImages[3]  = Image.createImage("/image/game/jump.png");
            uiImages[4]  = Image.createImage("/image/game/dist.png");
            uiImages[5]  = Image.createImage("/image/game/vit.png");
            uiImages[6]  = Image.createImage("/image/menu/power.png");
            uiImages[7]  = Image.createImage("/image/menu/power_1.png");
            uiImages[8]  = Image.createImage("/image/menu/power_2.png");
            uiImages[9]  = Image.createImage("/image/menu/power_3.png");
            uiImages[10] = Image.createImage("/image/menu/power_4.png");
            uiImages[11] = Image.createImage("/image/menu/energy_1.png");
            uiImages[12] = Image.createImage("/image/menu/energy_2.png");
            uiImages[13] = Image.createImage("/image/menu/energy_3.png");
            uiImages[14] = Image.createImage("/image/game/wave_2.png");
            uiImages[15] = Image.createImage("/image/game/wave_1.png");
            uiImages[16] = Image.createImage("/image/game/boom.png");
        }
        catch(IOException e){}
    }

    /**
     * Each valid code allocates a new array, so the previous set can be collected unless held
     * elsewhere. Lengths differ by code (5, 5, 3 and 7), so callers must stay within
     * backgroundImages.length. Example: code 1 gives back2 at index 0 and the two lock images at 1
     * and 2.
     */
    void loadBackground(int back)
    {
        try
        {
            switch (back)
            {
                case -1:
                    backgroundImages = new Image[5];
                    backgroundImages[0] = Image.createImage("/image/game/back0.png");
                    backgroundImages[1] = Image.createImage("/image/game/ring_4.png");
                    backgroundImages[2] = Image.createImage("/image/game/ring_2.png");
                    backgroundImages[3] = Image.createImage("/image/game/ring_3.png");
                    backgroundImages[4] = Image.createImage("/image/game/ring_1.png");
                    break;
                case 0:
                    backgroundImages = new Image[5];
                    backgroundImages[0] = Image.createImage("/image/game/back1.png");
                    backgroundImages[1] = Image.createImage("/image/game/wall_1.png");
                    backgroundImages[2] = Image.createImage("/image/game/wall_2.png");
                    backgroundImages[3] = Image.createImage("/image/game/woman_2.png");
                    backgroundImages[4] = Image.createImage("/image/game/woman_1.png");
                    break;
                case 1:
                    backgroundImages = new Image[3];
                    backgroundImages[0] = Image.createImage("/image/game/back2.png");
                    backgroundImages[1] = Image.createImage("/image/game/lock_1.png");
                    backgroundImages[2] = Image.createImage("/image/game/lock_2.png");
                    break;
                case 2:
                    backgroundImages = new Image[7];
                    backgroundImages[0] = Image.createImage("/image/game/back4.png");
                    backgroundImages[1] = Image.createImage("/image/game/block_3.png");
                    backgroundImages[2] = Image.createImage("/image/game/block_2.png");
                    backgroundImages[3] = Image.createImage("/image/game/block_1.png");
                    backgroundImages[4] = Image.createImage("/image/game/rock.png");
                    backgroundImages[5] = Image.createImage("/image/game/whirlpool.png");
                    backgroundImages[6] = Image.createImage("/image/game/arrow.png");
                    break;
                // Any other code keeps the current array, which is null until a valid code has
                // been loaded.
                default:
                break;
            }
        }
        catch(IOException e){}
    }
}
