/*
 * Collects audio asset paths as String constants, grouped at the top level and in three nested
 * holder classes for UI, skill and ball sounds. Every field is static final and built only from
 * literals and other constants, so each is a compile-time constant that javac copies into the code
 * that reads it. Changing a path therefore means recompiling those users, not just this class.
 */
package game.config;

public class SoundPaths {

    // Directory
    public static final String dir = "sound";

    /**
     * This and the other top-level paths spell out "sound/" literally instead of using dir, so
     * changing dir moves only the two patterns and the nested classes' paths.
     */
    public static final String back = "sound/back.mp3";
    public static final String button = "sound/button.mp3";
    public static final String change = "sound/change.mp3";
    public static final String coin = "sound/coin.mp3";
    public static final String collision = "sound/collision.mp3";

    // Combo Sounds
    public static final String combo1 = "sound/combo1.mp3";
    /**
     * Each numbered constant gives the same text that comboPattern yields for its number.
     */
    public static final String combo2 = "sound/combo2.mp3";
    public static final String combo3 = "sound/combo3.mp3";
    public static final String combo4 = "sound/combo4.mp3";
    public static final String combo5 = "sound/combo5.mp3";
    /**
     * Expands to "sound/combo%d.mp3"; formatting with 3 yields "sound/combo3.mp3", the same text
     * as combo3, so the pattern and the numbered constants name the same files for 1 through 5.
     */
    public static final String comboPattern = dir + "/combo%d.mp3";

    /**
     * The numbered combo_ve constants cover 2 through 5 only, so a value from comboVePattern
     * matches one of them only for those four numbers.
     */
    public static final String combo_ve_2 = "sound/combo_ve_2.mp3";
    public static final String combo_ve_3 = "sound/combo_ve_3.mp3";
    public static final String combo_ve_4 = "sound/combo_ve_4.mp3";
    public static final String combo_ve_5 = "sound/combo_ve_5.mp3";
    public static final String comboVePattern = dir + "/combo_ve_%d.mp3";

    /**
     * Field names turn the files' hyphens into underscores, so the literal, not the identifier,
     * gives the exact file name.
     */
    public static final String fuhuo_dianjihou = "sound/fuhuo-dianjihou.mp3";
    public static final String fuhuo_jiemiantanchu = "sound/fuhuo-jiemiantanchu.mp3";
    public static final String gameover = "sound/gameover.mp3";
    public static final String gamepass = "sound/gamepass.mp3";
    public static final String jianglidaozhang = "sound/jianglidaozhang.mp3";
    public static final String tanchuang = "sound/tanchuang.mp3";
    public static final String pagechange = "sound/pagechange.mp3";

    public static final String ice = "sound/ice.mp3";
    public static final String pinwheel = "sound/pinwheel.mp3";
    public static final String rolling = "sound/rolling.mp3";
    public static final String xiaochu = "sound/xiaochu.mp3";

    public static final String prop = "sound/prop.mp3";
    public static final String rewardcoin = "sound/rewardcoin.mp3";
    public static final String mubiaozhanshi = "sound/mubiaozhanshi.mp3";
    public static final String ball_paokoushot = "sound/ball-paokoushot.mp3";
    public static final String shuangpaotai_zhuanhuan = "sound/shuangpaotai-zhuanhuan.mp3";

    // UI-specific Sounds
    public static class UiSounds {
        /**
         * Uses SoundPaths.dir explicitly because inside this class the simple name dir means the
         * nested field itself, which shadows the outer one; the result is "sound/ui", and the
         * fields below append to it.
         */
        public static final String dir = SoundPaths.dir + "/ui";
        public static final String mubiaolan_huaxia = dir + "/mubiaolan-huaxia.mp3";
        public static final String lose = dir + "/lose.mp3";
        public static final String qiu_gundong = dir + "/qiu-gundong.mp3";
        /**
         * The only path in this file with a .wav extension; every other one ends in .mp3.
         */
        public static final String win_getxingxing_wav = dir + "/win-getxingxing.wav";
        public static final String win_logo_bgm = dir + "/win-logo-bgm.mp3";
        public static final String win_logo_paokou = dir + "/win-logo-paokou.mp3";
    }

