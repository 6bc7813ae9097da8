/*
 * libAEC: the JNI side of com.belletor.pttlib.jni.AEC, handing on to the mobile echo canceller
 * (AECM) of webrtc-audio-processing. The far end is what the speaker played; each captured frame
 * is cleaned against it, given the delay between the two. AECM takes one capture signal, so the
 * clean (noise-suppressed) copy is not used: the noisy one is the one the caller has cleaned.
 */
#include "apm.h"

#define FN(name) Java_com_belletor_pttlib_jni_AEC_##name

extern "C" {

JNIEXPORT jlong JNICALL FN(nativeCreate)(JNIEnv *env, jclass c) {
    jlong h = newApm(8000);
    apm(h)->ap->echo_control_mobile()->Enable(true);
    return h;
}

JNIEXPORT void JNICALL FN(nativeSetSampFreq)(JNIEnv *env, jclass c, jlong h, jint hz) {
    apm(h)->rate = hz;
}

JNIEXPORT void JNICALL FN(nativeSetAecmMode)(JNIEnv *env, jclass c, jlong h, jint mode) {
    apm(h)->ap->echo_control_mobile()->set_routing_mode(static_cast<webrtc::EchoControlMobile::RoutingMode>(mode));
}

JNIEXPORT void JNICALL FN(nativeFarendBuffer)(JNIEnv *env, jclass c, jlong h, jshortArray farend, jint n) {
    if (h == 0) {
        return; // closed while the speaker still played
    }
    int16_t pcm[n];
    env->GetShortArrayRegion(farend, 0, n, pcm);
    process(apm(h), pcm, n, true, [] {});
}

JNIEXPORT jshortArray JNICALL FN(nativeEchoCancellation)(JNIEnv *env, jclass c, jlong h, jshortArray noisy,
                                                         jshortArray clean, jint n, jint delayMs) {
    int16_t pcm[n];
    env->GetShortArrayRegion(noisy, 0, n, pcm);
    AudioProcessing *ap = apm(h)->ap;
    process(apm(h), pcm, n, false, [&] {
        ap->set_stream_delay_ms(delayMs);
    });
    return newShorts(env, pcm, n);
}

JNIEXPORT void JNICALL FN(nativeFree)(JNIEnv *env, jclass c, jlong h) {
    freeApm(h);
}

}
