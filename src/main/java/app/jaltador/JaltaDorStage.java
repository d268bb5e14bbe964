/*
 * Runs a timed side-quest event whose levels and rewards are read once, at construction, into maps
 * keyed by level number. A stored counter holds the player's current level, and stored flags
 * record which reward levels were claimed. A win calls advanceLevel. A loss calls saveProgress,
 * which rolls the counter back to the level just after the nearest earlier level that has a
 * reward. isEnabled becomes true only after the counter exceeds the number of loaded levels and
 * every reward level is claimed. getTag reports progress as current over total.
 */
package app.jaltador;

import app.core.LevelManager;
import app.debug.DebugConfig;
import app.debug.Log;
import app.event.ActivityTimer;
import app.event.EventConfig;
import app.level.LevelInfo;
import app.level.LevelType;
import app.level.RoadAppendPoint;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.IntCounterPreference;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import jaltador.JaltaDorDialog;
import callback.ArrayCallback;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.GameUtil;
import game.util.TableReader;
import com.badlogic.gdx.files.FileHandle;
import item.ItemDatas;
import item2.AdType;
import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;
import ui.layer.BaseDialog;

/**
 * Side-quest stage event. Levels come from maps/sideQuestLevels.txt and rewards from
 * config/jaltaDor.txt, both keyed by level number. Progress and claim flags are stored under the
 * "JaltaDor" key prefix.
 */
public class JaltaDorStage extends ActivityTimer {

    /**
     * Level number to its level entry, filled from the level table; its size is used as the total
     * level count.
     */
    Map<Integer,LevelInfo> levels = new HashMap<>();
    /**
     * Level number to the reward granted after finishing that level; levels without a row here
     * give no reward.
     */
    Map<Integer,ItemDatas> rewards= new HashMap<>();
    /**
     * Persisted current level; it starts at 1 when nothing is stored and may grow past the last
     * level.
     */
    IntCounterPreference currLevel;
    /**
     * Persisted per-level claim flags, keyed by level number through the key pattern.
     */
    BoolKeyedPreference claimed;

    /**
     * Both tables are loaded before the two preferences are bound, so later reads see filled maps.
     */
    public JaltaDorStage(EventConfig config) {
        super(config);
        loadConfig();
        currLevel = new IntCounterPreference(keyPrefix() + "CurrLv", storage);
        claimed = new BoolKeyedPreference(keyPrefix() + "Claimed_%s", storage);
    }

