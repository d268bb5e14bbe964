/*
 * Streams a UTF-8 tab-separated table line by line, handing each non-empty line, its fields and
 * its row number to the callback.
 */
package game.util;

import java.io.BufferedReader;

import app.debug.Log;

import callback.ArrayCallback;

import com.badlogic.gdx.files.FileHandle;

public class TableReader {
    public static boolean readTableLines(FileHandle table, boolean skipTitle, ArrayCallback arrCallback) {
        try (BufferedReader reader = table.reader(1048576,"UTF-8")) {
            int row = 0;
            if(skipTitle){
                reader.readLine();   //跳过第一行标题
                row = 1;
            }
            String line;
            // Empty lines still advance row, so row numbers match file lines, with the skipped
            // title counted as 0.
            while ((line = reader.readLine()) != null){
                if(line.isEmpty()){
                    row++;
                    continue;
                }
                // String.split drops trailing empty fields, so rows may be shorter than the
                // header.
                String[] data = line.split("\t");
                arrCallback.onEvent(line, data, row++);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(":ConfigU","读取配置[",table.path(),"]异常!",e.getMessage());
        }
        return false;
    }
}
