/*
 * A debug dialog that gets a fallback TTF font, either from files cached in external storage or by
 * HTTP download, and registers it with DebugFontManager under the name droidSansFallBack.ttf. Each
 * button handler checks stepState to refuse a press while a run is active, disables downloadBox,
 * and calls useLocalCache. A fetch starts only when that returns false. The async HTTP listener
 * buffers the whole body, posts progress to stepLabel, checks for a 2xx status and saves the file.
 * It then applies the TTF, or unzips the archive first, on the render thread. Log lines build up
 * in logBuilder and are shown in messageLabel.
 */
package app.debug.font;

import app.debug.DebugFontManager;
import app.debug.Log;

import app.pelrator.HighlightPressHandler;

import app.ui.text.ShadowLabel;

import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import game.util.GameUtil;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ui.widget.ImageActor;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

public class DebugOnlineFontPage extends BaseDialog {
    // step 1
    static final String[] fallbackZipUrls = { "https://www.ztxz.net.cn/wp-content/uploads/ziti/%E5%85%B6%E4%BB%96%E5%AD%97%E4%BD%93/DroidSansFallback.zip" };
    // step 2
    static final String[] fallbackTtfUrls = { "https://db.onlinewebfonts.com/t/134ea9d05db33adf680b8440f715ccf9.ttf" };

    /**
     * Deletes the cached TTF and zip from external storage, each only if it exists, and always
     * clears the registered net font name. Later runs of useLocalCache then find nothing and
     * download again.
     */
    public static void deleteOnlineFontFiles() {
        FileHandle file = Gdx.files.external("droidSansFallBack.ttf");
        if (file.exists()) {
            file.delete();

            GameUtils.showDebugText("delete online font.");
        }
        file = Gdx.files.external("droidSansFallBack.zip");
        if (file.exists()) {
            file.delete();
            GameUtils.showDebugText("delete online font zip.");
        }
        DebugFontManager.setNetFontName("");
    }








    // ui _________________________
    Group downloadBox, statusBox;
    /**
     * stepLabel shows the current step, the download progress or DONE; messageLabel shows the
     * whole accumulated log text.
     */
    ShadowLabel stepLabel, messageLabel;

    // 0正常 1准备下载
    int stepState = 0;







    /**
     * useLocalCache replaces this builder at the start of every run, so appendLog relies on that
     * call having been made at least once before.
     */
    StringBuilder logBuilder;

    /**
     * Appends one line and re-renders the full log, so messageLabel always shows every line
     * written since the last useLocalCache reset.
     */
    private void appendLog(String txt) {
        logBuilder.append(txt).append("\n");
        messageLabel.setText(logBuilder.toString());
    }

    /**
     * Sends an async GET for a plain TTF file with a 15 second timeout. The listener below reads
     * the whole body into memory. For a non-empty 2xx response it writes droidSansFallBack.ttf and
     * hands it to applyTtfFont.
     */
    private void fetchTtfFont(String fontUrl) {

        HttpRequest request = new HttpRequest("GET");
        long    t1      = System.nanoTime();
        request.setUrl(fontUrl);
        request.setTimeOut(15000);
        request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:109.0) Gecko/20100101 Firefox/112.0");
        request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8");
        request.setHeader("Accept-Language", "zh-CN,zh;q=0.8,zh-TW;q=0.7,zh-HK;q=0.5,en-US;q=0.3,en;q=0.2");
        // Identity encoding asks the server not to compress the body, so the bytes read are the
        // font file itself and can be saved unchanged.
        request.setHeader("Accept-Encoding", "identity");
        request.setHeader("Cookie", "_ga=YOUR_GA_COOKIE; __gads=YOUR_GADS_COOKIE; __gpi=YOUR_GPI_COOKIE");


        Log.debug(":DebugOnlineFont", "(", t1, ") url:[", fontUrl, "]");

