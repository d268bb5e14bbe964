/*
 * Immutable record pairing a level id with a reward item and a stop-if-not-claimed flag; toString
 * labels each field.
 */
package app.levelend;

import item.ItemData;

public class LevelEndVideoConfig
{
  public final int levelId;
  public final ItemData rewardItem;
  public final boolean stopIfNotClaim;
  
  public LevelEndVideoConfig(int levekId, ItemData rewardItem, boolean isStopIfNotClaim)
  {
    this.levelId = levekId;
    this.rewardItem = rewardItem;
    this.stopIfNotClaim = isStopIfNotClaim;
  }
  
  @Override
  public String toString()
  {
    return "LevelEndVideoConfig [levelId=" + this.levelId + ", rewardItem=" + this.rewardItem + ", isStopIfNotClaim=" + this.stopIfNotClaim + "]";
  }
}
