/*
 * Speaks one string aloud. The constructor raises the music stream to maximum and creates the
 * engine; onInit sets US English and a slower rate and calls speak; speak requests transient audio
 * focus and speaks on the music stream. When the utterance finishes, onDone turns Bluetooth SCO
 * off and destroy releases focus and shuts the engine down. mTts, mAudioManager and
 * mSpeechProgress are static, so a newer instance replaces the engine that destroy acts on.
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class supports Talking Speech
 *
 */
public class MyTTS implements TextToSpeech.OnInitListener {

    private static final String LOG_TAG = "BLETestAppTimeNotif";
    private static final boolean DEBUG  = true;

    private static AudioManager  mAudioManager;
    // Utterance identifier passed to the TTS engine.
    private static final String  UNIQUE_TTS_ID = "MyUniqueTTSId";

    private String               ttsString;
    public static TextToSpeech   mTts          = null;
    private boolean              ready         = false;
    public static boolean        mSpeechProgress = false;
    
    /**
     * Creates the TTS engine and speaks the text once it is initialised.
     * 
     * @param context
     * @param ttsString text to speak
     */
    public MyTTS(Context context, String ttsString) {
        this.ttsString = ttsString;
        mTts = new TextToSpeech(context, this);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flag 0 changes the volume without showing the volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        if (DEBUG)
            Log.v(LOG_TAG, "TTS start:" + ttsString);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            ready = true;
            if (DEBUG)
                Log.v(LOG_TAG, "TTS init");
            // Registered before speak so the done callback is in place for the utterance.
            mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onError(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    if (DEBUG)
                        Log.v(LOG_TAG, "TTS done");
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                    destroy();
                }
            });
            // Speak only if US English is available.
            int result = mTts.setLanguage(Locale.US);
            // When US English is unavailable nothing is spoken and mSpeechProgress stays false, so
            // destroy does nothing.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(LOG_TAG, "This Language is not supported");
            }
            else {
                // 1.0 is normal speed, so 0.8 speaks at 80%.
                mTts.setSpeechRate((float) 0.8);
                speak();
            }
        }
        else {
            ready = false;
        }
    }

    public static void destroy() {
        // Clearing the flag first makes a second call a no-op, for example one from onDone after a
        // caller has already destroyed the engine.
        if(mSpeechProgress == true) {
            mSpeechProgress = false;
            // Passing null matches the null listener given to requestAudioFocus in speak.
            mAudioManager.abandonAudioFocus(null);
            if(mTts != null) {
                if (DEBUG)
                    Log.v(LOG_TAG, "TTS Destory");
                mTts.stop();
                mTts.shutdown();
            }
            else {
                if (DEBUG)
                    Log.v(LOG_TAG, "TTS Destory: class null");
            }
        }
    }

    public void pause(int duration) {
        // Queues duration milliseconds of silence after whatever is already queued.
        mTts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
    }

    public void speak() {

        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        /* Speak only once the TTS engine is initialised */
        if (ready) {
            if (DEBUG)
                Log.v(LOG_TAG, "Speaking Text:" + ttsString);
            // The UtteranceProgressListener callbacks, including onDone, fire only for utterances
            // that carry an ID.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UNIQUE_TTS_ID);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            // Set before speaking so destroy, run from onDone, finds it true.
            mSpeechProgress = true;
            mTts.speak(ttsString, TextToSpeech.QUEUE_FLUSH, // clear existing queue
                    myHashAlarm);
        }
    }

}
