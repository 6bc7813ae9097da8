/*
 * libNativeAudio: the JNI side of com.belletor.pttlib.jni.OpusAudio, handing on to libopus. The
 * handles are the libopus encoder and decoder pointers.
 */
#include <jni.h>
#include <stdint.h>
#include <opus/opus.h>

#define FN(name) Java_com_belletor_pttlib_jni_OpusAudio_##name

JNIEXPORT jlong JNICALL FN(opusEncoderCreate)(JNIEnv *env, jclass c, jint rate, jint channels, jint app) {
    int err;
    OpusEncoder *enc = opus_encoder_create(rate, channels, app, &err);
    return err == OPUS_OK ? (jlong) (intptr_t) enc : 0;
}

JNIEXPORT jint JNICALL FN(opusEncoderCtl)(JNIEnv *env, jclass c, jlong enc, jint request, jint value) {
    return opus_encoder_ctl((OpusEncoder *) (intptr_t) enc, request, (opus_int32) value);
}

JNIEXPORT jint JNICALL FN(opusEncode)(JNIEnv *env, jclass c, jlong enc, jshortArray pcm, jint frameSize,
                                      jbyteArray data, jint dataLen) {
    if ((*env)->GetArrayLength(env, data) < dataLen) {
        return OPUS_BUFFER_TOO_SMALL;
    }
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, data, NULL);
    int n = opus_encode((OpusEncoder *) (intptr_t) enc, in, frameSize, (unsigned char *) out, dataLen);
    (*env)->ReleaseByteArrayElements(env, data, out, 0);
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL FN(opusEncoderDestroy)(JNIEnv *env, jclass c, jlong enc) {
    opus_encoder_destroy((OpusEncoder *) (intptr_t) enc);
}

JNIEXPORT jlong JNICALL FN(opusDecoderCreate)(JNIEnv *env, jclass c, jint rate, jint channels) {
    int err;
    OpusDecoder *dec = opus_decoder_create(rate, channels, &err);
    return err == OPUS_OK ? (jlong) (intptr_t) dec : 0;
}

JNIEXPORT jint JNICALL FN(opusDecode)(JNIEnv *env, jclass c, jlong dec, jbyteArray data, jint len,
                                      jshortArray pcm, jint frameSize, jint decodeFec) {
    if ((*env)->GetArrayLength(env, pcm) < frameSize) {
        return OPUS_BUFFER_TOO_SMALL;
    }
    jbyte *in = data == NULL ? NULL : (*env)->GetByteArrayElements(env, data, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, pcm, NULL);
    int n = opus_decode((OpusDecoder *) (intptr_t) dec, (const unsigned char *) in, len, out, frameSize, decodeFec);
    (*env)->ReleaseShortArrayElements(env, pcm, out, 0);
    if (in != NULL) {
        (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    }
    return n;
}

JNIEXPORT void JNICALL FN(opusDecoderDestroy)(JNIEnv *env, jclass c, jlong dec) {
    opus_decoder_destroy((OpusDecoder *) (intptr_t) dec);
}

JNIEXPORT jint JNICALL FN(opusPacketGetFrames)(JNIEnv *env, jclass c, jbyteArray data, jint len) {
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    int n = opus_packet_get_nb_frames((const unsigned char *) in, len);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return n;
}
