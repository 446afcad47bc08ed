package unnamed;

/**
 * Playback settings. copyFrom must list any new field, or copies silently lose it.
 */
public class Options
{
  public long frameDelay = 10;
  public boolean limitFrameRate = false;
  public boolean soundEnabled = true;
  public boolean vibrate = true;
  public boolean loop = false;
  public boolean visible=true; 
  
  /**
   * Copy all field from another instance into this Options instance.
   * 
   * @param src the source options object
   */
  void copyFrom(Options src) {
    frameDelay = src.frameDelay;
    limitFrameRate = src.limitFrameRate;
    soundEnabled = src.soundEnabled;
    vibrate = src.vibrate;
    loop = src.loop;
    visible=src.visible;
  }
}