        appendLog("send http request.. please wait.");

        Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(final HttpResponse res) {

                InputStream      inFile = new BufferedInputStream(res.getResultAsStream());
                byte[]           buf    = new byte[1048576];
                int              cnt;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                long total = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop. Each chunk posts a
                    // label update to the render thread, because scene2d actors are changed there
                    // and not on the network thread.
                    while ((cnt = inFile.read(buf)) > 0) {
                        bos.write(buf, 0, cnt);
                        total += cnt;

                        // A per-iteration final copy lets the runnable capture it. The unit is
                        // 1000 bytes: 2,500,000 bytes read so far shows "Download..2500KB".
                        final long _len = total / 1000;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                stepLabel.setText(" Download.." + _len + "KB");
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    appendLog("Net IO exception!" + e);
                    return;
                }
                byte[] bytes = bos.toByteArray();
                if (bytes == null) {
                    bytes = new byte[0];
                }
                long   rlen  = bytes.length;
                // The status code is logged, and a non-empty body is saved only for a 2xx
                // status.
                String state = res.getStatus().getStatusCode() + "";
                Log.debug(":DebugOnlineFont", "GetTTF length[" + rlen + "] [" + res.getHeader("content-type") + "]");

                appendLog("GetTTF[" + rlen + "]");
                // Integer division keeps only the status class. 200 and 206 give 2 and go on; 304
                // gives 3 and 404 gives 4, and both stop here after logging the code.
                if (res.getStatus().getStatusCode() / 100 != 2) {
                    appendLog("GetTTF status " + state + "!!");
                    return;
                }

                // save to file            "droidSansFallBack.ttf"
                if (rlen > 0L) {

                    // This is the same fixed external path that useLocalCache checks and
                    // deleteOnlineFontFiles removes, so a new download overwrites the cached font.
                    FileHandle ttfFile = Gdx.files.external("droidSansFallBack.ttf");

                    try (FileOutputStream fos = new FileOutputStream(ttfFile.file());) {
                        InputStream inStream = new ByteArrayInputStream(bytes);
                        buf = new byte[1048576];

                        while ((cnt = inStream.read(buf)) > 0) {
                            fos.write(buf, 0, cnt);
                        }
                        fos.flush();
                        fos.close();


                        Log.debug(":DebugOnlineFont", "saveTTF:" + ttfFile.file().getAbsolutePath());

                        appendLog("saveTTF:[" + ttfFile.file().getAbsolutePath() + "]");

                        // The listener runs off the render thread, so applyTtfFont posts the font
                        // registration and the UI updates back to that thread.
                        applyTtfFont(ttfFile);
                    } catch (Exception e) {
                        e.printStackTrace();

                        appendLog("save TTF error!:[" + e + "]");
                    }
                } else {
                    appendLog("GetTTF size 0!!");
                }
                Log.debug(":DebugOnlineFont", "GetTTF:" + state);
            }

