#!/bin/bash
# Compiles the JNI libraries of pttlib's jni classes (src/main/jni) for this machine into
# target/native, which the tests have on java.library.path. Argument: the JDK's home (jni.h).
set -e
J=$1; O=target/native; I=(-I "$J/include" -I "$J/include/linux")
mkdir -p $O
lib() { # lib NAME SOURCE COMPILER FLAGS...
  local out=$O/lib$1.so src=src/main/jni/$2 cc=$3; shift 3
  if [ ! -f $out ] || [ $src -nt $out ] || [ src/main/jni/apm.h -nt $out ]; then
    $cc -shared -fPIC -O2 "${I[@]}" -o $out $src "$@"
  fi
}
lib NativeAudio NativeAudio.c gcc -lopus
lib Codec2 Codec2.c gcc -lcodec2 -lpthread
lib rnnoise rnnoise.c gcc -lspeexdsp
W=(-DWEBRTC_AUDIO_PROCESSING_ONLY_BUILD -DWEBRTC_POSIX -I /usr/include/webrtc_audio_processing -lwebrtc_audio_processing)
lib WebRtcAudio WebRtcAudio.cpp g++ "${W[@]}"
lib AEC AEC.cpp g++ "${W[@]}"
