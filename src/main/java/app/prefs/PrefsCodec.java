/*
 * Converts preference data to and from a tagged binary stream. save writes a start byte 85 and the
 * build version, then for each entry a 145 marker, the key, a one-byte type tag and the value, and
 * ends with 153. load reads entries into a Preferences store, scanning for 145 markers and
 * stopping at 153 or end of input. String values go through putParsed, which tries other types
 * only if storing the string fails.
 */
package app.prefs;

import app.debug.Log;
import app.prefs2.FallbackStore;
import app.prefs2.Preference;
import com.badlogic.gdx.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class PrefsCodec {

    public static void load( Preferences dataStore,DataInputStream dis)throws  IOException{
        int mark = -1;

        while (true){

            // Any byte other than 145 or 153 is skipped, so the loop scans forward to the next
            // entry marker.
            if( (mark =dis.read())==145){ // 键值对分割符

                String key = dis.readUTF();

                int vt = dis.read();

                switch (vt){
                    case 21: // long
                        dataStore.putLong(key,dis.readLong());
                    break;

                    case 20: // int
                       dataStore.putInteger(key,dis.readInt());
                       break;

                    case 48: { // string
                        String str = dis.readUTF();
                        putParsed(dataStore, key, str);
                    }
                        break;
                    case 32: // float
                        dataStore.putFloat(key,dis.readFloat());

                        break;

                    case 17: // boolean
                        dataStore.putBoolean(key,dis.readBoolean());

                        break;

                    default:

                        // Unlisted tags, including the 50 that save writes for other value types,
                        // still have a UTF string read, keeping the stream aligned, but the value
                        // is only logged.
                        Log.debug(":MM","preference load UNKNOW type ["+key+"]["+dis.readUTF()+"]");
                }
            }else{
                if(mark ==153||mark<0) // 结束符号或数据结束
                    break;
            }
        }

    }

	public static byte[] save(FallbackStore fs, String buildVersion) {
	    ByteArrayOutputStream bops = new ByteArrayOutputStream();
	    try (DataOutputStream bos = new DataOutputStream(bops)) {
	    	
	    	bos.writeByte(85); // save start 开始符号
	    	bos.writeUTF(buildVersion);    //  ver 版本号

	    	 // Where the store declares a value type for the key, the value is read back through
	    	 // the typed getter; keys without one use the raw map value.
	    	 for (Map.Entry entry : fs.get().entrySet()) {
	    		Object value = null;
				String key = (String) entry.getKey();
				Preference.ValueType valueType = fs.getValueType(key);
	            
				if (valueType != null) {
					Class<?> clazz = valueType.valueClass;
	                   if (clazz == Boolean.class) {
					    value = fs.getBoolean(key);
					}else if (clazz == Integer.class) {
					    value = fs.getInteger(key);
					}else if (clazz == Float.class) {
					    value = fs.getFloat(key);
					}else if (clazz == Long.class) {
					    value = fs.getLong(key);
					}else{
						value = fs.getString(key);//取出数据并转换
					}
				} else {
				    value = entry.getValue();
				}
				// Null values are skipped entirely, with no marker or key written.
				if(value==null) continue;
	    		
	    		

	            bos.writeByte(145);  //save 键值对分割符   +++用于load时校验是不是正常数据
	    		bos.writeUTF(key);   //key
	    		if (value instanceof Boolean) {//value
	    			bos.writeByte(17);
	    			bos.writeBoolean((Boolean)value);
	 			}
	    		else if (value instanceof Integer) {
	    			bos.writeByte(20);
	    			bos.writeInt((Integer)value);
				}
	    		else if (value instanceof Float) {
	    			bos.writeByte(32);
					bos.writeFloat((Float)value);
				}
	    		else if (value instanceof Long) {
	    			bos.writeByte(21);
	    		    bos.writeLong((Long)value);
				}
	    		else if (value instanceof String) {
	    		    bos.writeByte(48);
	    			bos.writeUTF((String)value);
				}
	    		else {
	    		    bos.writeByte(50);
	    			bos.writeUTF(value.toString());
				}
			}
	    	bos.writeByte(153); //save end 结束符号
	 		return bops.toByteArray();
		} catch (Exception e) {e.printStackTrace();}
	    return null;
	}


	private static void putParsed(Preferences dataStore,String key, String str) {
		try {
			dataStore.putString(key, str);
		} catch (Exception e1) {
			// Reached only when putString throws. Boolean.parseBoolean accepts just "true" in any
			// case, so "trueX" is stored as false.
			if (str.startsWith("true") || str.startsWith("false")) {
				try {

					dataStore.putBoolean(key, Boolean.parseBoolean(str));

					return;
				} catch (Exception e2) {
					Log.error(":MM", "尝试兼容处理Pf读取 Bool[" + str + "]失败!");
				}
			} else {
				// A dot picks float, otherwise long and then int: "3.5" becomes a float and "42" a
				// long.
				if (str.indexOf('.')>=0) {
					try {
						dataStore.putFloat(key, Float.parseFloat(str));

						return;
					} catch (Exception e3) {
						Log.error(":MM", "尝试兼容处理Pf读取 Float[" + str + "]失败!");
					}
				} else {
					try {
						dataStore.putLong(key,Long.parseLong(str));
						return;
					} catch (Exception e3) {
						Log.error(":MM", "尝试兼容处理Pf读取 Long[" + str + "]失败!");
						try {

							dataStore.putInteger(key, Integer.parseInt(str));

							return;
						} catch (Exception e4) {
							Log.error(":MM", "尝试兼容处理Pf读取 Int[" + str + "]失败!");
						}
					}
				}
			}

			// Printed only when no fallback stored the value.
			e1.printStackTrace();

		}

	}

}
