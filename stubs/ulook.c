/*
 * Stand-in for libulook, the app's native engine (a renderer), which is not part of this
 * repository. Each JNI method of MainActivity and MainGLRend logs its call and arguments through
 * android.util.Log (tag "ulook") and returns 0: it draws nothing, calls nothing back, never asks
 * the app to quit and consumes no key.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "ulook");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Writes String.valueOf(obj) into buf. */
static const char *as_text(JNIEnv *env, jobject obj, char *buf, size_t size)
{
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring)(*env)->CallStaticObjectMethod(env, string, valueOf, obj);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, string);
    return buf;
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainActivity_nativeSetView(JNIEnv *env, jobject thiz,
        jobject mainObj, jobject mainView, jobject spView, jstring fileDir, jint width, jint height, jint deviceType)
{
    char a[256], b[256], c[256], d[512], text[1400];
    snprintf(text, sizeof(text), "nativeSetView(%s, %s, %s, %s, %d, %d, %d)",
             as_text(env, mainObj, a, sizeof(a)), as_text(env, mainView, b, sizeof(b)),
             as_text(env, spView, c, sizeof(c)), as_text(env, fileDir, d, sizeof(d)), width, height, deviceType);
    log_call(env, text);
    return 0;
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainActivity_nativeSendKey(JNIEnv *env, jobject thiz,
        jint keyCode, jint nAction, jlong lDown, jint nRepeatCount, jint nShift)
{
    char text[128];
    snprintf(text, sizeof(text), "nativeSendKey(%d, %d, %lld, %d, %d)", keyCode, nAction, (long long)lDown, nRepeatCount, nShift);
    log_call(env, text);
    return 0;
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainActivity_nativeSendMsg(JNIEnv *env, jobject thiz,
        jint nEvent, jint x, jint y, jint nKey, jint nTouch)
{
    char text[128];
    snprintf(text, sizeof(text), "nativeSendMsg(%d, %d, %d, %d, %d)", nEvent, x, y, nKey, nTouch);
    log_call(env, text);
    return 0;
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainActivity_nativeSetParam(JNIEnv *env, jobject thiz,
        jint nParam, jint nValue1, jlong lValue2, jobject object)
{
    char a[512], text[640];
    snprintf(text, sizeof(text), "nativeSetParam(%d, %d, %lld, %s)", nParam, nValue1, (long long)lValue2,
             as_text(env, object, a, sizeof(a)));
    log_call(env, text);
    return 0;
}

/* Logs a call whose one argument is an int. */
static jint log_int_call(JNIEnv *env, const char *name, jint value)
{
    char text[64];
    snprintf(text, sizeof(text), "%s(%d)", name, value);
    log_call(env, text);
    return 0;
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainActivity_nativeOnFresh(JNIEnv *env, jobject thiz, jint nShift)
{
    return log_int_call(env, "nativeOnFresh", nShift);
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainActivity_nativeDestory(JNIEnv *env, jobject thiz, jint nCode)
{
    return log_int_call(env, "nativeDestory", nCode);
}

JNIEXPORT jint JNICALL Java_net_bellelin_rockvdjembe_MainGLRend_nativeOnRend(JNIEnv *env, jobject thiz, jint nCode)
{
    return log_int_call(env, "nativeOnRend", nCode);
}