            // Called when the request cannot complete. It only adds the cause to the log.
            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                appendLog("Network failed! " + t);
            }

            @Override
            public void cancelled() {
                appendLog("Network cancelled!");
            }
        });
    }

    /**
     * Same request and body handling as fetchTtfFont. The difference is that the body is saved as
     * droidSansFallBack.zip and then unpacked by unzipFont on the render thread.
     */
    private void fetchZipFont(String zipUrl) {

        HttpRequest request = new HttpRequest("GET");
        long    t1      = System.nanoTime();
        request.setUrl(zipUrl);
        request.setTimeOut(15000);
        request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:109.0) Gecko/20100101 Firefox/112.0");
        request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8");
        request.setHeader("Accept-Language", "zh-CN,zh;q=0.8,zh-TW;q=0.7,zh-HK;q=0.5,en-US;q=0.3,en;q=0.2");
        request.setHeader("Accept-Encoding", "identity");
        request.setHeader("Cookie", "Hm_lvt_YOUR_SITE_ID=YOUR_TIMESTAMP");


        Log.debug(":DebugOnlineFont", "(", t1, ") url:[", zipUrl, "]");

        appendLog("send http request.. please wait.");

        Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(final HttpResponse res) {

                InputStream          inFile = new BufferedInputStream(res.getResultAsStream());
                byte[]               buf    = new byte[1048576];
                int                  cnt;
                ByteArrayOutputStream    bos    = new ByteArrayOutputStream();
                long total = 0;
                try {
                    while ((cnt = inFile.read(buf)) > 0) {
                        bos.write(buf, 0, cnt);
                        total += cnt;

                        final long _len = total / 1000;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                stepLabel.setText(" Download.." + _len + "KB");
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    appendLog("Net IO exception!" + e);
                    return;
                }
                byte[] bytes = bos.toByteArray();
                if (bytes == null) {
                    bytes = new byte[0];
                }
                long   rlen  = bytes.length;
                String state = res.getStatus().getStatusCode() + "";
                Log.debug(":DebugOnlineFont", "GetZipTTF length[" + rlen + "] [" + res.getHeader("content-type") + "]");

                appendLog("GetZipTTF[" + rlen + "]");
                if (res.getStatus().getStatusCode() / 100 != 2) {
                    appendLog("GetZipTTF status " + state + "!!");
                    return;
                }

                // save to file            "droidSansFallBack.zip"
                if (rlen > 0L) {

                    final FileHandle zipFile = Gdx.files.external("droidSansFallBack.zip");

                    try (FileOutputStream fos = new FileOutputStream(zipFile.file());) {
                        InputStream inStream = new ByteArrayInputStream(bytes);
                        buf = new byte[1048576];

                        while ((cnt = inStream.read(buf)) > 0) {
                            fos.write(buf, 0, cnt);
                        }
                        fos.flush();
                        fos.close();


                        Log.debug(":DebugOnlineFont", "saveZip:" + zipFile.file().getAbsolutePath());

                        appendLog("save ZIP:[" + zipFile.file().getAbsolutePath() + "]");

                        // unzipFont changes labels, stepState and the debug font, so it runs
                        // through postRunnable. A true result has already logged success; false or
                        // an exception adds a failure line instead.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (unzipFont(zipFile)) {
                                        return;
                                    }
                                    appendLog("unzip failed.");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    appendLog("unzip error!:[" + e + "]");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                        appendLog("save ZIP error!:[" + e + "]");
                    }
                } else {
                    appendLog("GetZipTTF size 0!!");
                }
                Log.debug(":DebugOnlineFont", "GetZipTTF:" + state);

            }

            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                appendLog("Network failed! " + t);
            }

            @Override
            public void cancelled() {
                appendLog("Network cancelled!");
            }
        });
    }





    // 返回 true 表示不需要再下载
    private boolean useLocalCache() {
        // Starts a run. The label and the log are reset here, before any download output is
        // written.
        stepLabel.setText("1 - check local cache");

        logBuilder = new StringBuilder();

        // With no external storage this returns true, which callers treat as finished. No download
        // is tried and stepState goes back to 0, even though no font was set.
        if (!Gdx.files.isExternalStorageAvailable()) {
            GameUtils.showMessage("ExternalStorage invalid!");

            appendLog("ExternalStorage not avaliable!!");
            return true;
        }

        appendLog("check external storage OK..");



        // check local cache
        FileHandle cacheFile = Gdx.files.external("droidSansFallBack.ttf");
        // A cached TTF takes priority. If applying it throws, the zip cache is not tried; the
        // method falls through to return false, and the caller starts a new download.
        if (cacheFile.exists()) {
            appendLog("found local cache ttf[droidSansFallBack.ttf]..");

            try {
                DebugFontManager.setDebugFont(cacheFile);
                DebugFontManager.setNetFontName("droidSansFallBack.ttf");
                GameUtils.showMessage("Set Net Font Done!");
                appendLog("use local cache ttf[droidSansFallBack.ttf]..OK");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("use local cache ttf[droidSansFallBack.ttf]..FAILED");
                appendLog(">" + e);
            }
        } else {
            appendLog("No local cache ttf..");

            // check zip cache file  use this
            cacheFile = Gdx.files.external("droidSansFallBack.zip");
            if (cacheFile.exists()) {
                appendLog("found local cache ttf.zip[droidSansFallBack.zip]..");
                GameUtils.showMessage("ZipFile Download.. continue.");
                if (unzipFont(cacheFile)) {
                    appendLog("unzip and use font done!");
                    return true;
                } else {
                    appendLog("unzip failed.");
                }
            }
        }
        return false;
    }

    /**
     * Copies the first entry of the archive, whatever its name, to droidSansFallBack.ttf and
     * registers it as the debug font. It returns false on an IOException. It writes stepState and
     * stepLabel, so callers run it on the render thread.
     */
    private boolean unzipFont(FileHandle zipFile) {
        try {
            ZipFile file = new ZipFile(zipFile.file());
            // An empty archive makes nextElement throw NoSuchElementException, which is not an
            // IOException and so passes up to the caller.
            ZipEntry entry = file.entries().nextElement();

            System.out.println(entry.getName() + "," + entry.getSize());
            BufferedInputStream firstIs = new BufferedInputStream(file.getInputStream(entry));
            FileHandle cacheFile = Gdx.files.external("droidSansFallBack.ttf");
            FileOutputStream fos = new FileOutputStream(cacheFile.file());
            byte[] buf = new byte[1048576];
            int cnt;
            while ((cnt = firstIs.read(buf)) > 0) {
                fos.write(buf, 0, cnt);
            }

            firstIs.close();
            fos.close();

            Log.debug(":DebugOnlineFont", "unzip done!");
            appendLog("unzip done!");
            DebugFontManager.setDebugFont(cacheFile);
            DebugFontManager.setNetFontName("droidSansFallBack.ttf");
            GameUtils.showMessage("Set onlinefont done!");
            appendLog("Set onlinefont done!");

            // Ends the run, so the next button press is accepted.
            stepState = 0;

            stepLabel.setText("DONE");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void buildContent() {
        Group btnFont1, btnFont2;
        autoHideEnabled = false;

        // Actors are found by the names used in the layout JSON from getLayoutPath. A name that is
        // not in the layout gives null here.
        dialogBox = (Group) findActor("dialogBox");
        closeButton = (ImageActor) dialogBox.findActor("btnClose");
        GameUtils.resetPosition(actions, dialogBox);

        downloadBox = (Group) findActor("downloadBox");
        statusBox = (Group) findActor("statusBox");

        btnFont1 = (Group) downloadBox.findActor("btnFont1");
        btnFont2 = (Group) downloadBox.findActor("btnFont2");


        stepLabel = (ShadowLabel) statusBox.findActor("lbStep");
        messageLabel = (ShadowLabel) statusBox.findActor("lbMsg");


        // btnFont1 starts the zip route and btnFont2 the direct TTF route. Both check the local
        // cache first.
        GameUtils.addActorListener(btnFont1, new HighlightPressHandler() {
            @Override
            public void onActivate(final Actor source) {
                downloadZipFont();
            }
        });
        GameUtils.addActorListener(btnFont2, new HighlightPressHandler() {
            @Override
            public void onActivate(final Actor source) {
                downloadTtfFont();
            }
        });

    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/debug/pageDialogDebugOnlineFont.json";
    }

    /**
     * stepState is set before the cache check, so a second press during the check or the download
     * is refused. If the cache satisfies the request, stepState is reset and no request is sent.
     */
    protected void downloadZipFont() {
        if (stepState > 0) {
            GameUtils.showMessage("step is not done!");
            return;
        }
        stepState = 1;
        GameUtil.disableActor(downloadBox);
        if (useLocalCache()) {
            stepState = 0;
            return;
        }
        // Only the first URL in the array is ever tried.
        fetchZipFont( fallbackZipUrls[0]);
    }

    protected void downloadTtfFont() {
        if (stepState > 0) {
            GameUtils.showMessage("step is not done!");
            return;
        }
        stepState = 1;
        GameUtil.disableActor(downloadBox);
        if (useLocalCache()) {
            stepState = 0;
            return;
        }
        fetchTtfFont(fallbackTtfUrls[0]);
    }


    /**
     * Called from the HTTP listener thread. The font registration, the log line, the stepState
     * reset and the DONE label are all posted to the render thread.
     */
    protected void applyTtfFont(final FileHandle ttfFile) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                DebugFontManager.setDebugFont(ttfFile);
                DebugFontManager.setNetFontName("droidSansFallBack.ttf");
                GameUtils.showMessage("Set onlinefont done!");
                appendLog("Set onlinefont done!");

                stepState = 0;
                stepLabel.setText("DONE");
            }
        });
    }
}