    private void loadConfig() {
        Log.debug("JaltaDorM","载入关卡配置..");

        FileHandle file = ResourceManager.getAsset("maps/sideQuestLevels.txt");

        // A read failure is logged, not thrown, so the stage is still built with whatever lines
        // were parsed before the error.
        try (BufferedReader reader = file.reader(1024*1024,"UTF-8")) {
            // skip the header line
            reader.readLine();
            String str;
            while ((str = reader.readLine()) != null){
                parseLevelLine(str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.error("JaltaDorM","加载配置文件 [",file.path(),"]读取失败! ",ex.getMessage());
        }

        Log.debug("JaltaDorM","载入关卡奖励配置..");

        TableReader.readTableLines(ResourceManager.getAsset("config/jaltaDor.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String str, String[] args, int i) {
                // Skips empty rows; a row whose level is not above zero or whose reward does not
                // parse is dropped below, and a repeated level replaces the earlier reward.
                if(args == null || args.length < 1)return;

                int lv = ArgArrays.getInt(args,0,0);
                ItemDatas reward = ItemDatas.parse(
                        ArgArrays.getString(args,1),
                        ";",
                        ","
                );

                if(lv>0 && reward!=null){
                    rewards.put(lv,reward);
                    Log.debug("JaltaDorM","读取关卡奖励 lv["+lv+"] R:"+reward);
                }
            }
        });
    }

    /**
     * Tab-separated columns are level, file name, description and bonus score; missing numeric
     * columns default to 0. The description column is later handed to loadLevelDataFile and the
     * name to loadRoadDataFile.
     */
    private void parseLevelLine(String str) {
        String[] args = str.split("\t");
        int lv = ArgArrays.getInt(args,0,0);
        String fileName = ArgArrays.getString(args,1);
        String description = ArgArrays.getString(args,2);
        int bonusScore = ArgArrays.getInt(args,3,0);

        // A row with a missing or non-numeric level reads as 0 and is rejected; a repeated level
        // overwrites the earlier entry.
        if(lv > 0){
            LevelInfo info = new LevelInfo(lv,fileName,description,bonusScore);
            info.setType(LevelType.EventJaltaDor);
            levels.put(lv,info);
            Log.debug("JaltaDorM","加载关卡["+lv+"]("+fileName+")("+description+")");
        } else {
            Log.error("JaltaDorM","加载配置文件 line[",str,"]解析出错!");
        }
    }

    @Override
    public String getTag() {
        int maxLevel = levels.size();
        int currLv = getCurrentLevel();
        // Caps the shown level at the total, because the counter goes one past the last level once
        // everything is played; with 12 levels and a counter of 13 this shows 12/12.
        return Math.min(maxLevel,currLv)+"/"+maxLevel;
    }

    @Override
    protected String keyPrefix() {
        return "JaltaDor";
    }

    @Override
    public boolean isEnabled() {
        int levelLimit = levels.size();

        // Unfinished levels keep the event reported as not enabled.
        if(getCurrentLevel() <= levelLimit){
            return false;
        }

        // Every reward level must also be claimed.
        for(Map.Entry<Integer, ItemDatas> it:rewards.entrySet()){
            int lv = it.getKey();
            if(!isClaimed(lv)){
                return false;
            }
        }

        return true;
    }

    @Override
    public BaseDialog getResource() {
        // The dialog is shown at once, then returned to the caller.
        BaseDialog dialog = new JaltaDorDialog();
        dialog.showNow();
        return dialog;
    }

    public int getCurrentLevel(){
        return currLevel.getIntOrDefault(1);
    }

    public LevelInfo getCurrentLevelConfig(){
        return getLevelConfig(getCurrentLevel());
    }

    /**
     * Returns null for an unknown level. Map and road data are loaded on first use and cached on
     * the entry, but reloaded on every call while debug mode is active.
     */
    public LevelInfo getLevelConfig(int lv){
        LevelInfo info = levels.get(lv);
        if(info == null){
            Log.debug("JaltaDorM","获取关卡配置["+lv+"] 关卡不存在.");
            return null;
        }

        if(info.getConfig() == null || DebugConfig.active){
           info.setConfig(LevelManager.loadLevelDataFile(info.getDescription()));
           info.setLevelData(LevelManager.loadRoadDataFile(info.getName()));

           Log.debug("JaltaDorM","Debug["+DebugConfig.active+"] 读取关卡配置["+lv+"] JaltaDor["+info.getBonusScore()+"]");

           if(info.getLevelData().appendPoints == null){
               Log.debug("JaltaDorM","  >>appendPoints is NULL! ");
           }else {

              for(RoadAppendPoint p:info.getLevelData().appendPoints){
                  Log.debug("JaltaDorM"," >>AP:"+p);
              }
           }
        }

        return info;
    }

    /** Same as getLevelConfig. */
    public LevelInfo getLevelInfo(int lv){
        return getLevelConfig(lv);
    }

    /** Same as isRewardMissing: losing now would move the player back. */
    public boolean isReady() {
        return isRewardMissing();
    }

    /** Same as showLoseHint. */
    public void fillHint(Group root, ShadowLabel label) {
        showLoseHint(root, label);
    }

    /** A bird-cage level was lost: same as saveProgress. */
    public void pause() {
        saveProgress();
    }

    /** A bird-cage level was won: same as advanceLevel. */
    public void resume() {
        advanceLevel();
    }

    public ItemDatas getReward(int lv){
        return rewards.get(lv);
    }

    /**
     * Walks down from the current level and returns the first level whose previous level has a
     * reward, or 1 if none does. With rewards at 5 and 10 and the current level 8, it checks 7 and
     * then 6, finds the reward at 5, and returns 6.
     */
    public int getLastRewardLevel() {
        int currLv = getCurrentLevel();

        for (int lv = currLv; lv > 1; lv--) {
            ItemDatas reward = getReward(lv - 1);

            if (reward != null) {
                return lv;
            }
        }
        return 1;
    }

    public boolean isClaimed(int lv){
        return claimed.getBooleanOrDefault(lv,false);
    }

    /**
     * True when the level just finished has no reward, so a loss would roll back. Level 1 is never
     * missing. With a reward at 5, being on level 6 gives false and being on level 8 gives true.
     */
    public boolean isRewardMissing() {
        int currLv = getCurrentLevel();

        ItemDatas reward = getReward(currLv - 1);

        if(currLv > 1 && reward == null){
            return true;
        }

        return false;
    }

    /**
     * The rollback target comes from getLastRewardLevel and is flushed at once. When the previous
     * level has a reward, the target equals the current level and nothing is lost.
     */
    public void saveProgress() {
        AdType.prepare();

        int reLv = getLastRewardLevel();

        currLevel.putInt(reLv).flush();

    }

    /**
     * Adds no upper bound; going past the last level is what isEnabled and getTag rely on.
     */
    public void advanceLevel() {
        int currLv = getCurrentLevel();

        currLevel.putInt(currLv + 1).flush();
    }

    /**
     * The flag is flushed immediately, so a claim survives a restart.
     */
    public void markClaimed(int lv) {
        claimed.putBoolean(lv,true).flush();
    }

    /**
     * Builds the lose-hint page and fills two level labels, the level now being played and the
     * level the player would fall back to. It then centres the page on root and sets the reset
     * warning text. The page must contain lvBtn1 and lvBtn2, each with an lbLvNum label.
     */
    public void showLoseHint(Group root, ShadowLabel label) {
        Group pageBoxHint = GameUtil.newGroup();
        UiHelper.attachPage("ui_pages/events/jaltador/pageBoxLoseHint.json",pageBoxHint,null,true);

        Group lvBtn1 = (Group) pageBoxHint.findActor("lvBtn1");
        Group lvBtn2 = (Group) pageBoxHint.findActor("lvBtn2");

        ShadowLabel lb1 = (ShadowLabel) lvBtn1.findActor("lbLvNum");
        ShadowLabel lb2 = (ShadowLabel) lvBtn2.findActor("lbLvNum");

        lb1.setText(getCurrentLevel());
        lb2.setText(getLastRewardLevel());

        root.addActor(pageBoxHint);

        GameUtil.centerOnActor(pageBoxHint,root);

        label.setText(MessageStrings.progressResetWarning);
    }

}
