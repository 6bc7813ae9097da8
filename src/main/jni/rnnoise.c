/*
 * librnnoise: the JNI side of com.belletor.pttlib.jni.Rnnoise. Stand-in: RNNoise (a neural
 * network noise suppressor) is served by no registry here, so the denoising is handed on to
 * libspeexdsp's preprocessor, on the same 48 kHz blocks of 480 samples.
 */
#include <jni.h>
#include <stdint.h>
#include <speex/speex_preprocess.h>

#define FN(name) Java_com_belletor_pttlib_jni_Rnnoise_##name
#define BLOCK 480

JNIEXPORT jlong JNICALL FN(rnnInit)(JNIEnv *env, jclass c) {
    SpeexPreprocessState *st = speex_preprocess_state_init(BLOCK, 48000);
    int on = 1;
    speex_preprocess_ctl(st, SPEEX_PREPROCESS_SET_DENOISE, &on);
    return (jlong) (intptr_t) st;
}

/*
 * Whole blocks of 480 samples are denoised; a rest shorter than a block passes unchanged.
 */
JNIEXPORT jfloatArray JNICALL FN(rnnDenoiseFrame)(JNIEnv *env, jclass c, jlong st, jfloatArray in) {
    jsize n = (*env)->GetArrayLength(env, in);
    float pcm[n];
    (*env)->GetFloatArrayRegion(env, in, 0, n, pcm);
    for (int b = 0; b + BLOCK <= n; b += BLOCK) {
        spx_int16_t block[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            float v = pcm[b + i];
            block[i] = v > 32767 ? 32767 : v < -32768 ? -32768 : (spx_int16_t) v;
        }
        speex_preprocess_run((SpeexPreprocessState *) (intptr_t) st, block);
        for (int i = 0; i < BLOCK; i++) {
            pcm[b + i] = block[i];
        }
    }
    jfloatArray out = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, out, 0, n, pcm);
    return out;
}

JNIEXPORT void JNICALL FN(rnnFree)(JNIEnv *env, jclass c, jlong st) {
    speex_preprocess_state_destroy((SpeexPreprocessState *) (intptr_t) st);
}
