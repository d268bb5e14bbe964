/*
 * Parses a ball sequence text into a tree of nodes and hands out balls from it one at a time. The
 * text is split on ';': each part but the last defines a named group as '|'-separated options,
 * each a ','-separated unit list, and the last part is the root list. A unit is a ball type
 * number, "?" for a colour from the level, or a group name, optionally followed by "*times" and
 * "&extra". Names are resolved after parsing, and next walks the root nodes in order.
 */
package app.torravan;

import app.debug.Log;
import app.ralsatix.RalsaTix;

import game.util.GameUtil;
import game.util.ParseUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BallConfigParser {
    protected ConfigNode[] root;
    protected int index;
    /**
     * One GroupRef per name, shared by every reference to it, so all uses of a name share one
     * group's state.
     */
    protected Map<String, GroupRef> groups = new HashMap<String, GroupRef>();
    /**
     * A repeated name logs a warning and the later definition replaces the earlier one.
     */
    protected Map<String, RandomGroup> groupDefs = new HashMap<String, RandomGroup>();

    /**
     * Empty or invalid text leaves an empty root, so isFinished is true at once and next returns
     * null.
     */
    public BallConfigParser(String config) {
        if (!parse(config)) {
            this.root = new ConfigNode[0];
        }
    }

    protected GroupRef getGroup(String name) {
        GroupRef result = this.groups.get(name);
        if (result == null) {
            result = new GroupRef(name);
            this.groups.put(name, result);
        }
        return result;
    }

    public int count() {
        int result = 0;
        for (ConfigNode node : this.root) {
            result += node.count();
        }
        return result;
    }

    public boolean isFinished() {
        return this.index >= this.root.length;
    }

    /**
     * Only a letter a-z or A-Z starts a group name; digits, '?' and '-' do not.
     */
    protected boolean isIdentifierStart(String content) {
        char ch = content.charAt(0);
        boolean isDigit = ch >= '0' && ch <= '9';
        if (isDigit) {
            return false;
        }
        boolean isLowerLetter = ch >= 'a' && ch <= 'z';
        if (isLowerLetter) {
            return true;
        }
        boolean isUpperLetter = ch >= 'A' && ch <= 'Z';
        return isUpperLetter;
    }

    /**
     * Equal set sizes plus a definition for every reference mean the referenced and defined names
     * match exactly. Any mismatch throws, and parse turns that into a false result.
     */
    protected void checkGroups() {
        Set<String> groupRefs = this.groups.keySet();
        Set<String> groupDefs = this.groupDefs.keySet();

        if (groupRefs.size() != groupDefs.size()) {
            Log.warn(":TorraVanArrSet", "组定义和引用不匹配!");
            Log.warn(":TorraVanArrSet", "组定义[", groupDefs, "]");
            Log.warn(":TorraVanArrSet", "组引用[", groupRefs, "]");
            throw new RuntimeException("配置不正确!");
        }
        for (String name : groupRefs) {
            GroupRef ref = this.groups.get(name);
            RandomGroup g = this.groupDefs.get(name);
            if (g == null) {
                Log.error(":TorraVanArrSet", "引用组[", name, "]没有定义!");
                throw new RuntimeException("引用组[" + name + "]没有定义!");
            }
            ref.setGroup(g);
        }
    }

    /**
     * The index moves on only after the current root node reports finished.
     */
    public RalsaTix next(RalsaTix before) {
        if (this.index < this.root.length) {
            RalsaTix result = this.root[this.index].next(before);
            if (this.root[this.index].isFinished()) {
                this.index++;
            }
            return result;
        }
        return null;
    }

    /**
     * "?" gives type 0; any other text must parse to a positive integer, else null, which the
     * caller turns into an error.
     */
    protected BallUnit createLeaf(String content, int count, int extras) {
        if ("?".equals(content)) {
            return new BallUnit(0, count, extras);
        }
        int type = ParseUtil.parseIntOr(content, 0);
        return type > 0 ? new BallUnit(type, count, extras) : null;
    }

    protected void parseGroupDef(String text) {
        int eq = text.indexOf('=');
        if (eq <= 0) {
            throw new RuntimeException("组配置不正确![" + text + "]");
        }
        String name = text.substring(0, eq);
        if (this.groupDefs.containsKey(name)) {
            Log.warn(":TorraVanArrSet", "存在重复的组配置 , 组[", name, "](", text, ")");
        }
        String[] opts = text.substring(eq + 1).split("\\|");
        ConfigNode[][] parsed = new ConfigNode[opts.length][];
        for (int i = 0; i < opts.length; i++) {
            parsed[i] = this.parseUnits(opts[i]);
        }
        RandomGroup group = new RandomGroup(parsed);
        this.groupDefs.put(name, group);
    }

    protected ConfigNode parseUnit(String token) {
        if (GameUtil.isEmptyString(token)) {
            throw new RuntimeException("单元配置为空!");
        }
        // Example "1*3&2": star 1, key "1", repVal "3&2", amp 1, giving type 1 three times with
        // extra 2. "A*2" gives group A twice.
        int star = token.lastIndexOf('*');
        if (star < 0) {
            if (this.isIdentifierStart(token)) {
                GroupRef ref = this.getGroup(token);
                return new RepeatGroup(ref, 1);
            }
            BallUnit u = this.createLeaf(token, 1, 0);
            if (u == null) {
                throw new RuntimeException("单元配置错误![" + token + "]");
            }
            return u;
        }
        String key = token.substring(0, star);
        String repVal = token.substring(star + 1);
        int times;
        int extras = 0;
        int amp = repVal.lastIndexOf('&');
        // A leading '&' (amp 0) is not treated as a separator, so "&2" parses as times 0 and
        // throws.
        if (amp > 0) {
            times = ParseUtil.parseIntOr(repVal.substring(0, amp), 0);
            extras = ParseUtil.parseIntOr(repVal.substring(amp + 1), 0);
            if (extras < 1) {
                throw new RuntimeException("单元配置错误![" + token + "]");
            }
        } else {
            times = ParseUtil.parseIntOr(repVal, 0);
        }
        if (times < 1) {
            throw new RuntimeException("单元配置错误![" + token + "]");
        }
        if (this.isIdentifierStart(key)) {
            GroupRef ref = this.getGroup(key);
            return new RepeatGroup(ref, times);
        }
        BallUnit u = this.createLeaf(key, times, extras);
        if (u == null) {
            throw new RuntimeException("单元配置错误![" + token + "]");
        }
        return u;
    }

    protected ConfigNode[] parseUnits(String text) {
        String[] tokens = text.split(",");
        ConfigNode[] result = new ConfigNode[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            result[i] = this.parseUnit(tokens[i]);
        }
        return result;
    }

    protected void setRoot(String text) {
        this.root = this.parseUnits(text);
    }

    public boolean parse(String config) {
        if (GameUtil.isEmptyString(config)) {
            return false;
        } else {
            try {
                // Example "A=1,2|3;A*2,4": A has options [1,2] and [3], and the root is two passes
                // of A followed by one ball of type 4.
                String[] layers = config.split(";");
                for (int i = 0; i < layers.length - 1; i++) {
                    this.parseGroupDef(layers[i]);
                }
                this.setRoot(layers[layers.length - 1]);
                this.checkGroups();
                return true;
            } catch (Exception exc) {
                exc.printStackTrace();
                Log.error(":TorraVanArrSet", "解析出错 config[", config, "]");
                return false;
            }
        }
    }
}
