/*
 * Downloads a URL into a file on an AsyncTask worker thread, publishing whole-percent progress and
 * returning the file path on success or null on any failure. It first makes a separate request for
 * the total length, then resumes from the existing file size with a byte Range request. Only reply
 * codes from 200 to 206 are accepted, and the body is written at the matching file offset.
 * Subclasses hook in through the AsyncTask callbacks and onObtainTotalLength.
 */
package com.milavan.sdk.config.center.biz.uploader;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

class SimpleDownloader extends AsyncTask<String, Integer, String> {

    /**
     * Used as the read buffer size and as the chunk length passed to setChunkedStreamingMode.
     */
    final int BUFFER_SIZE = 8192;
    /**
     * One buffer per task, reused for every read.
     */
    byte[] buffer = new byte[BUFFER_SIZE];

    @Override
    protected String doInBackground(String... strings) {
        // Expects two parameters: the URL and the target file path.
        String url = strings[0];
        String path = strings[1];
        try {
            // A task cancelled before its work begins returns null at once.
            if(isCancelled()){
                return null;
            }
            if(download(url, path)){
                return path;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private boolean download(String url, String filename) throws MalformedURLException {
        File file;
        // startPos is both the resume offset and the running count of bytes on disk used for
        // progress.
        long startPos = 0;
        long totalLength = 0;
        int responseCode = -1;
        URL mURL;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile outputStream = null;
        try{
            file = new File(filename);
            if (file.exists()) {
                // An existing file is treated as a partial download to resume from its end.
                startPos = file.length();
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            mURL = new URL(url);
            totalLength = getTotalLength(mURL);
            // A length of zero or less (no 200 reply, no Content-Length, or an error) ends the
            // download as a failure.
            if(totalLength <= 0){
                return false;
            }

            onObtainTotalLength(totalLength);
            // Percent is computed in long to avoid overflow: 2,500,000 of 10,000,000 bytes gives
            // 25.
            publishProgress((int)(startPos*100/totalLength));
            if (startPos == totalLength) {
                // The file is complete already; a range from its end would only be answered 416.
                return true;
            }
            conn = openConnection(mURL, startPos);

            responseCode = conn.getResponseCode();

            // Only codes 200 through 206 go on; redirects and client or server errors fail.
            if (HttpURLConnection.HTTP_OK > responseCode
                    || responseCode > HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and sends the whole file, so it is written from
                // the start.
                startPos = 0;
            }
            outputStream = new RandomAccessFile(file, "rw");
            // Writing starts at startPos, so a 206 body appends to the partial file and a 200 body
            // overwrites from the start.
            outputStream.seek(startPos);
            inputStream = conn.getInputStream();

            int count = 0;

            // Reads until read returns -1 at the end of the stream; each chunk advances startPos
            // and publishes a new percentage.
            while ((count = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                outputStream.write(buffer, 0, count);
                startPos += count;
                publishProgress((int)(startPos*100/totalLength));
            }
            return true;
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally{
            // The connection and both streams are closed on every exit, and each failure to close
            // is only printed.
            if (conn != null) {
                conn.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes its own request without a Range header; only a 200 reply's Content-Length counts, and
     * getContentLength gives -1 when that header is absent, so every other case yields -1.
     */
    private long getTotalLength(URL mURL){
        HttpURLConnection conn = null;
        long totalLength = -1;
        try{
            conn = openConnection(mURL, 0);
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                totalLength = conn.getContentLength();
            }
            return totalLength;
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            return -1;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }finally {
            if(conn != null){
                conn.disconnect();
            }
        }

    }

    /**
     * Prepares the request without connecting, since getResponseCode later connects: 60-second
     * connect and read timeouts, a fixed User-Agent, and a Range header only for a positive
     * offset, so 4096 gives bytes=4096-.
     */
    private HttpURLConnection openConnection(URL mURL, long startPos) throws IOException {
        HttpURLConnection conn;
        conn = (HttpURLConnection) mURL.openConnection();
        conn.setChunkedStreamingMode(BUFFER_SIZE);
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);

        conn.setRequestProperty("User-Agent", "NetFox");

        if(startPos > 0){
            conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");
        }

        conn.setDoInput(true);
        return conn;
    }

    /**
     * 下载开始，下载之前调用
     *
     * @param length 下载文件的总长度
     */
    protected void onObtainTotalLength(long length) {

    }
}
