/*
 * Downloads a batch of files into an "update" folder under the app's files directory, checks each
 * finished file against an optional size and MD5, and reports progress and results through the
 * JsProxy's dispathEvent. Call init first, because it sets up the global FileDownloader and both
 * root paths. Call setJsProxy before startList as well, because every listener callback dispatches
 * through _jsProxy. startList builds one task per URL, and all the tasks share one listener; its
 * callbacks update the per-path progress map and the remain and error counters until the last task
 * ends.
 */
package com.aldalia.test;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.download.ConnectTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateDownloader {

    /**
     * This is the shared instance, and the counters live on it, so a new startList call resets
     * them for any batch that is still running.
     */
    public static UpdateDownloader ins = new UpdateDownloader();

    /**
     * The custom creator replaces the default URL connection for every task the downloader opens,
     * with 5-second connect and read timeouts.
     */
    public void init(Activity activity){
        this.activity=activity;
        //不使用ETag
        ConnectTask.DontUseETag=true;
        final FileDownloadUrlConnection.Configuration configuration = new FileDownloadUrlConnection.Configuration()
                .connectTimeout(5000)
                .readTimeout(5000);
        FileDownloader.setupOnApplicationOnCreate(activity.getApplication())
                .connectionCreator(new FileDownloadUrlConnection
                .Creator(configuration) {
                    @Override
                    public FileDownloadConnection create(String url) throws IOException {
                        return new NoEtagFileDownloadUrlConnection(url, configuration);
                    }
                })
        .commit();
        // _rootPath builds the download and existence-check paths, while _rootPath_abs is used for
        // renames and as the canonical root in isInsideRoot.
        _rootPath = activity.getFilesDir() + "/update/";
        _rootPath_abs = activity.getFilesDir().getAbsolutePath() + "/update/";
        Log.i("UpdateDownloader","根目录=" + _rootPath);
    }

    public void setJsProxy(JsProxy jsProxy){
        _jsProxy = jsProxy;
    }


    String _rootPath;
    String _rootPath_abs;

    Activity activity;

    JsProxy _jsProxy;
    /**
     * These are per-batch counters: remain counts down from urls.length, and error counts size,
     * hash and download failures; total is only logged.
     */
    int _curDownloadErrorNum = 0;
    int _curDownloadRemainNum = 0;
    int _curDownloadTotalNum = 0;

    /**
     * This runs after each task ends, whether it completed or failed; once remain reaches zero it
     * sends ud_download_complete_all with the error count, so 3 URLs with one hash failure give
     * err_num 1. With an empty url array no task runs, so this is never reached.
     */
    void _onDownloadCompleteOne(){
        Log.w("UpdateDownloader", "test:" + _curDownloadRemainNum + ":" + _curDownloadTotalNum);
        if (_curDownloadRemainNum <= 0){
            _jsProxy.dispathEvent("ud_download_complete_all",Tools.createMap("err_num", _curDownloadErrorNum));
        }
    }

    /**
     * urls, paths and tags are parallel arrays read by the same index; each tag must be JSON
     * object text, optionally holding rawhash, size and dontCheck.
     */
    public void startList(final String[] urls, final String[] paths, final String[] tags) {
        // This holds the fraction done for each target path; because it is keyed by path, two
        // entries with the same path share one slot and count once in the average.
        final Hashtable<String, Float> progressMap = new Hashtable();

        _curDownloadRemainNum = urls.length;
        _curDownloadErrorNum = 0;

        FileDownloadListener taskDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, final int soFarBytes, final int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                Log.w("UpdateDownloader","progress=" + task.getPath() + "   " + soFarBytes + "/" + totalBytes);
                // An unknown or zero total divides by 1e11 instead of by zero, which keeps that
                // file's fraction near 0.
                float total = totalBytes > 0? totalBytes:100000000000f;
                progressMap.put(task.getPath(), soFarBytes / total);
                float overall = 0;
                Iterator iter = progressMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    float val = (float)entry.getValue();
                    overall += val;
                }
                // Overall progress is the plain mean of the per-file fractions, not weighted by
                // bytes: one file at 0.5 and one at 0 give 0.25.
                overall /= progressMap.size();
                _jsProxy.dispathEvent("ud_download_progress",Tools.createMap("value", overall));
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                Log.w("UpdateDownloader","retry task =" + task.getPath());
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                Log.w("UpdateDownloader","completed=" + task.getPath());
                // Marking the file fully done lets the overall value reach 1.0 even if the last
                // progress callback arrived before the end.
                progressMap.put(task.getPath(),  1.0f);
                float overall = 0;
                Iterator iter = progressMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    float val = (float)entry.getValue();
                    overall += val;
                }
                overall /= progressMap.size();
                _jsProxy.dispathEvent("ud_download_progress",Tools.createMap("value", overall));

                // The keyed tags are set in startList: 0 holds the expected MD5 or "", 1 the
                // expected byte size or 0, and 2 the dontCheck flag, which skips both checks.
                String rawHash = (String) task.getTag(0);
                boolean bPassed = false;
                boolean dontCheck = (Boolean)task.getTag(2);
                if (dontCheck){
                    bPassed = true;
                }else{
                    bPassed = true;
                    File fl = new File(task.getPath());
                    int checkSize = (int)task.getTag(1);
                    // A size of 0 skips the size check; a mismatch fails the file, and the hash
                    // check is then skipped.
                    if (checkSize > 0 && fl.length() != checkSize){
                        bPassed = false;
                        Log.w("UpdateDownloader","download size check error " + fl.getPath() + " size=" + fl.length() + " should equal " + task.getTag(1));
                        Toast.makeText(_jsProxy.activity,"download size check error " + fl.getPath(),Toast.LENGTH_LONG).show();
                    }
                    if (bPassed && rawHash.isEmpty() == false){
                        String curHash = FileUtils.getFileMD5ToString(fl);
                        // Case is ignored on both sides, and a null MD5 from FileUtils counts as a
                        // mismatch.
                        if (curHash == null || curHash.toLowerCase().equals(rawHash.toLowerCase()) == false){
                            Log.w("UpdateDownloader","download hash check error " + fl.getPath() + " hash=" + curHash + " should equal " + rawHash);
                            Toast.makeText(_jsProxy.activity,"download hash check error " + fl.getPath(),Toast.LENGTH_LONG).show();
                            bPassed = false;
                        }
                    }
                }

                // A failed check still counts the file as finished, but only a passing file sends
                // ud_download_complete_one with its raw JSON tag.
                _curDownloadRemainNum--;
                if (bPassed){
                    _jsProxy.dispathEvent("ud_download_complete_one",Tools.createMap("tag",task.getTag()));
                }else{
                    _curDownloadErrorNum++;
                }
                _onDownloadCompleteOne();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(final BaseDownloadTask task, final Throwable ex) {
                _curDownloadRemainNum--;
                _curDownloadErrorNum++;
                Log.w("UpdateDownloader","下载错误" + task.getPath());
                Toast.makeText(_jsProxy.activity,"下载错误" + task.getPath(),Toast.LENGTH_LONG).show();
                ex.printStackTrace();
                _jsProxy.dispathEvent("ud_download_error",Tools.createMap("url",task.getUrl(),"tag",task.getTag()));
                _onDownloadCompleteOne();
            }

            @Override
            protected void warn(final BaseDownloadTask task) {
                Log.w("UpdateDownloader","There has already had some same Tasks "+ task.getUrl());
            }
        };


        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(taskDownloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        _curDownloadTotalNum = urls.length;
        for (int i = 0; i < urls.length; i++){
            String path = _rootPath + paths[i];
            // This rejects any entry whose resolved path leaves the update root, such as "../x";
            // the throw comes before queueSet.start, so no task of the batch is started.
            if (!isInsideRoot(path)) {
                throw new IllegalArgumentException("invalid path: " + paths[i]);
            }
            BaseDownloadTask task = FileDownloader.getImpl().create(urls[i]).setPath(path).setTag(tags[i]);
            task.setAutoRetryTimes(2);
            JSONObject extraInfo = JSON.parseObject(tags[i]);
            if (extraInfo.containsKey("rawhash")) {
                //校验hash
                task.setTag(0, extraInfo.getString("rawhash"));
            }else{
                task.setTag(0,"");
            }
            if (extraInfo.containsKey("size")) {
                task.setTag(1, extraInfo.getIntValue("size"));
            }else{
                task.setTag(1, 0);
            }

            if (extraInfo.containsKey("dontCheck")){
                //是否不检验下载结果
                task.setTag(2, extraInfo.getBooleanValue("dontCheck"));
            }else{
                task.setTag(2, false);
            }
            task.removeAllHeaders("If-Match");
            // Seeding each path with 0 makes the progress average count files that have not
            // reported yet.
            progressMap.put(task.getPath(),  0f);
            tasks.add(task);
        }
        // Progress callbacks arrive at most every 16 ms, forceReDownload fetches a file again even
        // when it already exists, and downloadTogether runs the tasks in parallel.
        queueSet.setCallbackProgressMinInterval(16);
        queueSet.setAutoRetryTimes(3);
        queueSet.setForceReDownload(true);
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }

    /**
     * This returns false when either the source directory or its renamed sibling would resolve
     * outside the root: with dirPath "a" and newname "../x", the target lands beside the update
     * folder and is refused.
     */
    public boolean renameDir(String dirPath,String newname){
        dirPath = _rootPath_abs + dirPath;
        if (!isInsideRoot(dirPath)) {
            return false;
        }
        String parent = new File(dirPath).getParent();
        if (newname == null || parent == null || !isInsideRoot(parent + File.separator + newname)) {
            return false;
        }
        return FileUtils.rename(dirPath,newname);
    }

    public boolean existsFile(String path){
        path = _rootPath + path;
        if (!isInsideRoot(path)) {
            return false;
        }
        return FileUtils.isFileExists(path);
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison, and the separator suffix
     * stops a sibling such as ".../update2" from matching the root ".../update". Any IOException
     * counts as outside.
     */
    private boolean isInsideRoot(String fullPath) {
        try {
            String root = new File(_rootPath_abs).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            return target.equals(root) || target.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * This pauses every task of the shared FileDownloader instance, not only those from the last
     * startList.
     */
    public void pauseAll(){
        FileDownloader.getImpl().pauseAll();
    }
}
