/*
 * Records microphone audio to 3GP/AMR files in a "voices" directory, uploads a recorded file and
 * downloads voices over HTTP. Only one recording runs at a time. startRecording creates a
 * MediaRecorder and starts a watcher thread that samples the peak amplitude every 100 ms during
 * the first second. If all ten samples are zero, it reports RECORDER_DENY_ACCESS and cancels.
 * stopRecording hands back the file path, and cancelRecording deletes the file. An upload sends
 * the raw file bytes and expects an XXTEA-encrypted, zlib-compressed JSON reply whose md5 must
 * match the file's. A query sends XXTEA-encrypted JSON holding date and id and returns the raw
 * reply body. Network calls run on new threads, and their callbacks fire there.
 */
package com.galtalix.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import junit.framework.Assert;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xxtea.XXTEA;

public class VoiceManager 
{
    /**
     * Sampling period in milliseconds. The watcher sleeps this long between amplitude reads.
     */
    private static final int CHECK_INTV = 100;
    /**
     * Length of the silence check in milliseconds. 1000 / 100 gives the ten slots of
     * m_recordVolSet.
     */
    private static final int CHECK_DURATION = 1000;

    /**
     * Codes handed to IRecorderListener: 0 when the first second was entirely silent, 1 when the
     * recorder could not be set up or started.
     */
    public static final int RECORDER_DENY_ACCESS  = 0;
    public static final int RECORDER_FATAL_EXCEPTION = 1;
    
    public interface IRecorderListener
    {
        public void handleRecorderError(int errorCode);
    }

    public interface OnPostComplete
    {
        public void execute(String date, String id);
    }

    public interface OnPostError
    {
        public void execute(String message);
    }

    public interface OnQuerySuccess
    {
        /**
         * Receives the reply body exactly as the server sent it, with no decryption.
         */
        public void execute(byte[] data);
    }

    public interface OnQueryFailed
    {
        public void execute(String message);
    }

    /**
     * The key decrypts upload replies and encrypts query requests. Constructing the manager
     * empties or creates rootDir/voices, so files left from an earlier session are removed.
     */
    public VoiceManager(String key, String rootDir)
    {
        XXTEA_KEY = key;

        this.setVoiceRootDir(rootDir + File.separator + "voices");
        
        buildVoiceRootDir();
    }

    /**
     * Only direct children are deleted, and mkdir creates only the last path level, so a missing
     * rootDir leaves no directory.
     */
    private void buildVoiceRootDir()
    {
        String voice_dir = getVoiceRootDir();

        File temp_file = new File(voice_dir);

        if (temp_file.exists())
        {
            deleteFilesInDir(temp_file);
        }
        else
        {
            temp_file.mkdir();
        }
    }

