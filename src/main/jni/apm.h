/*
 * Shared by the shims over webrtc-audio-processing: one AudioProcessing per handle, fed 10 ms
 * frames of mono 16-bit samples.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <webrtc/modules/audio_processing/include/audio_processing.h>
#include <webrtc/modules/interface/module_common_types.h>

using webrtc::AudioFrame;
using webrtc::AudioProcessing;

struct Apm {
    AudioProcessing *ap;
    int rate;
};

static Apm *apm(jlong handle) {
    return reinterpret_cast<Apm *>(static_cast<intptr_t>(handle));
}

static jlong newApm(int rate) {
    return static_cast<jlong>(reinterpret_cast<intptr_t>(new Apm{AudioProcessing::Create(), rate}));
}

static void freeApm(jlong handle) {
    if (handle != 0) {
        delete apm(handle)->ap;
        delete apm(handle);
    }
}

/*
 * Runs n samples through the capture side (or, with reverse, the far end's), in place.
 * Before each capture frame, before() may set what the stream needs.
 */
template <typename F>
static void process(Apm *a, int16_t *pcm, int n, bool reverse, F before) {
    AudioProcessing *ap = a->ap;
    int rate = a->rate;
    int step = rate / 100;
    AudioFrame frame;
    for (int i = 0; i + step <= n; i += step) {
        frame.UpdateFrame(0, 0, pcm + i, step, rate, AudioFrame::kNormalSpeech, AudioFrame::kVadUnknown, 1);
        if (reverse) {
            ap->AnalyzeReverseStream(&frame);
        } else {
            before();
            ap->ProcessStream(&frame);
            memcpy(pcm + i, frame.data_, step * sizeof(int16_t));
        }
    }
}

static jshortArray newShorts(JNIEnv *env, const int16_t *pcm, int n) {
    jshortArray out = env->NewShortArray(n);
    env->SetShortArrayRegion(out, 0, n, pcm);
    return out;
}
