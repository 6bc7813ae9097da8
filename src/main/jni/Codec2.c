/*
 * libCodec2: the JNI side of com.belletor.pttlib.jni.Codec2, handing on to libcodec2. The codec
 * state is one per process, as the Java class says: initCodec2 makes it anew, codec2Destroy frees
 * it. The calls come from several threads, so they take turns.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <codec2/codec2.h>

#define FN(name) Java_com_belletor_pttlib_jni_Codec2_##name

static struct CODEC2 *c2;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL FN(initCodec2)(JNIEnv *env, jclass c, jint mode) {
    pthread_mutex_lock(&lock);
    if (c2 != NULL) {
        codec2_destroy(c2);
    }
    c2 = codec2_create(mode);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(getEncodeDataLen)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int n = c2 == NULL ? 0 : codec2_bytes_per_frame(c2);
    pthread_mutex_unlock(&lock);
    return n;
}

/*
 * One frame of codec2_samples_per_frame samples in, encodedLen bytes out (the frame's bytes,
 * cut or padded with zeros).
 */
JNIEXPORT jbyteArray JNICALL FN(codec2Encode)(JNIEnv *env, jclass c, jshortArray pcm, jint encodedLen) {
    pthread_mutex_lock(&lock);
    jbyteArray out = NULL;
    if (c2 != NULL) {
        unsigned char bits[64] = {0};
        short speech[640] = {0};
        int samples = codec2_samples_per_frame(c2);
        jsize n = (*env)->GetArrayLength(env, pcm);
        (*env)->GetShortArrayRegion(env, pcm, 0, n < samples ? n : samples, speech);
        codec2_encode(c2, bits, speech);
        out = (*env)->NewByteArray(env, encodedLen);
        (*env)->SetByteArrayRegion(env, out, 0, encodedLen < 64 ? encodedLen : 64, (jbyte *) bits);
    }
    pthread_mutex_unlock(&lock);
    return out;
}

/*
 * One frame's bytes in (len of them, padded with zeros), its samples out; null without a codec.
 */
JNIEXPORT jshortArray JNICALL FN(codec2Decode)(JNIEnv *env, jclass c, jbyteArray data, jint len) {
    pthread_mutex_lock(&lock);
    jshortArray out = NULL;
    if (c2 != NULL) {
        unsigned char bits[64] = {0};
        short speech[640];
        int bytes = codec2_bytes_per_frame(c2);
        (*env)->GetByteArrayRegion(env, data, 0, len < bytes ? len : bytes, (jbyte *) bits);
        codec2_decode(c2, speech, bits);
        int samples = codec2_samples_per_frame(c2);
        out = (*env)->NewShortArray(env, samples);
        (*env)->SetShortArrayRegion(env, out, 0, samples, speech);
    }
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT void JNICALL FN(codec2Destroy)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    if (c2 != NULL) {
        codec2_destroy(c2);
        c2 = NULL;
    }
    pthread_mutex_unlock(&lock);
}
