package com.example.xylogistiics.GPS;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音播报: speaks the navigation texts handed over from the INaviInfoCallback screens with the
 * system TextToSpeech engine (Chinese). One instance for the app; init() opens the engine,
 * destroy() shuts it, and texts arriving while it is shut are dropped.
 */
public class AmapTTSController {

    private static AmapTTSController instance;

    private final Context context;
    private TextToSpeech tts;
    private boolean ready;

    private AmapTTSController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AmapTTSController getInstance(Context context) {
        if (instance == null) {
            instance = new AmapTTSController(context);
        }
        return instance;
    }

    public void init() {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINA);
                    ready = true;
                }
            }
        });
    }

    public void onGetNavigationText(String text) {
        if (tts != null && ready && text != null) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }
}
