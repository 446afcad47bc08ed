package unnamed;

/**
 * Playback settings. copyFrom must list any new field, or copies silently lose it.
 */
public class Options
{
  public long speed = 10;
  public boolean fastMode = false;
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
    speed = src.speed;
    fastMode = src.fastMode;
    soundEnabled = src.soundEnabled;
    vibrate = src.vibrate;
    loop = src.loop;
    visible=src.visible;
  }
}
