/*
 * Shared list of other games. getInstance returns the copy registered in ModuleManager, or builds
 * and registers one. Building reads a table asset, choosing the iOS file on iOS, line by line. It
 * keeps each three-column row except the one whose link equals this app's own link.
 */
package app.moregame;

import com.badlogic.gdx.files.FileHandle;
import callback.ArrayCallback;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import game.manager.ModuleManager;
import game.manager.RegionInfo;
import game.manager.ResourceManager;
import game.util.PlatformUtil;
import game.util.TableReader;

/**
 * 更多游戏列表。
 * 每个Element : 名称，图片，链接
 *
 */
public class MoreGameLinks implements Disposable {
	private Array<String[]> links = new Array<>();
	
	private MoreGameLinks() {
		loadLinks();
	}
	
	public static MoreGameLinks getInstance() {
		// The file is read only on first use; later calls return the registered instance without
		// rereading it.
		MoreGameLinks ins = ModuleManager.get(MoreGameLinks.class);
		if (ins == null) {
			ins = new MoreGameLinks();
			ModuleManager.addInstance2(MoreGameLinks.class, ins);
		}
		return ins;
	}
	
	private void loadLinks() {
		FileHandle asset = ResourceManager.getAsset(PlatformUtil.isIOS() ? "moregame/links_ios.txt" : "moregame/links.txt");
		
		TableReader.readTableLines(asset, true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] cols, int lineNum) {
				// Rows with any other column count are skipped, so every stored entry can be
				// indexed 0 to 2.
				if (cols != null && cols.length == 3) {
					// Compares the third column exactly with the platform's app link, so this game
					// never lists itself.
					if (RegionInfo.getPlatform().getAppLink().equals(cols[2])) {
						// current app link
						return;
					}
					links.add(cols);
				}
			}
		});
	}
	
	
	public Array<String[]> getLinks() {
		return links;
	}
	
	@Override
	public void dispose() {
		// nothing to do
	}
	
	public boolean hasLinks() {
		return !links.isEmpty();
	}
}
