/*
 * Runs speech input for a survey screen. startRecording starts a free-form zh-CN recognition that
 * returns one result, and the recognizer's callbacks come back to this object. Volume levels and
 * the recognized phrase go to the attached SurveyView, while errors show a toast on the activity.
 * release tears the recognizer down and detaches the view, and a later startRecording builds a new
 * recognizer.
 */
package com.dradania.mdc.expert.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import com.dradania.mdc.expert.activity.SurveyActivity;

import java.util.ArrayList;

/**
 * 语音录入：按住录音，音量交给界面显示，识别出的词作为标签插入，再保存草稿。
 * Recognition is Android's own SpeechRecognizer.
 */
public class SurveyPresenter implements RecognitionListener {

    public interface SurveyView {
        void onRecordVolumeChanged(int volume);

        void insertTag(String tag);

        void onTagSelected(String tag);

        void showMessage(String text);

        void showError(String error);
    }

    private final SurveyActivity activity;
    private SurveyView view;
    private SpeechRecognizer recognizer;

    public SurveyPresenter(SurveyActivity activity) {
        this.activity = activity;
    }

    public void setView(SurveyView view) {
        this.view = view;
    }

    public void startRecording() {
        // Created on first use and then reused, with this presenter as its only listener.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
    }

    public void stopRecording() {
        if (recognizer != null) {
            // Ends listening; any results still arrive through onResults.
            recognizer.stopListening();
        }
    }

    /**
     * 保存草稿：把当前内容存到本地调研记录
     */
    public void saveDraft() {
        activity.saveSurvey();
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        // Clearing view makes later callbacks skip their UI updates.
        view = null;
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // rmsdB runs from about -2 to 10; the recorder view's range is 20 to 500.
        if (view != null) {
            // Scaled by 50, so 4 dB gives 200 and 10 dB gives 500.
            view.onRecordVolumeChanged((int) (rmsdB * 50));
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (view == null || words == null || words.isEmpty()) {
            return;
        }
        // Only a trailing run of punctuation and whitespace is cut, so "abc?! " becomes "abc"
        // while inner marks stay.
        String word = words.get(0).replaceAll("[，。,.!?！？\\s]+$", "");
        view.insertTag(word);
    }

    @Override
    public void onError(int error) {
        // Shown for every error code, and even after release, since it does not go through view.
        Toast.makeText(activity, "未识别到语音", Toast.LENGTH_SHORT).show();
    }

    /**
     * This and the remaining callbacks are required by RecognitionListener and left empty.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
