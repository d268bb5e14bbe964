/*
 * Loads a Facebook user's profile through the shared session and caches that user's picture on
 * disk. fetchUser queries the Graph path for the given id, or "me" when none is given. It stores
 * the returned name in the default preferences under the user id, starts fetchPicture and reports
 * the outcome on the render thread. fetchPicture downloads the picture with the session token,
 * records the attempt time per user in the levels preferences and writes the image as the uid plus
 * ".jpg" in the game data directory.
 */
package app.facebook;

import callback.ValueCallback;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import game.manager.RegionInfo;
import game.manager.ResourceManager;

import game.util.ParseUtil;

import app.debug.Log;
import app.prefs2.PrefsRegistry;
import app.storage.GameDataPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

public class FacebookProfileHelper {
	/**
	 * Posts the result to Gdx.app so callbacks run on the render thread; a null callback is
	 * allowed and ignored.
	 */
	private static void postResult(final ValueCallback<Boolean> callback,final boolean rs){
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(callback != null) callback.onResult(rs);
			}
		});	
	}
	
	protected static void logEvent(String uid){
		ResourceManager.find("FBUPIC_"+uid);
	}

	/**
	 * FacebookSessionHolder must already hold a session, since getSession() is used directly.
	 */
	public static void fetchUser(String glbId,final ValueCallback<Boolean> callback){
		GraphRequest request = new GraphRequest();

		if(glbId == null || glbId.length() == 0){
			request.withPath("me");
		}else{
			request.withPath(glbId);
		}
		request.withEnable();
		FacebookSessionHolder.getSession().execute(request, new RequestCallback<GraphUserResponse>() {
			@Override
			public void onFailure(Throwable cause) {
				postResult(callback, false);
			}
			
			@Override
			public void onError(FacebookError cause) {
				postResult(callback, false);
				Log.error(this,"onError:",cause.getMessage());
			}
			
			@Override
			public void onSuccess(GraphUserResponse rs) {
				// Any exception while reading the user or storing the name reports false instead
				// of escaping the callback.
				try{
					JsonValue player = rs.getUser();
					String id = player.getString("id");
					String name = player.getString("name");

					FacebookProfileHelper.fetchPicture(id);
					PrefsRegistry.getDefaultStore().putString(id, name);

					postResult(callback,true);
				}catch(Exception e){
					e.printStackTrace();
					postResult(callback,false);
				}
			}
			
			@Override
			public void onCancel() {
				postResult(callback, false);	
			}
		});
	}

    private static void downloadPicture(final String uid,final ValueCallback<Boolean> callback,boolean mustDownload)
    {
    	if(uid != null && uid.length() != 0)
        {
        	// The download runs when the picture is stale or when mustDownload is false;
        	// fetchPicture passes false, so its calls always pass this check.
        	if(isPictureStale(uid) || (!mustDownload)){
        	if(RegionInfo.isChina()){
        		System.out.println("facebook not connect");
        	  }else{
              // Stored in seconds before the request is sent, so it marks the attempt, not a
              // successful save.
              PrefsRegistry.getLevels().putLong("userhead_"+uid+"_time", TimeUtils.millis()/1000);
        	  String imgAddr="https://graph.facebook.com/" +uid+ "/picture?type=normal&access_token=" +FacebookSessionHolder.getSession().getTokenData().toKey();
        	  final String filePath=GameDataPaths.getDataDirectory()+uid+".jpg";
        	  com.badlogic.gdx.Net.HttpRequest req = new com.badlogic.gdx.Net.HttpRequest();
        	  req.setMethod("GET");
        	  req.setUrl(imgAddr);
        	  req.setTimeOut(5000);
          	Gdx.net.sendHttpRequest(req,new HttpResponseListener(){
				@Override
				public void handleHttpResponse(HttpResponse hr) {
					if (hr.getStatus().getStatusCode() == 200) {
						try{
							String size=hr.getHeader("content-length");
							// -1 is the fallback given to parseLongOr, and no file length is
							// negative, so a missing length makes savePicture always rewrite the
							// file.
							long len=ParseUtil.parseLongOr(size,-1);
							savePicture(filePath,len,hr.getResultAsStream());
							logEvent(uid);
						} catch(Exception e){
							// a failed download leaves the old picture in place
						}
					}
				}
				@Override
				public void failed(Throwable ex){
				}
				// Like failed(), a cancelled download leaves the file untouched.
				@Override
				public void cancelled(){
				}
			});
        	  
          }
        }
      }
        
    }
	public static void fetchPicture(String uid) {
		downloadPicture(uid,null,false);
	}
	/**
	 * Stale when no time was ever stored or at least an hour has passed: stored 1000 and now 4599
	 * gives 3599 s, still fresh; at 4600 it is stale.
	 */
	private static boolean isPictureStale(String uid) {
         long time = PrefsRegistry.getLevels().getLong("userhead_"+uid+"_time", 0L);
         if(time == 0L){
          return true;  
      }else{
    	  long interval=System.currentTimeMillis()/1000 - time;
          if(interval < 60*60){
       	  return false;
          }else{
       	  return true;
         }
        }
	}
	/**
	 * Builds a fresh single-entry scope list on each call, so callers may modify it.
	 */
	public static Array<String> newPublicProfileScope(){
		Array<String> scope = new Array<String>();
		scope.add("public_profile");
		return scope;
	}
	
	/**
	 * Copies the whole stream into memory in reads of up to 1024 bytes until read returns -1.
	 */
	private static byte[] readAllBytes(InputStream is)throws Exception{
	      ByteArrayOutputStream bos=new ByteArrayOutputStream();
	      byte[] buf=new byte[1024];
	      int len=0;
	      while((len=is.read(buf))!=-1){
	      bos.write(buf,0,len);
	      }
	      bos.close();
	      return bos.toByteArray();
	     }
	private static void savePicture(String filePath,long size,InputStream ios) throws IOException {

                 File file=new File(filePath);
                 // An existing file with the same byte count as the response length is kept and
                 // the stream is left unread.
                 if(file.exists() && (file.length()==size))
                {
                     return;
                }
                    if (file.exists()) {
                        file.delete();
                    }
                     File father = file.getParentFile();
                     if (!father.exists()) {
						 father.mkdirs();
                     }
                     file.createNewFile();
                     FileOutputStream fos=new FileOutputStream(filePath);
                 try{
                	  fos.write(readAllBytes(ios));
                	  fos.flush();
               	      fos.close();
                	  Log.debug("FBUtils", "save okay " +filePath+ " len:"+ size);
                 }catch(Exception e)
                   {
                	  // A failed write removes the partial file, so no picture remains for this
                	  // uid.
                	  file.delete();
                      Log.error("FBUtils", "save fail "+filePath, e);
                   }
	}
}
