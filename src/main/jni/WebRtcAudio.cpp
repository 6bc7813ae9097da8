/*
 * libWebRtcAudio: the JNI side of com.belletor.pttlib.jni.WebRtcAudio, handing on to the noise
 * suppression and the analog gain control of webrtc-audio-processing. Both Init calls get the
 * sample rate last (their callers pass 8000); WebRtcAgcFun gets the mic level second and the
 * sample count last, as AudioInput and BleFromT3 pass them, and returns the new mic level.
 */
#include "apm.h"

#define FN(name) Java_com_belletor_pttlib_jni_WebRtcAudio_##name

extern "C" {

JNIEXPORT jlong JNICALL FN(WebRtcNsInit)(JNIEnv *env, jclass c, jint rate) {
    jlong h = newApm(rate);
    apm(h)->ap->noise_suppression()->Enable(true);
    return h;
}

JNIEXPORT jshortArray JNICALL FN(WebRtcNsProcess)(JNIEnv *env, jclass c, jlong h, jshortArray data) {
    jsize n = env->GetArrayLength(data);
    int16_t pcm[n];
    env->GetShortArrayRegion(data, 0, n, pcm);
    process(apm(h), pcm, n, false, [] {});
    return newShorts(env, pcm, n);
}

JNIEXPORT void JNICALL FN(WebRtcNsFree)(JNIEnv *env, jclass c, jlong h) {
    freeApm(h);
}

JNIEXPORT jlong JNICALL FN(WebRtcAgcInit)(JNIEnv *env, jclass c, jlong minLevel, jlong maxLevel, jlong rate) {
    jlong h = newApm(rate);
    webrtc::GainControl *agc = apm(h)->ap->gain_control();
    agc->set_analog_level_limits(minLevel, maxLevel);
    agc->set_mode(webrtc::GainControl::kAdaptiveAnalog);
    agc->Enable(true);
    return h;
}

JNIEXPORT jint JNICALL FN(WebRtcAgcFun)(JNIEnv *env, jclass c, jlong h, jint micLevel, jshortArray in,
                                        jshortArray out, jlong n) {
    int16_t pcm[n];
    env->GetShortArrayRegion(in, 0, n, pcm);
    webrtc::GainControl *agc = apm(h)->ap->gain_control();
    int level = micLevel;
    process(apm(h), pcm, n, false, [&] {
        agc->set_stream_analog_level(level);
    });
    level = agc->stream_analog_level();
    env->SetShortArrayRegion(out, 0, n, pcm);
    return level;
}

JNIEXPORT void JNICALL FN(WebRtcAgcFree)(JNIEnv *env, jclass c, jlong h) {
    freeApm(h);
}

}
