/*
 * Adds two bar series, the current volume and the maximum, each with one point per audio stream,
 * so the two values of a stream share the same x.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.talverex.lorvidex.styles.Bar;

/**
 * The device's audio streams: each stream's volume beside its maximum, as AudioManager gives them.
 */
public class Stats_Volume extends ChartScreen {

    /**
     * STREAMS and NAMES are parallel arrays: index i of NAMES labels index i of STREAMS, so both
     * must keep the same length and order.
     */
    static final int STREAMS[] = {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};
    static final String NAMES[] = {"Call", "System", "Ring", "Music", "Alarm", "Notification"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chart.getHeader().setText("Volume");

        Bar volume = new Bar(chart.getChart());
        volume.setTitle("Volume");
        volume.getMarks().setVisible(false);
        Bar maximum = new Bar(chart.getChart());
        maximum.setTitle("Maximum");
        maximum.getMarks().setVisible(false);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            // Both series use x = i, so point i of each belongs to the same stream; for example,
            // music is x 3.
            volume.add(i, audio.getStreamVolume(STREAMS[i]), NAMES[i]);
            maximum.add(i, audio.getStreamMaxVolume(STREAMS[i]), NAMES[i]);
        }
    }
}
