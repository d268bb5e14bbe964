/*
 * Splits a delimited config string into child nodes, one per segment, and reads them either by
 * index or in order through the public cursor. splitPath fills parts with the raw segments and
 * children with a node wrapping each one. The index getters check hasChild and fall back to null
 * or a default, while the next methods read at cursor and advance it. Each node converts its own
 * name to a number through ParseUtil with a fallback, or to an ItemData through ItemData.parse.
 */
package app.config;

import game.util.ParseUtil;
import item.ItemData;
import item.ItemDatas;

/** 按分隔符拆分的配置项*/
public class ConfigNode {

        /** 解析后拆分结构*/
        protected ConfigNode[] children;
        /** 原始字符串*/
        protected String[] parts;
        /** 顺序读取时的指针*/
        public int cursor;
        /** 配置项的名字*/
        public final String name;

        public ConfigNode(String name){
            this.name = name;
        }
        /**
         * Splits right away, so children and parts are ready for the index and cursor readers.
         */
        public ConfigNode(String name,String sep){
            this(name);
            splitPath(sep);
        }

        public ConfigNode getChild(int idx){
            if (hasChild(idx)) return children[idx];
            else return null;
        }

        public int childCount(){
            if (children!=null) return children.length;
            else return 0;
        }

        /**
         * Unlike getChild, there is no hasChild check here, so an index outside children throws;
         * nextSetting checks first.
         */
        public ItemData getSetting(int index,String sep){
            return children[index].toSetting(sep);
        }

        /**
         * The child's getTyped picks the parser from defVal's runtime type; a missing child
         * returns defVal unchanged.
         */
        public <T> T getOrDefault(int idx,T defVal){
            if (hasChild(idx)) return children[idx].getTyped(defVal);
            else return defVal;
        }

        public ConfigNode[] getChildren() {
            return children;
        }

        public boolean hasChild(int idx){
            return children!=null && idx>=0 && idx<children.length;
        }


        public ItemData nextSetting(String sep){
            // 下一个配置
            // 没有配置就返回null
            if (hasChild(cursor)) return getSetting(cursor++,sep);
            else return null;
        }

        /** 从 cursor 开始把剩余的所有段解析为一个集合, 读取后指针移到末尾之后 */
        public ItemDatas nextConfig(String sep){
            int start = cursor;
            // The range covers every part from start to the end, and cursor moves past
            // parts.length so later hasChild(cursor) checks fail and the next readers return null
            // or their defaults.
            cursor = parts.length + 1;
            return ItemDatas.parseRange(parts,start,parts.length,sep);
        }

        /**
         * cursor advances even when the child is missing; e.g. with 2 children the third call
         * returns defVal and leaves cursor at 3.
         */
        public <T> T nextOrDefault(T defVal){
            // 如果指针超出子分支范围,返回默认值
            return getOrDefault(cursor++,defVal);
        }

        public String nextText(){
            // An empty-string default sends getTyped down the String branch, so the segment's own
            // text comes back.
            return nextOrDefault("");
        }

        /**
         * 自己的name被拆分到children
         * @param sep 分割符
         * @return this*/
        public ConfigNode splitPath(String sep){
            // String.split treats sep as a regular expression and drops trailing empty segments,
            // so "a,b,," split on "," gives 2 children.
            parts = name.split(sep);
            children = new ConfigNode[parts.length];
            for (int i = 0; i < children.length; i++) {
                children[i] = new ConfigNode(parts[i]);
            }
            return this;
        }

        public float getFloat(float defVal){
            return ParseUtil.parseFloatOr(name,defVal);
        }

        public int getInt(int defVal){
            return ParseUtil.parseIntOr(name,defVal);
        }

        public long getLong(long defVal){
            return ParseUtil.parseLongOr(name,defVal);
        }

        // 按默认值的类型解析: Integer, Long, Float 或 String
        public <T> T getTyped(T defVal){
            // The class comes from defVal, so a null defVal throws here and any type other than
            // the four below reaches the RuntimeException.
            Class<T> tc = (Class<T>) defVal.getClass();
            if (tc==Integer.class) return tc.cast(getInt((Integer) defVal));
            if (tc==Long.class) return tc.cast(getLong((Long) defVal));
            if (tc== Float.class) return tc.cast(getFloat((Float) defVal));
            if (tc==String.class) return tc.cast(valueOr((String) defVal));
            throw new RuntimeException("ConfigSetStr not valid value(type)! default:"+defVal);
        }

        public String valueOr(String defVal){
            return name!=null?name:defVal;
        }

        public ItemData toSetting(String sep){
            return ItemData.parse(name,sep);
        }
    }
