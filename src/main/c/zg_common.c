/*
 * zg-common: native part of pss.Cn.
 * doComEnc is the v4 body cipher EAN_VALUE_XOR: every byte of data is XORed with the key's bytes, the key
 * repeating over the data. The transform is its own inverse, so the same call encrypts and decrypts.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_pss_Cn_doComEnc(JNIEnv *env, jclass clazz, jbyteArray data, jstring key) {
    if (data == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out == NULL) {
        return NULL;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    const char *k = key == NULL ? NULL : (*env)->GetStringUTFChars(env, key, NULL);
    jsize klen = 0;
    while (k != NULL && k[klen] != '\0') {
        klen++;
    }
    for (jsize i = 0; i < len; i++) {
        buf[i] = klen > 0 ? (jbyte) (in[i] ^ k[i % klen]) : in[i];
    }
    if (k != NULL) {
        (*env)->ReleaseStringUTFChars(env, key, k);
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    return out;
}