    /**
     * The assert guards against dir.list() returning null for a path that is not a directory. A
     * non-empty subdirectory fails to delete and stays.
     */
    private void deleteFilesInDir(File dir)
    {
        Assert.assertTrue("voice directory not existed!", dir.isDirectory());

        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) 
        {
            File t_f = new File(dir, children[i]);
            t_f.delete();
        }
    }
    
    /**
     * Clears the samples from a previous recording so they cannot hide silence in the new one.
     */
    private void resetVolSet()
    {
        for(int i = 0; i < m_recordVolSet.length; ++i)
            m_recordVolSet[i] = 0;
    }

    private void setVoiceRootDir(String dir)
    {
        m_voiceRootDir = dir;
    }

    /**
     * Package-private so that VoiceManagerWrapper can log the path.
     */
    String getVoiceRootDir()
    {
        return m_voiceRootDir;
    }

    /**
     * Runs on its own thread per recording and exits once m_isRecording turns false. This happens
     * either through stop or cancel, or through its own cancelRecording call after the silence
     * check.
     */
    private Runnable m_checkRoutine = new Runnable()
    {
        public void run()
        {
            while(m_isRecording)
            {
                try
                {
                    Thread.sleep(CHECK_INTV);
                    // Checked again after the sleep because the recording may have stopped
                    // meanwhile, and m_mediaRecorder may already be null.
                    if(m_isRecording)
                    {
                        if(m_recordedTime < CHECK_DURATION)
                        {
                            // getMaxAmplitude returns the peak since its previous call, so each
                            // slot covers about 100 ms. Elapsed times 0 to 900 map to slots 0 to
                            // 9.
                            m_recordVolSet[m_recordedTime / CHECK_INTV] = m_mediaRecorder.getMaxAmplitude();
                        }
                        else if(m_recordedTime == CHECK_DURATION)
                        {
                            Boolean allDeny = true;
                            for(int i = 0; i < m_recordVolSet.length; ++i)
                            {
                                allDeny = (allDeny && (m_recordVolSet[i] == 0));
                            }

                            if(allDeny)
                            {
                                if(m_recorderErrListener != null)
                                {
                                    m_recorderErrListener.handleRecorderError(RECORDER_DENY_ACCESS);
                                }
                                // Cancelling from this thread sets m_isRecording to false, which
                                // ends the loop on its next test.
                                cancelRecording();
                            }
                        }

                        // Past 1000 ms the counter keeps growing, but neither branch above matches
                        // again.
                        m_recordedTime += CHECK_INTV;
                    }
                    else
                        break;
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Ten amplitude samples, one for each 100 ms of the first second.
     */
    private int[] m_recordVolSet = new int[CHECK_DURATION / CHECK_INTV];
    /**
     * Written by the caller thread and read by the watcher thread, and it controls the watcher
     * loop.
     */
    private Boolean m_isRecording = false;
    private IRecorderListener m_recorderErrListener = null;
    /**
     * Path of the file being recorded. It is cleared by stopRecording and by a successful cancel.
     */
    private String m_currentRecordPath = null;
    private MediaRecorder m_mediaRecorder = null;
    /**
     * Milliseconds of recording counted by the watcher, in steps of CHECK_INTV.
     */
    private int m_recordedTime = 0;
    private String XXTEA_KEY;
    private String m_voiceRootDir;

    /**
     * A call made while recording is logged and ignored. On a set-up, prepare or start failure the
     * listener receives RECORDER_FATAL_EXCEPTION, m_isRecording stays false and the recorder is
     * released.
     */
    public void startRecording(String recordName, IRecorderListener listener)
    {
        if(m_isRecording)
        {
            Log.e("Error", "do not start a new recording before you stop the old one");
            return;
        }

        // This holds because every path that ends a recording, or fails to start one, nulls
        // m_mediaRecorder.
        Assert.assertTrue("media recorder is not null, when start recording!", m_mediaRecorder == null);

        m_recorderErrListener = listener;
        m_mediaRecorder = new MediaRecorder();

        try 
        {
            // setAudioSource throws a RuntimeException when the microphone is denied.
            m_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            m_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            m_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The file name is joined under the voices directory. An existing file with that name
            // becomes the output.
            m_currentRecordPath = getVoiceRootDir() + File.separator + recordName;
            m_mediaRecorder.setOutputFile(m_currentRecordPath);
            m_mediaRecorder.prepare();
            m_mediaRecorder.start();
            // This is set only after start() succeeds, so the check below releases the recorder on
            // any failure.
            m_isRecording = true;
            m_recordedTime = 0;
            resetVolSet();
            // The watcher starts after the counters are reset, so it samples from a clean state.
            new Thread(m_checkRoutine).start();
        }
        catch (RuntimeException e) 
        {
            if(m_recorderErrListener != null)
                m_recorderErrListener.handleRecorderError(RECORDER_FATAL_EXCEPTION);

            Log.e("Error", "Init Recorder Error " , e);
        } 
        catch (IOException e) 
        {
            if(m_recorderErrListener != null)
                m_recorderErrListener.handleRecorderError(RECORDER_FATAL_EXCEPTION);

            Log.e("Error", "Init Recorder Error ", e);
        }

        if(!m_isRecording)
        {
            m_mediaRecorder.release();
            m_mediaRecorder = null;
        }
    }

    /**
     * Stops the recorder and deletes the partial file. The caller thread may use it, and so may
     * the watcher when it finds silence.
     */
    public void cancelRecording()
    {
        if(!m_isRecording)
        {
            Log.e("Error", "Try to cancel a non-started recording process");

            return;
        }
        
        if(doStopRecording())
        {
            // Both asserts throw when the path is missing or no file was written.
            Assert.assertTrue("current record path is null", m_currentRecordPath != null);

            File tmpFile = new File(m_currentRecordPath);
            Assert.assertTrue("current record file cache not existed", tmpFile.exists());

            tmpFile.delete();

            m_currentRecordPath = null;
        }
    }

    /**
     * Returns false and changes nothing when no recording is active.
     */
    private Boolean doStopRecording()
    {
        if(!m_isRecording)
        {
            Log.e("Error", "try to stop a recording which is not started!");
            return false;
        }

        if(m_mediaRecorder == null)
        {
            Log.e("Error", "try to stop a non-inited media recorder!");
            return false;
        }

        // The flag is cleared before stop() so the watcher thread exits instead of reading the
        // recorder as it is released.
        m_isRecording = false;

        try
        {
            m_mediaRecorder.stop();
        }
        catch(RuntimeException e)
        {
            Log.e("Error", e.getMessage());
        }

        m_mediaRecorder.reset();
        m_mediaRecorder.release();
        m_mediaRecorder = null;

        return true;
    }

    /**
     * Returns the finished file's path and forgets it, or null when no recording was active.
     */
    public String stopRecording()
    {
        if(!doStopRecording())
        {
            return null;
        }

        String fullPath = m_currentRecordPath;
        m_currentRecordPath = null;

        return fullPath;
    }

    /**
     * Releases any recorder without stopping it, then removes the voices directory. The files are
     * deleted first because File.delete removes only an empty directory.
     */
    public void destory()
    {
        if(m_mediaRecorder != null)
        {
            m_mediaRecorder.release();
            m_mediaRecorder = null;
        }

        if(getVoiceRootDir() != null)
        {
            File f = new File(getVoiceRootDir());
            deleteFilesInDir(f);
            f.delete();
        }
    }

    /**
     * Writes data to voices/cacheId, replacing any file with that name. It returns the path, or
     * null if opening, writing or closing fails. When opening fails, fs stays null and the method
     * falls through to return null.
     */
    public String cacheRecording(String cacheId, byte[] data)
    {
        String fullPath = getVoiceRootDir() + File.separator + cacheId;

        File  f = new File(fullPath);
        if(f.exists())
        {
            f.delete();
        }
        
        FileOutputStream fs = null;

        try
        {
            fs = new FileOutputStream(f);
            fs.write(data);
        }
        catch(FileNotFoundException e1)
        {
            Log.e("Error", "Create record cache " + cacheId + " failed", e1);
        }
        catch(IOException e2)
        {
            Log.e("Error", "Write record cache " + cacheId + " failed", e2);
            fullPath = null;
        }

        if(fs != null)
        {
            try
            {
                fs.close();
                return fullPath;
            }
            catch(IOException e)
            {
                Log.e("Error", "Finish writing record cache " + cacheId + " failed", e);
            }
        }

        return null;
    }

    /**
     * Reads the whole file into one array sized to its length. It returns null when the file is
     * missing, too large or cannot be opened.
     */
    public byte[] streamRecordFile(String path)
    {
        File f = new File(path);
        if(!f.exists())
        {
            Log.e("Error", "The record that you want to streaming is not existed, path : " + path);
            return null;
        }

        // Keeps the (int) cast below from overflowing.
        if(f.length() < Integer.MAX_VALUE)
        {
            FileInputStream fi = null;
            byte[] buffer = null;
            
            try
            {
                fi = new FileInputStream(path);
                buffer = new byte[(int)f.length()];
                fi.read(buffer);
            }
            catch(FileNotFoundException e1)
            {
                Log.e("Error", "The record that you want to streaming can not be open for reading, path : " + path);
            }
            catch(IOException e2)
            {
                Log.e("Error", "The record that you want to streaming is not readable, path : " + path);
            }

            if(fi != null)
            {
                try
                {
                    fi.close();
                }
                catch(IOException e)
                {
                    Log.e("Error", "Finish steaming record file path " + path + " failed" , e);
                }
            }

            return buffer;
        }

        Log.e("Error", "The record filesize is too big!, path : " + path);
        return null;        
    }

    /**
     * The server reply is XXTEA-decrypted, then zlib-inflated, to yield the JSON bytes; null when
     * either step fails.
     */
    private byte[] parseServerResponse(byte[] responseData)
    {
        // XXTEA.decrypt returning null, as with a wrong key, ends parsing with null.
        byte[] decryptedData = XXTEA.decrypt(responseData, XXTEA_KEY);

        if(decryptedData == null)
            return null;

        // A default Inflater expects a zlib header, not raw deflate or gzip data.
        Inflater decompresser = new Inflater();
        decompresser.setInput(decryptedData);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        // The loop runs until the Inflater reports finished. Data that is not zlib, or that ends
        // before its stream does, stops it and gives null.
        while(decompresser.finished() == false)
        {
            int len = 0;
            try
            {
                len = decompresser.inflate(buf);
            }
            catch(DataFormatException e)
            {
                Log.e("Error", e.getMessage());
                break;
            }
            // Zero output while input is needed means the data ended early. needsDictionary means
            // the stream requires a preset dictionary, which this code never supplies. Without
            // these checks the loop would spin forever.
            if(len == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
                break;

            bos.write(buf, 0, len);
        }
        // finished() is read before end() because end() frees the native state.
        boolean isFinished = decompresser.finished();
        decompresser.end();
        if(!isFinished)
            return null;

        byte[] jsonData = null;
        try
        {
            jsonData = bos.toByteArray();
            bos.close();
        }
        catch(IOException e)
        {
            Log.e("Error", e.getMessage());
        }

        return jsonData;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of bytes, or "" when MD5 is unavailable.
     */
    String md5(byte[] bytes)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);

            byte[] sign = md5.digest();

            StringBuffer hash = new StringBuffer();

            for (int i = 0; i < sign.length; i++) 
            {
                // Setting bit 0x100 forces three hex digits, and substring(1, 3) keeps the last
                // two with any leading zero. For example, byte 0x0A gives "10a", which becomes
                // "0a".
                hash.append(Integer.toHexString((0x000000FF & sign[i]) | 0x100).substring(1, 3));
            }

            return hash.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return "";
    }
    
    /**
     * The file is read and hashed on the caller thread, and the upload runs on a new thread. The
     * callbacks fire on that worker thread, or on the caller thread when the file can't be read.
     */
    public void postVoice(String url, String path, OnPostComplete onComplete, OnPostError onError)
    {
        // The file is read before the thread starts, so a missing file is reported synchronously.
        byte[] data = streamRecordFile(path);

        if(data == null)
        {
            Log.e("Error", "post voice error file : " + path + " can not be streaming");
            onError.execute("post voice error file : " + path + " can not be streaming");
            return;
        }

        // This hash is later compared with the server's "md5" field to confirm that the server
        // received the same bytes.
        final String fileMD5 = md5(data);

        new Thread(new Runnable(){
            @Override
            public void run()
            {
                try 
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(url);
                    ByteArrayEntity httpEntry = new ByteArrayEntity(data);
                    httppost.setEntity(httpEntry);
                    HttpResponse response = httpclient.execute(httppost);
                    StatusLine statusLine = response.getStatusLine();
                    
                    // A non-200 status becomes an IOException, caught below, so onError receives
                    // the status reason phrase.
                    if (statusLine.getStatusCode() != HttpStatus.SC_OK) 
                    {
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                    else
                    {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        response.getEntity().writeTo(buffer);
                        byte[] deData = parseServerResponse(buffer.toByteArray());

                        if(deData != null)
                        {
                            String jsonData = null;
                            try
                            {
                                // UTF-8 is a charset every Java platform must support.
                                jsonData = new String(deData, "utf-8");
                            }
                            catch(UnsupportedEncodingException e1)
                            {
                                onError.execute("Parse json error !");
                            }

                            if(jsonData != null)
                            {
                                try
                                {
                                    JSONObject jObject = new JSONObject(jsonData);

                                    String date = null;
                                    String id = null;
                                    // A missing "md5", "date" or "id" field throws JSONException
                                    // and is reported as "Parse json error !".
                                    String serverMD5 = jObject.getString("md5");

                                    if(fileMD5.equals(serverMD5))
                                    {
                                        date = jObject.getString("date");
                                        id = jObject.getString("id");
                                        // date and id are the pair that queryVoice later sends to
                                        // fetch this voice.
                                        onComplete.execute(date, id);
                                    }
                                    else
                                    {
                                        onError.execute("md5 check error !");
                                    }
                                }
                                catch(JSONException e2)
                                {
                                    onError.execute("Parse json error !");
                                }
                            }
                        }
                        else
                        {
                            onError.execute("Parse http ack data error !");
                        }

                        buffer.close();
                    }
                }
                catch (ClientProtocolException e1) 
                {
                    onError.execute(e1.getMessage());
                    Log.e("Error ", "Post voice to " + url + " exception ", e1);
                }
                catch (IOException e2) 
                {
                    onError.execute(e2.getMessage());
                    Log.e("Error ", "Post voice to " + url + " exception ", e2);
                }
            }
        }).start();
    }

    /**
     * Builds {"date","id"}, encrypts it with XXTEA and posts it on a new thread. A 200 passes the
     * body to onSuccess. A 500 reports "SC_INTERNAL_SERVER_ERROR". Any other status becomes an
     * IOException that reports its reason phrase.
     */
    public void queryVoice(String url, String date, String id, OnQuerySuccess onSuccess, OnQueryFailed onFailed)
    {
        JSONObject jsonObj = new JSONObject();
        Boolean isSuccess = false;

        try
        {
            jsonObj.put("date", date);
            jsonObj.put("id", id);
            isSuccess = true;
        }
        catch(JSONException e)
        {
            onFailed.execute(e.getMessage());
        }

        if(isSuccess)
        {
            final String strJson = jsonObj.toString();
            new Thread(new Runnable(){
                @Override
                public void run()
                {
                    try 
                    {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(url);

                        // getBytes() uses the platform default charset.
                        byte[] data = XXTEA.encrypt(strJson.getBytes(), XXTEA_KEY);

                        ByteArrayEntity httpEntry = new ByteArrayEntity(data);

                        httppost.setEntity(httpEntry);
                        HttpResponse response = httpclient.execute(httppost);
                        StatusLine statusLine = response.getStatusLine();

                        if (statusLine.getStatusCode() == HttpStatus.SC_OK) 
                        {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            response.getEntity().writeTo(out);

                            // The body is passed on undecrypted, and the wrapper stores it
                            // directly as an audio file.
                            onSuccess.execute(out.toByteArray());
                            
                            out.close();
                        } 
                        else if(statusLine.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR)
                        {
                            onFailed.execute("SC_INTERNAL_SERVER_ERROR");
                        }
                        else
                        { 
                            response.getEntity().getContent().close();
                            throw new IOException(statusLine.getReasonPhrase());
                        }
                    } 
                    catch (ClientProtocolException e) 
                    {
                        onFailed.execute(e.getMessage());
                        Log.e("Error ", "Query voice from " + url + " exception ", e);
                    } 
                    catch (IOException e) 
                    {
                        onFailed.execute(e.getMessage());
                        Log.e("Error ", "Query voice from " + url + " exception ", e);
                    }
                }
            }).start();
        }
    }
}
