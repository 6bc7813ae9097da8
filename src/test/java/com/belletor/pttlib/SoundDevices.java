package com.belletor.pttlib;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The microphone and the speaker of the test device (robolectric.properties): the microphone
 * hears a 1 kHz tone in real time; the speaker, Robolectric's AudioTrack shadow, which drops
 * writes of 16-bit samples, keeps them per track.
 */
@Implements(AudioTrack.class)
public class SoundDevices extends ShadowAudioTrack {
    public static final int TONE_HZ = 1000;
    /**
     * Static and never cleared here, so it holds tracks from every test that played.
     */
    public static final Map<AudioTrack, List<short[]>> played = new ConcurrentHashMap<>();

    @RealObject
    AudioTrack track;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        // Copied because the caller may reuse its buffer once the write returns.
        short[] copy = new short[size];
        System.arraycopy(data, offset, copy, 0, size);
        // The player may still write while a test reads what it played.
        played.computeIfAbsent(track, t -> new CopyOnWriteArrayList<>()).add(copy);
        return size;
    }

    /**
     * Samples n.. of the tone at rate, amplitude 8000.
     */
    public static short[] tone(long n, int size, int rate) {
        short[] pcm = new short[size];
        for (int i = 0; i < size; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * (n + i) / rate));
        }
        return pcm;
    }

    public static void speakTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                System.arraycopy(tone(n, size, 8000), 0, buffer, offset, size);
                n += size;
                try {
                    // Real time at 8 kHz: 160 samples sleep 20 ms; under 8 samples sleep 0 by
                    // integer division.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * The tone's share of a frame of 160 samples at 8 kHz (a whole number of its periods): 1 for
     * the pure tone, 0 for none of it.
     */
    public static double toneShare(short[] frame) {
        // One DFT bin at the tone: for a sine of amplitude A over N samples, re² + im² = (N·A/2)²
        // and power = N·A²/2, so the result is 1. A silent frame returns 0 rather than divide by
        // zero.
        double re = 0, im = 0, power = 0;
        for (int i = 0; i < frame.length; i++) {
            double a = 2 * Math.PI * TONE_HZ * i / 8000;
            re += frame[i] * Math.cos(a);
            im += frame[i] * Math.sin(a);
            power += (double) frame[i] * frame[i];
        }
        return power == 0 ? 0 : 2 * (re * re + im * im) / frame.length / power;
    }
}
