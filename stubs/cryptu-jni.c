/*
 * Stand-in for the native library cryptu-jni, which can't be had here. It does CryptU's own
 * scheme with its default key: the first character is left as it is, the rest are XORed with the
 * key, and the result is url-safe Base64 (- _ and @ for + / and =).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char KEY[] = {0x00};
static const char TAB[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

static unsigned char crypt(const unsigned char *data, size_t i) {
	return i == 0 ? data[0] : data[i] ^ KEY[(i - 1) % sizeof KEY];
}

JNIEXPORT jstring JNICALL Java_com_dalrera_cryptu_CryptUNative_encryptString(JNIEnv *env, jobject self, jstring buff) {
	const unsigned char *in = (const unsigned char *) (*env)->GetStringUTFChars(env, buff, NULL);
	size_t n = strlen((const char *) in);
	char *out = malloc((n + 2) / 3 * 4 + 1);
	size_t o = 0;
	for (size_t i = 0; i < n; i += 3) {
		unsigned int b0 = crypt(in, i);
		unsigned int b1 = i + 1 < n ? crypt(in, i + 1) : 0;
		unsigned int b2 = i + 2 < n ? crypt(in, i + 2) : 0;
		out[o++] = TAB[b0 >> 2];
		out[o++] = TAB[((b0 & 3) << 4) | (b1 >> 4)];
		out[o++] = i + 1 < n ? TAB[((b1 & 15) << 2) | (b2 >> 6)] : '@';
		out[o++] = i + 2 < n ? TAB[b2 & 63] : '@';
	}
	out[o] = 0;
	(*env)->ReleaseStringUTFChars(env, buff, (const char *) in);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_dalrera_cryptu_CryptUNative_decryptString(JNIEnv *env, jobject self, jstring buff) {
	const char *in = (*env)->GetStringUTFChars(env, buff, NULL);
	size_t n = strlen(in);
	unsigned char *data = malloc(n * 3 / 4 + 1);
	size_t o = 0;
	unsigned int bits = 0;
	int count = 0;
	for (size_t i = 0; i < n && in[i] != '@'; i++) {
		const char *p = strchr(TAB, in[i]);
		if (p == NULL) {
			break;
		}
		bits = ((bits << 6) | (unsigned int) (p - TAB)) & 0xffff;
		count += 6;
		if (count >= 8) {
			count -= 8;
			data[o++] = (bits >> count) & 0xff;
		}
	}
	for (size_t i = 0; i < o; i++) {
		data[i] = crypt(data, i);
	}
	(*env)->ReleaseStringUTFChars(env, buff, in);
	jbyteArray result = (*env)->NewByteArray(env, (jsize) o);
	(*env)->SetByteArrayRegion(env, result, 0, (jsize) o, (const jbyte *) data);
	free(data);
	return result;
}