    // Skill-related Sounds
    public static class SkillSounds {
        public static final String dir = SoundPaths.dir + "/skill";
        public static final String allskill_dianji = dir + "/allskill-dianji.mp3";
        public static final String bomb = dir + "/bomb.mp3";
        public static final String caiqiu_shexian = dir + "/caiqiu-shexian.mp3";
        /**
         * The '+' is part of the file name, giving "sound/skill/caiqiu+caiqui1.mp3".
         */
        public static final String caiqiucaiqui1 = dir + "/caiqiu+caiqui1.mp3";
        public static final String chuizi_posui = dir + "/chuizi-posui.mp3";
        public static final String daodan_luoxia = dir + "/daodan-luoxia.mp3";
        public static final String huojian_tuowei = dir + "/huojian-tuowei.mp3";
        public static final String lianji_xiaofeiji_fly = dir + "/lianji-xiaofeiji-fly.mp3";
        public static final String paotai_huodejineng = dir + "/paotai-huodejineng.mp3";
        public static final String paozhang_po = dir + "/paozhang-po.mp3";
    }

    // Ball Type Sounds
    public static class BallSounds {
        public static final String dir = SoundPaths.dir + "/balls";
        public static final String beike_kai = dir + "/beike-kai.mp3";
        public static final String beike_sui = dir + "/beike-sui.mp3";
        public static final String bihetie_po = dir + "/bihetie-po.mp3";
        public static final String kouxiangtang = dir + "/kouxiangtang.mp3";
        /**
         * The two flower file names mix separators differently: this one is
         * "man-eat_flower-break.mp3" and the next is "man-eat-flower_open.mp3", so they cannot be
         * derived from one pattern.
         */
        public static final String man_eat_flower_break = dir + "/man-eat_flower-break.mp3";
        public static final String man_eat_flower_open = dir + "/man-eat-flower_open.mp3";
        public static final String maotouyingshitou_po = dir + "/maotouyingshitou-po.mp3";
        public static final String maoziqiu_po = dir + "/maoziqiu-po.mp3";
        public static final String mifeng_fei = dir + "/mifeng-fei.mp3";
        public static final String mifeng_po = dir + "/mifeng-po.mp3";
        public static final String mutong_lei_daojishizha = dir + "/mutong-lei-daojishizha.mp3";
        public static final String mutong_po = dir + "/mutong-po.mp3";
        public static final String muxinag_po = dir + "/muxinag-po.mp3";
        public static final String niaodanqiu_jindonghou = dir + "/niaodanqiu-jindonghou.mp3";
        public static final String paopaoqiu_po = dir + "/paopaoqiu-po.mp3";
        public static final String pig_po = dir + "/pig-po.mp3";
        public static final String piggyBank = dir + "/piggyBank.mp3";
        /**
         * Shares its simple name with the top-level pinwheel but resolves to
         * "sound/balls/pinwheel.mp3", not "sound/pinwheel.mp3"; the enclosing class in the
         * reference decides which path is used.
         */
        public static final String pinwheel = dir + "/pinwheel.mp3";
        public static final String sound_gem = dir + "/sound-gem.mp3";
        public static final String suolian_po = dir + "/suolian-po.mp3";
        public static final String tengman = dir + "/tengman.mp3";
        public static final String flower = dir + "/flower.mp3";
        public static final String grass = dir + "/grass.mp3";
        public static final String balloons = dir + "/balloons.mp3";
        public static final String wenhaoqiu_po = dir + "/wenhaoqiu-po.mp3";
        public static final String huan_sound = dir + "/huan-sound.mp3";
        public static final String huaping = dir + "/huaping.mp3";
        public static final String rock = dir + "/rock.mp3";
    }

}
