/*
 * Static bridge through which Lua drives one shared VoiceManager. create must run first, because
 * every other method uses sm_voiceMgr. Callbacks are the names of Lua global functions, and each
 * result is sent as one string through call2Lua, which runs it on the GL thread. Finished
 * recordings and downloaded voices are reported as "duration,path", with the duration read by
 * opening the file in MediaPlayer. A file that cannot be opened is reported as a failure.
 */
package com.galtalix.voice;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class VoiceManagerWrapper 
{
    /**
     * Set by create and left in place by destroy.
     */
    private static VoiceManager sm_voiceMgr;

    public static void create(String xxteaKey, String rootDir)
    {
        sm_voiceMgr = new VoiceManager(xxteaKey, rootDir);
        Log.i("Info", "create voice manager , voices root directory " + sm_voiceMgr.getVoiceRootDir());
    }

    public static void startRecording(final String recordName, final String onRecordFailed)
    {
        sm_voiceMgr.startRecording(recordName, new VoiceManager.IRecorderListener()
        {
            public void handleRecorderError(int errorType)
            {
                // The code is sent as a decimal string: "0" for silence or denied access, "1" for
                // a set-up failure.
                final String strErrorType = Integer.toString(errorType);
                call2Lua(onRecordFailed, strErrorType);
            }
        });
    }

    /**
     * On success, Lua receives "duration,path", such as "3200,/x/voices/a.amr". When onSuccess is
     * null, nothing is sent, even if the stop failed. A recording that cannot be played failed too.
     */
    public static void stopRecording(final String onSuccess, final String onFailed)
    {
        // Null when no recording was active, and getAudioDuration then returns -1, which leads to
        // onFailed.
        String fullPath = sm_voiceMgr.stopRecording();

        if(onSuccess != null)
        {
            final int millis = getAudioDuration(fullPath);
            if(millis >= 0)
            {
                final String pathDuration = Integer.toString(millis) + "," + fullPath;
                call2Lua(onSuccess, pathDuration);
            }
            else
            {
                Log.w("Warning ", "stop recording failed !");        
                if(onFailed != null)
                    call2Lua(onFailed, "");
            }
        }
    }

    /**
     * A null handler skips only the callback.
     */
    public static void cancelRecording(final String successHandler)
    {
        // The cancel is attempted first, and successHandler is called even when nothing was
        // recording.
        sm_voiceMgr.cancelRecording();
        if(successHandler != null)
        {
            Log.i("Info", "cancel recording ");
            call2Lua(successHandler, "");
        }
    }

    public static void postVoice(String url, String path, final String onComplete, final String onFailed)
    {
        sm_voiceMgr.postVoice(url, path, new VoiceManager.OnPostComplete()
        {
            public void execute(String date, String id)
            {
                if(onComplete != null)
                {
                    Log.i("Info", "post voice ok!");
                    // Lua receives "date,id", the pair it needs for a later queryVoice.
                    String fmtParams = date + "," + id;

                    call2Lua(onComplete, fmtParams);
                }
            }
        }, new VoiceManager.OnPostError()
        {
            public void execute(String message)
            {
                if(onFailed != null)
                {
                    Log.w("Warning", "post voice failed!");
                    call2Lua(onFailed, message);
                }
            }
        });
    }

    public static void queryVoice(String url, final String date, final String id, 
                                  final String cacheName, final String onSuccess, final String onFailed)
    {
        sm_voiceMgr.queryVoice(url, date, id, new VoiceManager.OnQuerySuccess()
        {
            public void execute(byte[] data)
            {
                // A voice that cannot be cached or played is handed to onFailed.
                String fullPath = sm_voiceMgr.cacheRecording(cacheName, data);

                if(onSuccess != null)
                {
                    Log.i("Info", "query voice ok! date " + date + " id " + id);

                    // Opening the file with MediaPlayer confirms the data is playable and yields
                    // its length in milliseconds.
                    int millis = getAudioDuration(fullPath);
                    if(millis < 0)
                    {
                        if(onFailed != null)
                            call2Lua(onFailed, "voice data error !");
                        return;
                    }
                    final String pathDuration = Integer.toString(millis) + "," + fullPath;
                    call2Lua(onSuccess, pathDuration);
                }
            }
        }, new VoiceManager.OnQueryFailed()
        {
            public void execute(String message)
            {
                if(onFailed != null)
                {
                    Log.w("Warning", "query voice failed! date " + date + " id " + id);
                    call2Lua(onFailed, message);
                }
            }
        });
    }

    private static void call2Lua(final String func, final String param)
    {
        // runOnGLThread queues the call, so Lua always runs on the GL thread, even when the result
        // arrives on a network or watcher thread.
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, param);
            }
        });
    }

    /**
     * -1 when there is no file, or MediaPlayer.create cannot open it and returns null.
     */
    static int getAudioDuration(String path)
    {
        MediaPlayer tempMP = path == null ? null : MediaPlayer.create(AppActivity.getInstance(), Uri.parse(path));
        if(tempMP == null)
            return -1;
        // The duration is in milliseconds, as the "duration,path" string expects.
        int millis = tempMP.getDuration();

        tempMP.reset();
        // The player is released right away because it was opened only to read the duration.
        tempMP.release();

        return millis;
    }

    public static void destroy()
    {
        // Removes the voices directory. sm_voiceMgr still refers to that manager, so create must
        // run again before the next recording.
        sm_voiceMgr.destory();
    }
}
