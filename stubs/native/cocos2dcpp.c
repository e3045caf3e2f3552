/*
 * Stand-in for the game's native library (libcocos2dcpp.so). The real C++ game implements the
 * callbacks that AppActivity declares as native; this one logs each call through android.util.Log
 * under the tag "cocos2dcpp", e.g. "cbShare 0", so a run can read what the app sent back.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *name, jint com) {
    char msg[64];
    snprintf(msg, sizeof msg, "%s %d", name, (int) com);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_ghost_AppActivity_cbShare(JNIEnv *env, jclass cls, jint com) {
    logCall(env, "cbShare", com);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_ghost_AppActivity_cbReview(JNIEnv *env, jclass cls, jint com) {
    logCall(env, "cbReview", com);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_ghost_AppActivity_cbAd(JNIEnv *env, jclass cls, jint com) {
    logCall(env, "cbAd", com);
}
